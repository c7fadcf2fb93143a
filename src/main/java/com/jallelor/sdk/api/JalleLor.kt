package com.jallelor.sdk.api

import android.content.Context
import androidx.annotation.Keep
import app.liveness.ApiClient
import jallelor.Request
import com.jallelor.sdk.core.liveness.SessionController
import com.jallelor.sdk.core.liveness.SigningKeyPair
import com.jallelor.sdk.core.locale.SupportedLocales
import com.jallelor.sdk.core.session3.SessionFactory
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.StateFlow

/**
 * The main interface to the Android SDK.
 *
 */
@Keep
object JalleLor {
    /**
     * The SDK's version number, i.e. x.y.z.
     *
     * @return the SDK's version number.
     */
    val sdkVersion: String = "10.3.0"

    /**
     * The SDK's build number.
     *
     * @return the SDK's build number.
     */
    val buildNumber: String = "9463"

    /**
     * The SDK's build hash.
     *
     * @return the SDK's build hash.
     */
    val buildHash: String = "5035bb96 "

    /**
     * A list of Locales that the SDK currently supports.
     *
     * @return a List of Locale instances.
     */
    val sdkLocales: List<Locale>
        get() = SupportedLocales.languageCodes.map { Locale.forLanguageTag(it.replace("-r", "-")) }

    /**
     * Creates a new [Session] using the provided stream token and base URL. Once created, the session allows the UI to be embedded into your app's UI flow and the process to be started and cancelled.
     *
     * @param context  the context from which to retrieve application resources
     * @param token    a stream token
     * @param baseUrl  the base URL to use
     * @param apiClient optional an [ApiClient] instance with which to interact with the servers.
     * @return a [Session] object configured with the provided parameters.
     */
    @Keep
    fun createSession(context: Context, token: String, baseUrl: String, apiClient: ApiClient = ApiClient()): Session =
        SessionFactory.SessionStarter.startSessionWithDefaults(
            SessionController.createController(context),
            apiClient,
            token,
            baseUrl
        )

    /**
     * Returns a KeyPair to sign enrolment images.
     *
     * @param context the context from which to retrieve cryptographic resources
     * @return a KeyPair instance from which the public key and signatures can be retrieved.
     */
    @Keep
    fun getKeyPair(context: Context): KeyPair {
        // Builds the same SessionFactory that createSession uses.
        val factory = SessionController.createController(context)
        // The key store's signer comes from the factory just built.
        val signer = factory.getLogger()
        return SigningKeyPair(signer.publicKey, signer::sign)
    }

    /**
     * The current process's most recent session. This is a property of the SDK's process and not any individual session.
     */
    val session: Session?
        @Keep
        get() = SessionController.session

    /**
     * A session.
     */
    @Keep
    interface Session {
        /**
         * The [UUID] which uniquely identifies this session.
         */
        val uuid: UUID

        /**
         * The stream token used when requesting this session.
         */
        val token: String

        /**
         * The base URL used by this session.
         */
        val baseUrl: String

        /**
         * The session's state.
         *
         * @see [StateFlow].
         */
        val state: StateFlow<Request?>

        /**
         * The session's UI state
         *
         * @see [StateFlow].
         */
        val uiState: StateFlow<UIState?>

        /**
         * Starts the process.
         */
        fun start()

        /**
         * Cancels the active process.
         */
        fun cancel()
    }

    /*
     *  Represents the public key that corresponds to the SDK's private key, as well as methods for using that private key to sign buffers.
     */
    @Keep
    interface KeyPair {
        /**
         * Returns an [PublicKey] instance corresponding to the SDK's private key.
         *
         * @return an instance of type `PublicKey`.
         */
        fun getPublicKey(): PublicKey

        /**
         * Produces a signature of the `buffer` parameter using the SDK's private key.
         *
         * @param buffer the buffer to be signed.
         * @return a ByteArray containing the signature.
         */
        fun sign(buffer: ByteArray): ByteArray
    }

    /**
     * Because the class is sealed, every subclass must be declared in this module and package.
     * That lets a `when` over UIState be exhaustive without an else branch.
     */
    @Keep
    sealed class UIState {
        /**
         * Uses the runtime subclass name, not "UIState". For example, a subclass named Idle prints
         * "JalleLorUIState [Idle]".
         */
        override fun toString() = "JalleLorUIState [${this.javaClass.simpleName}]"

        /** The UI is the host app's own. */
        @Keep
        object Custom : UIState()
    }
}
