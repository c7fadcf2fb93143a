package com.pelmelin.core.flows.base;

import androidx.annotation.Keep;

/**
 * An NFC flow with VIZ capture that photographs both sides of the document.
 */
@Keep
public interface NFCWithVIZBothSidesFlowInterface extends NFCWithVIZFlowInterface {
}
