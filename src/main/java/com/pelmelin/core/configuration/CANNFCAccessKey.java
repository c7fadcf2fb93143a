/*
 * Stores the CAN exactly as given, with no check, next to the document type held by the parent
 * class; getCAN returns it unchanged.
 */
package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * The card access number (CAN) printed on the document, for PACE.
 */
@Keep
public final class CANNFCAccessKey extends NFCAccessKey {

    private final String can;

    public CANNFCAccessKey(String can, DocumentType documentType) {
        super(documentType);
        this.can = can;
    }

    public String getCAN() {
        return can;
    }
}
