/*
 * Fixes the parent's document type to EU_DRIVING_LICENCE, so callers pass only the MRZ string,
 * which is stored and returned unchanged.
 */
package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * The access key of an EU driving licence: its MRZ line, or the licence number typed in.
 */
@Keep
public final class EDLNFCAccessKey extends NFCAccessKey {

    private final String mrz;

    public EDLNFCAccessKey(String mrz) {
        super(DocumentType.EU_DRIVING_LICENCE);
        this.mrz = mrz;
    }

    public String getMRZ() {
        return mrz;
    }
}
