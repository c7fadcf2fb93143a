/*
 * Supplies dependencies for the app and session scopes through a single Provider class. Each
 * instance is fixed to one integer id at construction, and get() dispatches on that id to one of
 * 24 private builders. A builder either constructs a new object from values taken out of the app
 * or session providers, or forwards another provider's value after a non-null check. This class
 * caches nothing, so constructing builders return a new object on every get(). Forwarding builders
 * return whatever their source provider returns.
 */
package app.di.factories

import app.viewmodel2.PendingSet
import dispatchers.CoroutineDispatchers
import repository.DocumentRepository
import io.ktor.client.HttpClient
import app.jallelor.JalleLorController
import app.repository2.JourneyStateRepository
import logging.Logger
import network.NetworkTransportChecker
import app.state.ProgressState
import nfc.session.ReadIdSessionHelper
import scanconfig.DefaultScanConfig
import scanconfig.ScanConfig
import scan2.ScanRepository
import appcontext.ContextHolder
import scan.ScanStore
import app.idcheck.session.IdCheckSessionManager
import app.repository.StepRepository
import app.session2.TokenRepository
import txma.InMemoryTxmaRepository
import txma.TxmaApiBuilder
import txma.TxmaAsyncApi
import txma.TxmaV1Api
import dagger.internal.Preconditions
import handover.WebHandoverSessionReader as SyvaLiaSessionReader

// Creates the binding selected by providerId on each call
public class ProviderFactory2(
    public val appComponent: AppScope,
    public val sessionComponent: FeatureScope,
    public val providerId: Int,
) : dagger.internal.Provider<Any> {
    /**
     * The id never changes, so a given instance always yields the same binding. For example, id 9
     * gives a new DocumentRepository on each call. Any id outside 0..23, such as 24 or -1, throws
     * an AssertionError carrying that id.
     */
    public override fun `get`(): Any =
        when (providerId) {
            0 -> get_0()
            1 -> get_1()
            2 -> get_2()
            3 -> get_3()
            4 -> get_4()
            5 -> get_5()
            6 -> get_6()
            7 -> get_7()
            8 -> get_8()
            9 -> get_9()
            10 -> get_10()
            11 -> get_11()
            12 -> get_12()
            13 -> get_13()
            14 -> get_14()
            15 -> get_15()
            16 -> get_16()
            17 -> get_17()
            18 -> get_18()
            19 -> get_19()
            20 -> get_20()
            21 -> get_21()
            22 -> get_22()
            23 -> get_23()
            else -> throw AssertionError(providerId)
        }

    /**
     * This builder has no dependencies and creates a new PendingSet on every call.
     */
    private fun get_0(): PendingSet = PendingSet()

    private fun get_1(): SyvaLiaSessionReader {
        // Takes the value from an existing session provider instead of constructing one. The value
        // goes through Preconditions.checkNotNullFromProvides before it is returned.
        val instance = sessionComponent.syvaLiaSessionRepositoryProvider.get() as SyvaLiaSessionReader
        Preconditions.checkNotNullFromProvides(instance)
        return instance
    }

    /**
     * The logger is reached through the session component's app scope rather than through
     * appComponent directly.
     */
    private fun get_2(): JourneyStateRepository {
        var instance = JourneyStateRepository(sessionComponent.appScope.loggerProvider.get() as Logger)
        return instance
    }

    private fun get_3(): ContextHolder {
        // The context goes through Preconditions.checkNotNullFromProvides before ContextHolder receives it.
        val context = appComponent.contextModule.context
        Preconditions.checkNotNullFromProvides(context)
        return ContextHolder(context)
    }

    /**
     * The scope holder and the session reader both come from session providers, passed in that
     * order.
     */
    private fun get_4(): TxmaApiBuilder {
        var instance = TxmaApiBuilder(
            sessionComponent.scopeHolderProvider.get() as ScopeHolderC,
            sessionComponent.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader)
        return instance
    }

    private fun get_5(): ScopeHolderC {
        // Hands this factory itself to ScopeHolderC.
        var instance = ScopeHolderC(this)
        return instance
    }

    /**
     * The arguments match get_7 in order and source. The only difference is the URL, which here
     * comes from healthReportsUrlProvider.
     */
    private fun get_6(): TxmaV1Api {
        var instance = TxmaV1Api(
            appComponent.coroutineDispatchersProvider.get() as CoroutineDispatchers,
            appComponent.healthReportsUrlProvider.get() as String,
            appComponent.httpClientProvider.get() as HttpClient,
            appComponent.loggerProvider.get() as Logger,
            appComponent.networkTransportCheckerProvider.get() as NetworkTransportChecker,
            sessionComponent.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader)
        return instance
    }

    /**
     * The arguments are the same as for TxmaV1Api, but the URL comes from lorlaTecUrlProvider.
     */
    private fun get_7(): TxmaAsyncApi {
        var instance = TxmaAsyncApi(
            appComponent.coroutineDispatchersProvider.get() as CoroutineDispatchers,
            appComponent.lorlaTecUrlProvider.get() as String,
            appComponent.httpClientProvider.get() as HttpClient,
            appComponent.loggerProvider.get() as Logger,
            appComponent.networkTransportCheckerProvider.get() as NetworkTransportChecker,
            sessionComponent.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader)
        return instance
    }

    /**
     * Unlike most builders here, this one takes its logger straight from appComponent.
     */
    private fun get_8(): InMemoryTxmaRepository {
        var instance = InMemoryTxmaRepository(appComponent.loggerProvider.get() as Logger)
        return instance
    }

    /**
     * Id 9 constructs a new repository, whereas ids 12 and 14 forward the session's existing
     * documentRepositoryProvider value.
     */
    private fun get_9(): DocumentRepository {
        var instance = DocumentRepository(sessionComponent.appScope.loggerProvider.get() as Logger)
        return instance
    }

    /**
     * Ids 10 and 11 build identical but separate TokenRepository objects, one new instance per
     * call for each.
     */
    private fun get_10(): TokenRepository {
        var instance = TokenRepository(sessionComponent.appScope.loggerProvider.get() as Logger)
        return instance
    }

    private fun get_11(): TokenRepository {
        var instance = TokenRepository(sessionComponent.appScope.loggerProvider.get() as Logger)
        return instance
    }

    /**
     * Ids 12 and 14 both return the session's documentRepositoryProvider value after the non-null
     * check, so they share whatever instance that provider hands out.
     */
    private fun get_12(): DocumentRepository {
        val instance = sessionComponent.documentRepositoryProvider.get() as DocumentRepository
        Preconditions.checkNotNullFromProvides(instance)
        return instance
    }

    private fun get_13(): ScanRepository {
        var instance = ScanRepository(sessionComponent.appScope.loggerProvider.get() as Logger)
        return instance
    }

    private fun get_14(): DocumentRepository {
        val instance = sessionComponent.documentRepositoryProvider.get() as DocumentRepository
        Preconditions.checkNotNullFromProvides(instance)
        return instance
    }

    /**
     * This forwards the app-scope ScanStore instead of constructing a new one.
     */
    private fun get_15(): ScanStore {
        val instance = appComponent.scanStoreProvider.get() as ScanStore
        Preconditions.checkNotNullFromProvides(instance)
        return instance
    }

    private fun get_16(): StepRepository {
        var instance = StepRepository(sessionComponent.appScope.loggerProvider.get() as Logger)
        return instance
    }

    private fun get_17(): ProgressState {
        var instance = ProgressState(sessionComponent.appScope.loggerProvider.get() as Logger)
        return instance
    }

    /**
     * The constructor takes the logger, the third and fourth token repositories, and the scan
     * config, in that order.
     */
    private fun get_18(): JalleLorController {
        var instance = JalleLorController(
            sessionComponent.appScope.loggerProvider.get() as Logger,
            sessionComponent.thirdTokenRepositoryProvider.get() as TokenRepository,
            sessionComponent.fourthTokenRepositoryProvider.get() as TokenRepository,
            sessionComponent.scanConfigProvider.get() as ScanConfig)
        return instance
    }

    /**
     * Ids 19 and 20 forward the first and second session token repositories respectively.
     */
    private fun get_19(): TokenRepository {
        val instance = sessionComponent.tokenRepositoryProvider.get() as TokenRepository
        Preconditions.checkNotNullFromProvides(instance)
        return instance
    }

    private fun get_20(): TokenRepository {
        val instance = sessionComponent.secondTokenRepositoryProvider.get() as TokenRepository
        Preconditions.checkNotNullFromProvides(instance)
        return instance
    }

    /**
     * DefaultScanConfig is a Kotlin object, so every call returns the same single instance.
     */
    private fun get_21(): DefaultScanConfig = DefaultScanConfig

    /**
     * The session reader comes from syvaLiaSessionRepositoryProvider, the same source as get_1,
     * not from syvaLiaSessionReaderProvider.
     */
    private fun get_22(): IdCheckSessionManager {
        var instance = IdCheckSessionManager(
            sessionComponent.appScope.loggerProvider.get() as Logger,
            sessionComponent.secondTokenRepositoryProvider.get() as TokenRepository,
            sessionComponent.syvaLiaSessionRepositoryProvider.get() as SyvaLiaSessionReader)
        return instance
    }

    private fun get_23(): ReadIdSessionHelper {
        // The app scope is read once, so the context and the logger come from the same scope.
        val appScope = sessionComponent.appScope
        val context = appScope.contextModule.context
        Preconditions.checkNotNullFromProvides(context)
        // The argument order is context, logger, second token repository, first token repository,
        // then second document repository. The second token repository comes before the first.
        var instance = ReadIdSessionHelper(
            context,
            appScope.loggerProvider.get() as Logger,
            sessionComponent.secondTokenRepositoryProvider.get() as TokenRepository,
            sessionComponent.tokenRepositoryProvider.get() as TokenRepository,
            sessionComponent.secondDocumentRepositoryProvider.get() as DocumentRepository)
        return instance
    }
}
