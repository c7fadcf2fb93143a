/*
 * Holds the raw bytes of a card access file together with the list of PACE algorithm OIDs found in
 * it, both null until set.
 */
package passport.data;

import java.util.List;

public final class CardAccessFile {

    private byte[] rawData;
    private List<String> supportedPACEAlgorithmOIDs;

    public CardAccessFile(){
        super();
    }

    public final void setRawData(final byte[] rawData) {
        this.rawData = rawData;
    }

    /**
     * Takes a raw List, so its elements are not checked to be Strings when it is stored.
     */
    public final void setSupportedPACEAlgorithmOIDs(final List supportedPACEAlgorithmOIDs) {
        this.supportedPACEAlgorithmOIDs = supportedPACEAlgorithmOIDs;
    }
}
