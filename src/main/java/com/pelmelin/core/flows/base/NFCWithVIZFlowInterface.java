/*
 * Joins the NFCFlowInterface and VIZFlowInterface settings and adds only the
 * shouldCommitSessionWithoutNFC flag.
 */
package com.pelmelin.core.flows.base;

import androidx.annotation.Keep;

/**
 * An NFC flow that first photographs the document to get the chip's access key from its MRZ.
 */
@Keep
public interface NFCWithVIZFlowInterface extends NFCFlowInterface, VIZFlowInterface {

    boolean shouldCommitSessionWithoutNFC();
}
