/*
 * Declares the platform hooks an implementation must supply. One turns a PrivateKey into a
 * SecurityLevel; the other requests permissions for a Context and takes a Boolean-returning
 * callback.
 */
package com.jallelor.sdk.core.void_;

import android.content.Context;

import com.jallelor.sdk.core.keys2.SecurityLevel;

import java.security.PrivateKey;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface PlatformBridge {
    @NotNull
    SecurityLevel createSigner(@NotNull PrivateKey key);

    void requestPermissions(@NotNull Context context, @NotNull Function0<Boolean> callback);
}
