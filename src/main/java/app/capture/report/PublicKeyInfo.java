/*
 * Describes a public key by its raw bytes and the names of its signature and digest algorithms;
 * ActiveAuthResult stores one as its AA configuration.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class PublicKeyInfo {
    @Nullable
    private byte[] publicKey;
    private String signatureAlgorithm;
    private String digestAlgorithm;

    public final void setPublicKey(@Nullable byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public final void setSignatureAlgorithm(@Nullable String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public final void setDigestAlgorithm(@Nullable String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

}
