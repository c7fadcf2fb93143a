package com.pelmelin.core.results;

import androidx.annotation.Keep;

/**
 * Why a flow ended without a result, on which screen, after how many chip reads.
 */
@Keep
public final class Failure {

    private final FailureReason failureReason;
    private final Screen screen;
    private final int nfcAttempts;

    public Failure(FailureReason failureReason, Screen screen, int nfcAttempts) {
        this.failureReason = failureReason;
        this.screen = screen;
        this.nfcAttempts = nfcAttempts;
    }

    public FailureReason getFailureReason() {
        return failureReason;
    }

    public Screen getScreen() {
        return screen;
    }

    public int getNfcAttempts() {
        return nfcAttempts;
    }

    /**
     * Whether the person skipped the chip reading: a missing chip, an unsupported document and a
     * read error are recorded while the reading screen offers to skip, and stay the flow's failure
     * when the person leaves it that way; every other reason ends the flow itself.
     */
    public boolean didUserSkip() {
        return failureReason == FailureReason.NO_CHIP
                || failureReason == FailureReason.UNSUPPORTED_DOCUMENT
                || failureReason == FailureReason.NFC_ERROR;
    }
}
