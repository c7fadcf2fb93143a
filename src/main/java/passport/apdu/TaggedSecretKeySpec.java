/*
 * Secret key that carries a one-byte tag next to its key bytes and algorithm, and can be used
 * wherever an AccessKeySpec is expected, with getKey returning the encoded key bytes.
 */
package passport.apdu;

import javax.crypto.spec.SecretKeySpec;

import org.jmrtd.AccessKeySpec;

public final class TaggedSecretKeySpec extends SecretKeySpec implements AccessKeySpec {

    /**
     * The constructor does not set this, so it stays 0 until assigned.
     */
    public byte tag;

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!super.equals(obj)) {
            return false;
        } else {
            final Class class1 = obj.getClass();
            if (TaggedSecretKeySpec.class != class1) {
                return false;
            } else {
                final TaggedSecretKeySpec taggedSecretKeySpec = (TaggedSecretKeySpec) obj;
                return this.tag == taggedSecretKeySpec.tag;
            }
        }
    }

    @Override
    public final byte[] getKey() {
        return this.getEncoded();
    }

    @Override
    public final int hashCode() {
        // The tag is added as a signed byte, so a tag of 0xFF lowers the hash by 1.
        return super.hashCode() * 31 + tag;
    }

    public TaggedSecretKeySpec(byte[] keyBytes, String algorithm) {
        super(keyBytes, algorithm);
    }
}
