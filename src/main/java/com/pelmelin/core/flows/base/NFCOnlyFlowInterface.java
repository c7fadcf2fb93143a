/*
 * Adds getters to NFCFlowInterface for a caller-supplied NFCAccessKey and DocumentInfo, plus the
 * getPreventChipSupportDialog flag.
 */
package com.pelmelin.core.flows.base;

import androidx.annotation.Keep;

import com.pelmelin.core.configuration.DocumentInfo;
import com.pelmelin.core.configuration.NFCAccessKey;

/**
 * An NFC flow that is handed the chip's access key, and the document's information, up front.
 */
@Keep
public interface NFCOnlyFlowInterface extends NFCFlowInterface {

    NFCAccessKey getNfcAccessKey();

    DocumentInfo getDocumentInfo();

    boolean getPreventChipSupportDialog();
}
