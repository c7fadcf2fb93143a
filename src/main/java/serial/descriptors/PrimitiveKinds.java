/*
 * Two stateless singletons that extend i4_2 directly, so they are told apart only by identity.
 */
package serial.descriptors;

import C3.i4_2;

public final class PrimitiveKinds extends i4_2 {
    public static final PrimitiveKinds booleanKind = new PrimitiveKinds();
    public static final PrimitiveKinds intKind = new PrimitiveKinds();
}
