/*
 * Wraps a BouncyCastle ASN.1 sequence whose first element is an OID; sequence is public and must
 * be set before getObjectIdTag runs.
 */
package lds;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;

/** One entry of a driving licence's security object indicator: an ASN.1 sequence led by an OID. */
public class SecurityInfo {
    public ASN1Sequence sequence;

    /** The last arc of the entry's object identifier. */
    public final int getObjectIdTag() {
        final String oid = ASN1ObjectIdentifier.getInstance(sequence.getObjectAt(0)).getId();
        return Integer.parseInt(oid.substring(oid.lastIndexOf('.') + 1));
    }
}
