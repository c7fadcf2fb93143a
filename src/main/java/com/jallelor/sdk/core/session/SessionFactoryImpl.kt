/*
 * Implements SessionFactory by building a SocketSession from the caller's context, settings store,
 * server URLs and listeners, passing each argument through by name and returning the session as
 * SessionCallbacks.
 */
package com.jallelor.sdk.core.session

import android.content.Context
import com.jallelor.sdk.core.camera.ExposureListener
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.state.SettingsStore

class SessionFactoryImpl : SessionFactory {

    /**
     * Each call constructs a fresh SocketSession, so no session is cached or shared between calls.
     */
    override fun createSession(
        context: Context,
        settingsStore: SettingsStore,
        tokenServerUrl: String,
        licenseServerUrl: String,
        callback: ClientOptions.Callback,
        exposureListener: ExposureListener,
        sessionStateListener: SessionCallbacks.SessionStateListener
    ): SessionCallbacks = SocketSession(
        context = context,
        settingsStore = settingsStore,
        tokenServerUrl = tokenServerUrl,
        licenseServerUrl = licenseServerUrl,
        callback = callback,
        exposureListener = exposureListener,
        sessionStateListener = sessionStateListener
    )
}
