/*
 * Builds one app dependency per call to get(), chosen by the integer id given at construction.
 * Each branch assembles its object from the component's other providers, its context module or
 * platform and Firebase factories. Values read from component providers come back as Any and are
 * cast to the type the branch expects, so the component's wiring of each provider must match these
 * casts or get() throws ClassCastException. Ids 0 to 31 each have a branch, and any other id
 * throws AssertionError carrying that id.
 */
package app.di.factories

import abort.AbortSessionProvider
import network.abort.AbortSessionService
import network.abort.EmptyResultProvider
import app.analytics.AnalyticsLogger
import android.net.ConnectivityManager
import android.nfc.NfcManager
import androidx.browser.customtabs.CustomTabsIntent
import app.appinfo.AppInfoClient
import lorlatec.LorlaTecFactory
import lorlatec.LorlaTecProvider
import lorlatec.FinishLorlaTecClient
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import corefeatures.CoreFeature
import dispatchers.CoroutineDispatchers
import crash.CrashLogger
import crash.LogSink
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import network.HttpLoggerBlock
import featureflags.Feature
import features.InMemoryFeatureFlags
import app.features.AvailableFeatures
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.SIMPLE
import launcher.IntentLauncher
import locale.EnglishResources
import logging.AppLogger
import dagger.internal.Preconditions
import dagger.internal.Provider
import network.NetworkTransportChecker
import nfc.NfcChecker
import readid.ReadIdUtil
import scan.ScanStore
import app.session3.SessionApiClient
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Creates the binding of [component] that is selected by [providerId].
 */
class SwitchingProvider(
    val component: AppScope,
    val providerId: Int,
) : Provider<Any> {
    /**
     * Returns a newly built object on each call, except where a branch hands back a shared
     * instance. Callers receive Any and must cast it to the type their id produces.
     */
    override fun get(): Any {
        val appScope = component
        val id = providerId
        // The id is fixed for the life of this provider, so every call takes the same branch.
        when (id) {
            0 -> {
                // The Crashlytics instance comes through crashlyticsProvider, not a direct
                // Firebase lookup, so it follows whatever binding the component gives that
                // provider.
                val crashlytics = appScope.crashlyticsProvider.get() as FirebaseCrashlytics
                return CrashLogger(crashlytics)
            }
            1 -> {
                // FirebaseApp.getInstance() throws IllegalStateException if the default Firebase
                // app was never initialized. A null component lookup is turned into a
                // NullPointerException with a message rather than returned.
                return FirebaseApp.getInstance()
                    .get(FirebaseCrashlytics::class.java)
                    ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
            }
            2 -> {
                // LogSink is built on top of the CrashLogger from crashLoggerProvider.
                val crashLogger = appScope.crashLoggerProvider.get() as CrashLogger
                return LogSink(crashLogger)
            }
            3 -> {
                // Re-exposes the flags from featureFlagsProvider, failing fast if that provider
                // yields null.
                val featureFlags = appScope.featureFlagsProvider.get() as InMemoryFeatureFlags
                Preconditions.checkNotNullFromProvides(featureFlags)
                return featureFlags
            }
            4 -> {
                // The set starts with exactly one entry, CoreFeature.BRC. A mutable copy is made
                // so later code can change enabledIds on this instance.
                val enabledIdsArray = arrayOf(CoreFeature.BRC)
                val enabledFlags = enabledIdsArray.toMutableSet<Feature>()
                val featureFlags = InMemoryFeatureFlags()
                featureFlags.enabledIds = enabledFlags
                return featureFlags
            }
            5 -> {
                return ReadIdUtil()
            }
            6 -> {
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                val firebaseAnalytics = appScope.firebaseAnalyticsProvider.get() as FirebaseAnalytics
                val logger = appScope.loggerProvider.get() as AppLogger
                // Three AnalyticsLogger objects are layered. The first joins Firebase analytics
                // with the app logger, the second wraps the first, and the outermost pairs the
                // context with the second. Each constructor takes the previous instance, so the
                // order cannot be changed.
                val analyticsLogger = AnalyticsLogger(firebaseAnalytics, logger)
                val analyticsLogger2 = AnalyticsLogger(analyticsLogger)
                return AnalyticsLogger(context, analyticsLogger2)
            }
            7 -> {
                // Uses the Firebase Kotlin extension property for the default app's analytics.
                val analytics = Firebase.analytics
                Preconditions.checkNotNullFromProvides(analytics)
                return analytics
            }
            8 -> {
                return AvailableFeatures()
            }
            9 -> {
                // Takes the shared client from httpClientProvider instead of building one inline.
                val httpClient = appScope.httpClientProvider.get() as HttpClient
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                val logger = appScope.loggerProvider.get() as AppLogger
                return SessionApiClient(httpClient, context, logger)
            }
            10 -> {
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                // Each call builds a separate HttpClient on the OkHttp engine. Binding 9 and the
                // network clients read theirs through httpClientProvider.
                val client = HttpClient(OkHttp) {
                    // With expectSuccess set, Ktor throws for responses outside the 2xx range
                    // instead of returning them.
                    expectSuccess = true
                    // Every request carries the app's package name as its User-Agent.
                    install(UserAgent) { agent = context.packageName }
                    // Request and response bodies are converted as JSON through
                    // kotlinx.serialization.
                    install(ContentNegotiation) { json() }
                    // Logging and response validation are both configured with HttpLoggerBlock on
                    // Logger.SIMPLE. They differ only in the second argument, 0 here and 1 below.
                    install(Logging, HttpLoggerBlock(Logger.SIMPLE, 0))
                    HttpResponseValidator(HttpLoggerBlock(Logger.SIMPLE, 1))
                }
                Preconditions.checkNotNullFromProvides(client)
                return client
            }
            11 -> {
                // Returns the CoroutineDispatchers object itself, so every call yields the same
                // instance.
                return CoroutineDispatchers
            }
            12 -> {
                // The module instance is read but not otherwise used.
                appScope.resourceHolder
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                // Falls back to the given context when applicationContext is null, so the review
                // manager never receives null.
                var applicationContext = context.applicationContext
                if (applicationContext == null) {
                    applicationContext = context
                }
                // Creates the Play in-app review manager from the application context chosen
                // above.
                return ReviewManagerFactory.create(
                    applicationContext,
                )
            }
            13 -> {
                // The launcher gets its Custom Tabs builder through customTabsBuilderProvider, the
                // binding built in case 14.
                return IntentLauncher(appScope.customTabsBuilderProvider.get() as CustomTabsIntent.Builder)
            }
            14 -> {
                // 2 turns the share menu item off.
                val shareBuilder = CustomTabsIntent.Builder().setShareState(2)
                // A new builder is created on each call, so settings one caller makes on it are
                // not seen by another caller of this method.
                return shareBuilder
            }
            15 -> {
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                // Both null checks make a missing context or Resources fail here, not later in the
                // consumer.
                val resources = context.getResources()
                Preconditions.checkNotNullFromProvides(resources)
                return resources
            }
            16 -> {
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                val string = context.getResources()
                    .getString(2131952561)
                Preconditions.checkNotNullFromProvides(string)
                return string
            }
            17 -> {
                // The checker receives the ConnectivityManager from case 18, read through
                // connectivityManagerProvider.
                return NetworkTransportChecker(appScope.connectivityManagerProvider.get() as ConnectivityManager)
            }
            18 -> {
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                // "connectivity" is the platform's connectivity service name. A null result fails
                // the non-null cast.
                return context
                    .getSystemService("connectivity") as ConnectivityManager
            }
            19 -> {
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                val string = context.getResources()
                    .getString(2131952562)
                Preconditions.checkNotNullFromProvides(string)
                return string
            }
            20 -> {
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                // EnglishResources is built from the module's context after the null check.
                return EnglishResources(context)
            }
            21 -> {
                val context = appScope.contextModule.context
                Preconditions.checkNotNullFromProvides(context)
                return NfcChecker(
                    context
                        .getSystemService("nfc") as NfcManager,
                )
            }
            22 -> {
                val logger = appScope.loggerProvider.get() as AppLogger
                // ScanStore receives the app logger from loggerProvider.
                return ScanStore(logger)
            }
            23 -> {
                // The holder receives this provider itself, fixed to id 23.
                return AbortScopeHolder(this)
            }
            24 -> {
                val httpClient = appScope.httpClientProvider.get() as HttpClient
                val logger = appScope.loggerProvider.get() as AppLogger
                val healthReportsUrl = appScope.healthReportsUrlProvider.get() as String
                // Cases 24, 28 and 31 pass healthReportsUrl, while 25 and 29 pass lorlaTecUrl. All
                // five pass logger, client, URL and transport checker in the same order.
                return AbortSessionProvider(
                    logger,
                    httpClient,
                    healthReportsUrl,
                    appScope.networkTransportCheckerProvider.get() as NetworkTransportChecker,
                )
            }
            25 -> {
                val httpClient = appScope.httpClientProvider.get() as HttpClient
                val logger = appScope.loggerProvider.get() as AppLogger
                val lorlaTecUrl = appScope.lorlaTecUrlProvider.get() as String
                // The same arguments as case 24, except that the URL comes from
                // lorlaTecUrlProvider.
                return AbortSessionService(
                    logger,
                    httpClient,
                    lorlaTecUrl,
                    appScope.networkTransportCheckerProvider.get() as NetworkTransportChecker,
                )
            }
            26 -> {
                return EmptyResultProvider()
            }
            27 -> {
                // As in case 23, the holder receives this provider, here fixed to id 27.
                return BioScopeHolder(this)
            }
            28 -> {
                val httpClient = appScope.httpClientProvider.get() as HttpClient
                val logger = appScope.loggerProvider.get() as AppLogger
                val healthReportsUrl = appScope.healthReportsUrlProvider.get() as String
                // Same argument pattern as case 24, with the health reports URL.
                return LorlaTecProvider(
                    logger,
                    httpClient,
                    healthReportsUrl,
                    appScope.networkTransportCheckerProvider.get() as NetworkTransportChecker,
                )
            }
            29 -> {
                val httpClient = appScope.httpClientProvider.get() as HttpClient
                val logger = appScope.loggerProvider.get() as AppLogger
                val lorlaTecUrl = appScope.lorlaTecUrlProvider.get() as String
                // Same argument pattern as case 25, with the LorlaTec URL.
                return FinishLorlaTecClient(
                    logger,
                    httpClient,
                    lorlaTecUrl,
                    appScope.networkTransportCheckerProvider.get() as NetworkTransportChecker,
                )
            }
            30 -> {
                return LorlaTecFactory()
            }
            31 -> {
                val httpClient = appScope.httpClientProvider.get() as HttpClient
                val logger = appScope.loggerProvider.get() as AppLogger
                val healthReportsUrl = appScope.healthReportsUrlProvider.get() as String
                // Same argument pattern as cases 24 and 28, with the health reports URL.
                return AppInfoClient(
                    logger,
                    httpClient,
                    healthReportsUrl,
                    appScope.networkTransportCheckerProvider.get() as NetworkTransportChecker,
                )
            }
            else -> throw AssertionError(id)
        }
    }
}
