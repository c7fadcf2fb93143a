/*
 * Maps a fixed integer index to one value, chosen each time the object is invoked. The when
 * branches call static functions, return shared INSTANCE objects, construct p0_2, throw, or build
 * an initializer registry.
 */
package io.ktor.client.utils

import R.InitializerRegistry
import androidx.lifecycle.p0_2
import biometrics.CameraExecutor
import biometrics.ChallengeNfcSession
import biometrics.FrameEvaluationResult
import biometrics.IProovErrorValues
import biometrics.ImagePair
import initializers.IndexedInitializer
import io.ktor.client.request.ClientUpgradeContent
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.Cookie
import io.ktor.http.CookieDateParser
import io.ktor.http.FileContentTypeKt
import io.ktor.http.HttpHeaderValueParserKt
import io.ktor.http.MimesKt
import io.ktor.network.util.UtilsKt
import io.ktor.util.StatelessHmacNonceManager
import io.ktor.util.date.GMTDate
import io.ktor.util.debug.IntellijIdeaDebugDetector
import kotlinx.coroutines.debug.internal.DebugProbesImpl
import viewmodels.ViewModelFactoryProvider

class a_2(val index: Int) : () -> Any? {
    /**
     * The return type is Any?, so callers must cast the result to the type expected for their
     * index.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> HeadersUtilsKt.a()
            1 -> Cookie.a()
            2 -> Cookie.b()
            3 -> CookieDateParser.g()
            4 -> CookieDateParser.a()
            5 -> CookieDateParser.i()
            6 -> CookieDateParser.e()
            7 -> CookieDateParser.d()
            8 -> FileContentTypeKt.c()
            9 -> FileContentTypeKt.b()
            10 -> HttpHeaderValueParserKt.a()
            11 -> HttpHeaderValueParserKt.b()
            12 -> MimesKt.a()
            13 -> UtilsKt.a()
            14 -> StatelessHmacNonceManager.a()
            15 -> StatelessHmacNonceManager.b()
            16 -> IntellijIdeaDebugDetector.a()
            17 -> DebugProbesImpl.a()
            // Index 18 always throws IllegalStateException through error, so invoking a_2(18)
            // never returns.
            18 -> error("CompositionLocal LocalLifecycleOwner not present")
            19 -> ImagePair.INSTANCE
            20 -> IProovErrorValues.INSTANCE
            21 -> FrameEvaluationResult.INSTANCE
            22 -> ChallengeNfcSession.INSTANCE
            23 -> CameraExecutor.INSTANCE
            24 -> ClientUpgradeContent.a()
            25 -> HttpRequestBuilder.a()
            26 -> GMTDate.b()
            27 -> GMTDate.a()
            // A new p0_2 is created on every call, whereas indices 19 to 23 return a shared
            // object.
            28 -> p0_2()
            else -> InitializerRegistry(1).apply {
                // register runs inside apply before build, so the built result includes this
                // entry.
                register(ViewModelFactoryProvider::class, IndexedInitializer(25))
            }.build()
        }
    }
}
