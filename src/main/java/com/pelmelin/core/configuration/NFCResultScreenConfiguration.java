/*
 * Holds five display settings as plain mutable fields, each with its own getter and setter;
 * nothing ties one setting to another. The signature image, the verification result and the
 * security result stay off until their setters are called. The class is not final, so a subclass
 * can override any getter.
 */
package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * What the NFC result screen shows. By default the chip's face image and all of its data.
 */
@Keep
public class NFCResultScreenConfiguration {

    private boolean shouldShowFaceImage = true;
    private boolean shouldShowSignatureImage = false;
    private boolean shouldShowVerificationResult = false;
    private boolean shouldShowSecurityResult = false;
    private NFCResultDataMode nfcResultDataMode = NFCResultDataMode.ALL;

    public boolean shouldShowFaceImage() {
        return shouldShowFaceImage;
    }

    public void setShouldShowFaceImage(boolean shouldShowFaceImage) {
        this.shouldShowFaceImage = shouldShowFaceImage;
    }

    public boolean shouldShowSignatureImage() {
        return shouldShowSignatureImage;
    }

    public void setShouldShowSignatureImage(boolean shouldShowSignatureImage) {
        this.shouldShowSignatureImage = shouldShowSignatureImage;
    }

    public boolean shouldShowVerificationResult() {
        return shouldShowVerificationResult;
    }

    public void setShouldShowVerificationResult(boolean shouldShowVerificationResult) {
        this.shouldShowVerificationResult = shouldShowVerificationResult;
    }

    public boolean shouldShowSecurityResult() {
        return shouldShowSecurityResult;
    }

    public void setShouldShowSecurityResult(boolean shouldShowSecurityResult) {
        this.shouldShowSecurityResult = shouldShowSecurityResult;
    }

    public NFCResultDataMode getNfcResultDataMode() {
        return nfcResultDataMode;
    }

    /**
     * Any value is stored as passed, null included, and getNfcResultDataMode then returns it.
     */
    public void setNfcResultDataMode(NFCResultDataMode nfcResultDataMode) {
        this.nfcResultDataMode = nfcResultDataMode;
    }
}
