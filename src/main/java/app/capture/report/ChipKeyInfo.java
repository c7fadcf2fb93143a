/*
 * Identifies a chip key by its ID string and OID, together with a key hash that this class can
 * only clear, never set.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class ChipKeyInfo {
    private String keyId;
    private String OID;
    @Nullable
    private byte[] keyHash;

    public final void setKeyId(@Nullable String keyId) {
        this.keyId = keyId;
    }

    public final void setOID(@Nullable String OID) {
        this.OID = OID;
    }

    public final void clearKeyHash() {
        this.keyHash = null;
    }
}
