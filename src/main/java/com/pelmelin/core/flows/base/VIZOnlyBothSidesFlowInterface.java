package com.pelmelin.core.flows.base;

import androidx.annotation.Keep;

/**
 * A VIZ flow that photographs both sides of the document.
 */
@Keep
public interface VIZOnlyBothSidesFlowInterface extends VIZFlowInterface {
}
