/*
 * Describes a serializable type by its serial name, its kind and its positional elements. Each
 * element has a name, annotations, an optional flag and its own nested descriptor, and an element
 * can also be found by name. Defaults report the type as not nullable, not inline and without
 * annotations.
 */
package serial.descriptors;

import kotlinx.serialization.descriptors.SerialKind;

import java.util.List;

import kotlin.collections.CollectionsKt;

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
        // Returns Kotlin's shared immutable empty list rather than null.
        return CollectionsKt.emptyList();
    }

    SerialKind getKind();
    ElementDescriptor getElementDescriptor(int index);

    boolean isElementOptional(int index);

    default boolean isInline() {
        return false;
    }
}
