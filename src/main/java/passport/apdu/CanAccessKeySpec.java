/*
 * Hands jmrtd the card access number as raw bytes under the name CAN; can stays null until a
 * caller assigns it.
 */
package passport.apdu;

import org.jmrtd.AccessKeySpec;

/** PACE access key from the card access number printed on the document. */
public final class CanAccessKeySpec implements AccessKeySpec {
    public byte[] can;

    @Override
    public String getAlgorithm() {
        return "CAN";
    }

    @Override
    public byte[] getKey() {
        return can;
    }
}
