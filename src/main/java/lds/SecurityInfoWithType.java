/*
 * The constructor stores the sequence as given and does not check that its tag is 13.
 */
package lds;

import org.bouncycastle.asn1.ASN1Sequence;

/** A security info whose object id tag is 13: the entry that names the security mechanism's type. */
public final class SecurityInfoWithType extends SecurityInfo {
    public SecurityInfoWithType(final ASN1Sequence sequence) {
        this.sequence = sequence;
    }
}
