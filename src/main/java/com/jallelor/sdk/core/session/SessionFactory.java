/*
 * Builds a SessionCallbacks session from a context, settings store, token, code, client callback,
 * exposure listener and state listener, all declared non-null; the returned session is also
 * declared non-null.
 */
package com.jallelor.sdk.core.session;

import android.content.Context;

import com.jallelor.sdk.core.camera.ExposureListener;
import com.jallelor.sdk.core.defaults.ClientOptions;
import com.jallelor.sdk.core.state.SettingsStore;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory {
    @NotNull
    SessionCallbacks createSession(@NotNull Context context, @NotNull SettingsStore result, @NotNull String token, @NotNull String code, @NotNull ClientOptions.Callback callback, @NotNull ExposureListener exposureListener, @NotNull SessionCallbacks.SessionStateListener sessionStateListener);
}
