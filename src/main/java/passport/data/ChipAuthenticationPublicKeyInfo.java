/*
 * Holds the raw bytes of a chip authentication public key along with a text label for its key
 * type, both null until set.
 */
package passport.data;

public final class ChipAuthenticationPublicKeyInfo {

    private byte[] rawData;
    private String typeOfPublicKey;

    public ChipAuthenticationPublicKeyInfo() {
        super();
    }

    public final void setRawData(final byte[] rawData) {
        this.rawData = rawData;
    }

    public final void setTypeOfPublicKey(final String typeOfPublicKey) {
        this.typeOfPublicKey = typeOfPublicKey;
    }
}
