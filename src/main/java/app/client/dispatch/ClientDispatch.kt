/*
 * Applies one of many fixed one-argument operations to its input, picked by an integer set at
 * construction, so one class can serve where many separate lambdas would. Case 0 reads four fields
 * from the argument and four from its `c` field and passes them in pairs to `e_2`, returning Unit.
 * Cases 1 to 3 do small inline checks. The remaining cases cast the argument to the type a Ktor
 * function needs and return that function's result.
 */
package app.client.dispatch

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.HttpClientJvmKt
import io.ktor.client.HttpClientKt
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.android.AndroidEngineConfig
import io.ktor.client.plugins.BodyProgressKt
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.DoubleReceivePluginKt
import io.ktor.client.plugins.HttpCallValidatorKt
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.HttpPlainTextKt
import io.ktor.client.plugins.HttpRedirectKt
import io.ktor.client.plugins.HttpRequestLifecycleKt
import io.ktor.client.plugins.HttpRequestRetryKt
import io.ktor.client.plugins.HttpTimeoutKt
import io.ktor.client.plugins.UserAgentConfig
import io.ktor.client.plugins.UserAgentKt
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationKt
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.client.plugins.logging.LoggingKt
import io.ktor.http.URLBuilder
import io.ktor.utils.io.ByteReadChannel
import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection
import u1.c_2
import u1.e_2

/**
 * A single-argument function that runs one of several small callbacks, selected by [dispatch].
 */
class ClientDispatch(
    private val dispatch: Int
) : (Any?) -> Any? {

    /**
     * The chosen branch's value is returned as is. Each cast runs before its call, so an argument
     * of the wrong type throws there and the delegate is never reached.
     */
    override fun invoke(o: Any?): Any? {
        return when (dispatch) {
            0 -> {
                // `parent` is read from `scope.c`, so both `scope` and its `c` field must be
                // usable before any of the four calls run.
                val scope = o as c_2
                val parent = scope.c
                // Pairs are `g` with `f`, `f` with `e`, `d` with `c` and `e` with `d`. Only the
                // two `b` calls also take `0.0f` and `6`.
                e_2.b(scope.g, parent.f, 0.0f, 6)
                e_2.c(scope.f, parent.e)
                e_2.c(scope.d, parent.c)
                e_2.b(scope.e, parent.d, 0.0f, 6)
                // Unit is returned so this side-effect-only branch still fits the `(Any?) -> Any?`
                // signature.
                Unit
            }
            // Formats a byte as two lowercase hex digits
            1 -> "%02x".format(o as Byte)
            // Returns a Boolean: null gives true, and any value, even 0 or "", gives false.
            2 -> o == null
            // Returns the argument unchanged.
            3 -> o
            4 -> HttpClient.i(o as HttpClient)
            // Cases 5 and 16 hand `o` over with no cast, so only the callee's own checks apply to
            // them.
            5 -> HttpClientConfig.f(o)
            6 -> HttpClientConfig.a(o as HttpClientEngineConfig)
            7 -> HttpClientJvmKt.a(o as HttpClientConfig<*>)
            8 -> HttpClientKt.b(o as HttpClientConfig<*>)
            9 -> HttpClientEngineFactory.DefaultImpls.a(o as HttpClientEngineConfig)
            10 -> AndroidEngineConfig.a(o as HttpsURLConnection)
            11 -> AndroidEngineConfig.b(o as HttpURLConnection)
            12 -> BodyProgressKt.a(o as ClientPluginBuilder<*>)
            13 -> DefaultRequest.DefaultRequestBuilder.a(o as URLBuilder)
            14 -> DoubleReceivePluginKt.a(o as ClientPluginBuilder<*>)
            15 -> HttpCallValidatorKt.a(o as ClientPluginBuilder<*>)
            16 -> HttpClientPlugin.DefaultImpls.a(o)
            17 -> HttpPlainTextKt.a(o as ClientPluginBuilder<*>)
            18 -> HttpRedirectKt.a(o as ClientPluginBuilder<*>)
            19 -> HttpRequestLifecycleKt.c(o as ClientPluginBuilder<*>)
            20 -> HttpRequestRetryKt.a(o as ClientPluginBuilder<*>)
            21 -> HttpTimeoutKt.a(o as ClientPluginBuilder<*>)
            22 -> UserAgentKt.a(o as UserAgentConfig)
            23 -> UserAgentKt.c(o as ClientPluginBuilder<*>)
            24 -> UserAgentKt.b(o as UserAgentConfig)
            25 -> ContentNegotiationKt.b(o as ContentNegotiationConfig.ConverterRegistration)
            26 -> ContentNegotiationKt.a(o as ClientPluginBuilder<*>)
            27 -> LoggingKt.d(o as LoggingConfig)
            // Only dispatch 28 calls `c`. Any value not matched above, including negatives and
            // numbers past 28, falls to the `b` call below.
            28 -> LoggingKt.c(o as ByteReadChannel)
            else -> LoggingKt.b(o as ByteReadChannel)
        }
    }
}
