/*
 * Four stateless singleton instances of KindBase, which differ from one another only by object
 * identity.
 */
package serial.descriptors;

public final class EnumKinds extends KindBase {
    public static final EnumKinds stringKind = new EnumKinds();
    public static final EnumKinds charKind = new EnumKinds();
    public static final EnumKinds byteKind = new EnumKinds();
    public static final EnumKinds doubleKind = new EnumKinds();
}
