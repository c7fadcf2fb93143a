package com.pelmelin.core.flows.base;

import androidx.annotation.Keep;

/**
 * An NFC flow that falls back to photographing both sides when the chip can't be read.
 */
@Keep
public interface NFCWithVIZFallbackFlowInterface extends NFCFlowInterface, VIZFlowInterface {
}
