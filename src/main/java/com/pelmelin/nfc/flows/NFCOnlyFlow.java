package com.pelmelin.nfc.flows;

import androidx.annotation.Keep;

import com.pelmelin.core.configuration.DocumentInfo;
import com.pelmelin.core.configuration.NFCAccessKey;
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface;
import com.pelmelin.nfc.flows.base.NFCFlow;

/**
 * Reads the chip of a document whose access key is already known, e.g. from an earlier VIZ flow.
 * The document info, when given, tells the chip's support and location; it is null for a document
 * without a chip.
 */
@Keep
public class NFCOnlyFlow extends NFCFlow implements NFCOnlyFlowInterface {

    private final NFCAccessKey nfcAccessKey;
    private final DocumentInfo documentInfo;
    private boolean preventChipSupportDialog = false;

    public NFCOnlyFlow(NFCAccessKey nfcAccessKey, DocumentInfo documentInfo) {
        this.nfcAccessKey = nfcAccessKey;
        this.documentInfo = documentInfo;
    }

    @Override
    public NFCAccessKey getNfcAccessKey() {
        return nfcAccessKey;
    }

    @Override
    public DocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    @Override
    public boolean getPreventChipSupportDialog() {
        return preventChipSupportDialog;
    }

    public void setPreventChipSupportDialog(boolean preventChipSupportDialog) {
        this.preventChipSupportDialog = preventChipSupportDialog;
    }
}
