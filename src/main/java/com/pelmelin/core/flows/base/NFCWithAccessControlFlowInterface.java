/*
 * Adds one setting to NFCFlowInterface: the ManualInputMode that governs how the person enters the
 * chip's access data.
 */
package com.pelmelin.core.flows.base;

import androidx.annotation.Keep;

import com.pelmelin.core.configuration.ManualInputMode;

/**
 * An NFC flow in which the person may type in the access data (MRZ fields or CAN).
 */
@Keep
public interface NFCWithAccessControlFlowInterface extends NFCFlowInterface {

    ManualInputMode getManualInputMode();
}
