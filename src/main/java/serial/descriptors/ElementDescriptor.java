package serial.descriptors;

import C3.i4_2;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Implementations override isNullable, isInline or getAnnotations only to change their defaults of
 * false, false and an empty list.
 */
public interface ElementDescriptor {
    String getSerialName();
    default boolean isNullable() {
        return false;
    }
    int getElementIndex(String name);
    int getElementsCount();
    String getElementName(int index);
    List getElementAnnotations(int index);

    default List getAnnotations() {
        return CollectionsKt.emptyList();
    }

    i4_2 getKind();
    ElementDescriptor getElementDescriptor(int index);

    boolean isElementOptional(int index);

    default boolean isInline() {
        return false;
    }
}
