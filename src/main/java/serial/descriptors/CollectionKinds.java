/*
 * Nine singleton instances of a stateless StructureKind subclass. The class has no fields, so only
 * object identity tells listKind, mapKind and the rest apart.
 */
package serial.descriptors;

public final class CollectionKinds extends StructureKind {
    public static final CollectionKinds listKind = new CollectionKinds();
    public static final CollectionKinds mapKind = new CollectionKinds();
    public static final CollectionKinds setKind = new CollectionKinds();
    public static final CollectionKinds entryKind = new CollectionKinds();
    public static final CollectionKinds objectKind = new CollectionKinds();
    public static final CollectionKinds arrayKind = new CollectionKinds();
    public static final CollectionKinds enumKind = new CollectionKinds();
    public static final CollectionKinds sealedKind = new CollectionKinds();
    public static final CollectionKinds nullableKind = new CollectionKinds();

}
