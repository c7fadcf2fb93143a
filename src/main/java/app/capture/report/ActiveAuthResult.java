/*
 * Holds one active-authentication exchange: the challenge bytes, the response bytes and the
 * public-key settings used, each of which may be null.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class ActiveAuthResult {
    @Nullable
    private byte[] challenge;
    @Nullable
    private byte[] response;
    @Nullable
    private PublicKeyInfo AAConfig;

    /**
     * Stores the array reference, not a copy.
     */
    public final void setChallenge(@Nullable byte[] challenge) {
        this.challenge = challenge;
    }

    public final void setResponse(@Nullable byte[] response) {
        this.response = response;
    }

    public final void setAAConfig(@Nullable PublicKeyInfo AAConfig) {
        this.AAConfig = AAConfig;
    }

}
