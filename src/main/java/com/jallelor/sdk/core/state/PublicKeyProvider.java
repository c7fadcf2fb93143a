/*
 * A Signer that also reports a non-null SecurityLevel through getProcessor.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.keys2.SecurityLevel;

import org.jetbrains.annotations.NotNull;

public interface PublicKeyProvider extends Signer {
    @NotNull
    SecurityLevel getProcessor();
}
