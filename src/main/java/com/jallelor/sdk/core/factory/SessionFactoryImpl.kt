/*
 * Builds the objects a session needs from one application Context: a key provider picked at call
 * time, a session component, and a running session wired to SessionController's shared state. The
 * settings store is built lazily once and then reused, so every component and provider made here
 * shares the same instance.
 */
package com.jallelor.sdk.core.factory

import android.content.Context
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.defaults.DefaultCryptoProvider
import com.jallelor.sdk.core.defaults.SecureKeyProvider
import com.jallelor.sdk.core.defaults.SessionImpl
import com.jallelor.sdk.core.device.ContextHolder
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.liveness.Dispatcher
import com.jallelor.sdk.core.liveness.SessionController
import com.jallelor.sdk.core.module.SessionInfo
import com.jallelor.sdk.core.session.SessionController as SessionHandler
import com.jallelor.sdk.core.session3.SessionComponent
import com.jallelor.sdk.core.state.PublicKeyProvider
import com.jallelor.sdk.core.state.SettingsStore
import kotlinx.coroutines.Job
import app.liveness.ApiClient

internal class SessionFactoryImpl(
    private val appContext: Context
) : com.jallelor.sdk.core.session3.SessionFactory {
    /**
     * Default lazy is synchronized, so concurrent first reads still create only one ContextHolder.
     */
    private val storageLazy = lazy {
        ContextHolder(appContext)
    }

    /**
     * The check runs on each call and a new provider is built each time; only SecureKeyProvider
     * receives the shared store.
     */
    override fun getLogger(): PublicKeyProvider =
        if (Dispatcher.provider(appContext))
            DefaultCryptoProvider(
                appContext
            )
        else SecureKeyProvider(
            appContext, storage
        )

    override fun getContext(): Context = appContext

    /**
     * Returns a fresh SessionInfo on each call, with no caching.
     */
    override fun sessionInfo(): SessionInfo = SessionInfo()

    private val storage: SettingsStore
        get() = storageLazy.value

    /**
     * Passes this factory and the shared lazy store into the handler.
     */
    override fun createComponent(
        token: String,
        sessionId: String,
        clientOptions: ClientOptions,
        config: Config,
        job: Job
    ): SessionComponent = SessionHandler(
        this,
        token,
        sessionId,
        clientOptions,
        config,
        storage,
        job
    )

    /**
     * State sources are SessionController's shared properties, and scope is a function reference,
     * so startSession is not invoked here.
     */
    override fun startSession(
        apiClient: ApiClient,
        token: String,
        baseUrl: String,
        config: Config
    ): JalleLor.Session = SessionImpl(
        environment = this,
        client = apiClient,
        token = token,
        baseUrl = baseUrl,
        options = config,
        rawState = SessionController.nativeState,
        uiStateSource = SessionController.uiState,
        scope = SessionController::startSession
    )
}
