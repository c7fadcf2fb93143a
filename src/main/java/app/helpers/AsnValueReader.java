/*
 * Static helpers that turn Bouncy Castle elements into Java ints, longs, strings, byte arrays and
 * element lists.
 */
package app.helpers;

import java.util.ArrayList;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;

/**
 * Reads plain values out of decoded ASN.1 elements. A value of another type than the one asked
 * for throws IllegalArgumentException or ClassCastException.
 */
public final class AsnValueReader {
    /**
     * Private, so the class can only be used through its static methods.
     */
    private AsnValueReader() {
    }

    /** An INTEGER that must fit in an int. */
    public static int readInt(ASN1Encodable encodable) {
        // intValueExact throws ArithmeticException when the value needs more than 32 bits
        // (2147483648, for example) instead of truncating it.
        return ASN1Integer.getInstance(encodable).intValueExact();
    }

    /** An INTEGER that must fit in a long. */
    public static long readLong(ASN1Encodable encodable) {
        return ASN1Integer.getInstance(encodable).longValueExact();
    }

    /** Any ASN.1 string type. */
    public static String readString(ASN1Encodable encodable) {
        // The element is turned into its primitive and cast, so a non-string fails with
        // ClassCastException rather than the IllegalArgumentException that the other readers
        // throw.
        return ((ASN1String) encodable.toASN1Primitive()).getString();
    }

    /** The contents of an OCTET STRING. */
    public static byte[] readBytes(ASN1Encodable encodable) {
        return ASN1OctetString.getInstance(encodable).getOctets();
    }

    /** The elements of a SET or SEQUENCE, in encoded order. */
    public static ArrayList readElements(ASN1Object object) {
        // A SET is read directly; anything else goes through ASN1Sequence.getInstance, which
        // throws IllegalArgumentException when it can't be taken as a SEQUENCE.
        ASN1Encodable[] elements = object instanceof ASN1Set
                ? ((ASN1Set) object).toArray()
                : ASN1Sequence.getInstance(object).toArray();
        // The array's elements are put into a new ArrayList, which callers may grow or change.
        return new ArrayList<>(Arrays.asList(elements));
    }
}
