/*
 * Serves objects to a dependency graph through one Provider class whose get() picks a branch from
 * two ints fixed at construction: variant chooses the group and index chooses the binding within
 * it. Variant 0 builds activity-level objects from an ActivityScope and a FeatureScope, variant 1
 * builds two navigators, and any other variant builds screen-level objects from a ScreenBindings
 * and a FeatureScope. Each branch either calls a constructor, which returns a new object on every
 * get(), or returns the value of another provider held by one of the components. A single get()
 * can therefore trigger a whole chain of further provider calls. The components passed to the
 * constructor are the only shared state, and the casts in get() decide which component types each
 * variant needs.
 */
package app.di.factories

import dagger.internal.Preconditions
import abort.AbortSessionUseCase
import analytics4.AnalyticsLogging
import analyticsevents.AnalyticsEventSink
import appcontext.ContextHolder as AnalyticsPrefs
import android.content.res.Resources
import androidx.fragment.app.FragmentActivity
import versioncheck.HandoverStep
import versioncheck.VersionChecker
import app.source.AppInfoSource
import licence.back.confirmation.BackScanConfirmViewModel
import app.biometric.BiometricApi
import biometric.FinishLorlaTecUseCase
import app.zallania.ZallaNiaV2Service
import app.bridavik.ZallaNiaV2Client
import brp.NfcViewModel
import app.lifecycle.CameraPermissionNavigator
import repository.DocumentRepository
import scan2.ScanRepository
import com.google.gson.GsonBuilder
import app.nfc.callbacks.CommitViewModel
import app.confirmanotherway.ConfirmIdentityAnotherWayViewModel
import dispatchers.CoroutineDispatchers
import documentpreview.DocumentPreviewViewModel
import app.driving.flow.ScanViewModel as DrivingScanViewModel
import scanner.adapter.DrivingScannerAdapter
import scanner.adapter.ScannerAdapter as DrivingScannerResults
import scanner.adapter.DrivingScannerWrapper
import scanner.adapter.ScannerAdapter
import readid.ReadIdResultFactory
import accesskey.AccessKeyRepository
import uk.gov.renriria.app.R
import app.scan2.DrivingScanner
import scan.ScanStore as DrivingScansRepository
import app.errors.AbortJourneyViewModel
import errors.HandoverErrorViewModel
import app.errors.StateResetViewModel
import passport.error.fragments.ErrorViewModel
import app.facescan2.FaceScanRunner
import facescan.FaceScannerViewModel
import facescan.FaceScannerViewModelUseCases
import facescan.FaceScanner
import app.repository.StepRepository
import features.InMemoryFeatureFlags
import links.UtmLinkBuilder
import navigation.handback.HandbackViewModel
import app.idcheck.session.IdCheckSessionManager
import identity.VerifyIdentityViewModel
import identity.VerifyIdentityViewModelUseCases
import app.facescan.FaceScanLimitReachedViewModelUseCases as IdentityRetryUseCases
import app.facescan.FaceScanLimitReachedViewModel as IdentityRetryViewModel
import app.navigation.InstructionsViewModel
import io.ktor.client.HttpClient
import jallelor.FinishJalleLorActivityUseCase
import jallelor.GetJallelorTokenFromReadId
import jallelor.RegisterListenerUseCase
import jallelor.UnregisterListenerUseCase
import app.handover.JourneyTypeViewModel
import launcher.ActivityLauncher
import app.licence.front.LicenceFrontConfirmationViewModel
import onboarding.licence.LicenceScannerViewModelUseCases as LicenceScannerUseCases
import onboarding.licence.LicenceScannerViewModel
import logging.Logger2
import app.navigation.NavigationController
import onboarding.navigation.ConfirmIdentityAnotherWayNavigator
import onboarding.navigation.NavModelFactory
import network.NetworkTransportChecker
import nfc.NfcChecker
import nfcerrors.ErrorRecorder
import nfcerrors.ErrorReporter
import nfcscanner.NfcScanner
import app.state.ProgressState
import passport.PassportScanHolder
import passport.PassportScanLogger
import passportscanner.PassportPhotoScanner as PassportImageScanner
import app.alrolio.AlroLioScannerViewModelUseCases as AlroLioScannerUseCases
import app.alrolio.AlroLioScannerViewModel
import app.resultpage.AlroLioScanner
import app.nfc.NfcScannerHolder
import app.nfc.NfcScannerProvider
import app.nfc.ReadIdLaunchAction
import passportscan.PassportScanViewModel
import nfc.flow.NfcFlowCoordinator
import permissions.PermissionChecker
import app.passport.instructions.PhotoInstructionsViewModel
import app.qrscan2.QrScanNavigator
import app.reader.ReaderViewModel
import readermessages.ReaderMessages
import app.readid.ReadIdHolder
import app.readid.ReadIdWrapper
import app.sdk.callbacks.DetailedReadIdLogger
import app.sdk.callbacks.ExtraFeature
import app.sdk.callbacks.ScanListener
import app.sdk.callbacks.SummaryReadIdLogger
import readid.ReadIdUtil
import reset.ResetApp
import com.google.android.play.core.review.ReviewManager as ResourceManager
import restart.RestartViewModel
import results.viewmodel.ResultsAreReadyViewModelUseCases
import app.review.InAppReviewFlowLogger
import app.review.ReviewInfoListener
import app.review.ReviewInfoRequestListener
import manager.ManagerHolder
import provider.ReviewViewModel
import scaninstructions.ScanInstructionsNavigator
import scannerdeps.ScannerDependencies
import scanner.ui.ScannerViewModel
import scanresult.ScanResultStore
import scansource.ScanSource
import scanstate.ScanViewModel as ScanStateViewModel
import viewmodel.ScreenViewModel
import app.idcheck.SdkViewModel
import session.SyncSdkSessionViewModel
import store.PlayStoreNavigator
import updaterequired.UpdateRequiredViewModel
import sessionhandler.SessionHandler
import sessionid.SessionIdValidator
import listener.SessionListener
import app.session.SessionDependencies
import state.StateHolder
import sessionusecases.GetChippedDocNfcSessionUseCase
import sessionusecases.GetDocumentInfo
import sessionusecases.GetScanResultUseCase
import sessionusecases.ResetJallelorTokenUseCase
import sessionusecases.SetAccessKeyUseCase
import sessionusecases.SetDocNfcScan
import sessionusecases.SetJallelorTokenUseCase
import sessionusecases.SetScanResultUseCase
import app.viewmodel.SharedStateViewModel
import ui.navigation.SnackbarFactory
import onboarding.splash.SplashViewModel
import app.documenttype.StartAgainViewModel
import app.startup.UseCases as StartupDependencies
import app.startup.StartupViewModel
import app.base.StateHolderViewModel
import app.base.StateViewModel
import reset.ResetApp as StateResetter
import ui.resources.ResourceProvider
import app.analytics.ToggleControl
import txma.TxmaApiBuilder
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel
import usecases.DocumentTypeWriter
import usecases.GetBackScan
import usecases.GetConfirmIdentityAttemptsRemainingUseCase
import usecases.GetDocumentTypeUseCase
import usecases.GetFrontScanUseCase
import usecases.GetSessionIdUseCase
import usecases.GetUserJourneyType
import usecases.ProgressCallback
import usecases.ResetReadIdSessionUseCase
import usecases.SetBackScanUseCase
import usecases.SetConfirmIdentityAttemptsRemainingUseCase
import usecases.SetFrontScanUseCase
import usecases.SetSessionIdUseCase
import app.session2.TokenRepository
import verification.GarsavexViewModel
import garsavex.ReaderAdapter
import syvalia.DocumentReadHandler
import veriffstatus.GetGarsavexStatusUseCase
import veriffstatus.SetGarsavexStatusUseCase
import app.faceverify.FaceScanValidator
import handover.WebHandoverSessionReader as SyvaLiaSessionReader
import app.errors.SyvaLiaViewModel
import app.repository2.JourneyStateRepository

// variant selects the component whose bindings are served, index selects the binding
class ProviderFactory<T> : dagger.internal.Provider<T> {

    @JvmField
    val variant: Int

    /**
     * Used directly by many bindings for app-wide providers such as the logger, resources, NFC
     * checker, review manager and toggle control. Other bindings reach an appScope through the
     * other components instead.
     */
    @JvmField
    val appComponent: AppScope

    /**
     * Declared only as GeneratedComponent. get() casts it to ActivityScope for variant 0 and for
     * variant 1 index 0, and to ScreenBindings for the screen group, so the object passed must
     * match the variant it will be used with.
     */
    @JvmField
    val componentHolder: dagger.hilt.internal.GeneratedComponent

    /**
     * Cast to FeatureScope in variant 0 and in the screen group, and to DocumentCheckComponent for
     * variant 1 index 1.
     */
    @JvmField
    val providerHolder: dagger.hilt.internal.GeneratedComponent

    /**
     * Picks the binding inside the chosen group. A value that matches no branch ends in an
     * AssertionError whose message is the index.
     */
    @JvmField
    val index: Int

    /**
     * Accepts any variant, so the caller must pair it with component types that the casts in get()
     * accept: an ActivityScope as componentHolder for variant 0, and a ScreenBindings for any
     * variant other than 0 and 1.
     */
    constructor(
        appComponent: AppScope,
        providerHolder: FeatureScope,
        componentHolder: dagger.hilt.internal.GeneratedComponent,
        index: Int,
        variant: Int
    ) {
        // With no primary constructor, each secondary constructor must assign every val itself. A
        // new field therefore has to be set in both constructors, or the class does not compile.
        this.variant = variant
        this.appComponent = appComponent
        this.providerHolder = providerHolder
        this.componentHolder = componentHolder
        this.index = index
    }

    /**
     * This constructor always sets variant to 1, so it can only reach the two navigator bindings.
     * Its parameter order is componentHolder, then providerHolder, which is the reverse of the
     * first constructor. Swapping the arguments at a call site still compiles whenever both types
     * fit GeneratedComponent, and then fails with a ClassCastException in get().
     */
    constructor(
        appComponent: AppScope,
        componentHolder: ActivityScope,
        providerHolder: DocumentCheckComponent,
        index: Int
    ) {
        this.variant = 1
        this.appComponent = appComponent
        this.componentHolder = componentHolder
        this.providerHolder = providerHolder
        this.index = index
    }

    /**
     * Nothing is cached in this class, and the dispatch runs again on every call. Any reuse of an
     * object depends on the caller or on the nested providers. Because T is erased, the final as T
     * casts are unchecked, so a binding requested under the wrong T fails only where the caller
     * uses the value.
     */
    override fun get(): T = when (variant) {
        0 -> {
            // The FeatureScope cast matches the first constructor's parameter type. The
            // ActivityScope cast on the next line throws ClassCastException if a different
            // GeneratedComponent was passed.
            val component = providerHolder as FeatureScope
            val qualifier = componentHolder as ActivityScope
            when (index) {
                // Indices 0 and 1 each wrap the ReadIdUtil from the activity's appScope in a new
                // object. The holder and the wrapper are separate instances even when the util
                // they wrap is shared.
                0 -> ReadIdHolder(qualifier.appScope.readIdUtilProvider.get() as ReadIdUtil) as T
                1 -> ReadIdWrapper(qualifier.appScope.readIdUtilProvider.get() as ReadIdUtil) as T
                // A type name used without a call yields its object declaration or companion, so
                // this binding hands out the same instance on each get().
                2 -> NavModelFactory as T
                // Index 3 returns whatever permissionCheckerProvider yields, and
                // checkNotNullFromProvides throws NullPointerException if that is null. Index 4
                // instead builds a new PermissionChecker from the activity and the feature scope's
                // session reader.
                3 -> (qualifier.permissionCheckerProvider.get() as PermissionChecker).also { Preconditions.checkNotNullFromProvides(it) } as T
                4 -> PermissionChecker(
                    qualifier.activity,
                    component.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
                ) as T
                // The registry comes from the activity itself. The null check turns a missing
                // registry into a NullPointerException here rather than later at the caller.
                5 -> qualifier.activity.activityResultRegistry.also { Preconditions.checkNotNullFromProvides(it) } as T
                // The cast to ReviewInfoListener<Void?> checks only the raw type at run time,
                // because the type argument is erased.
                6 -> ReviewInfoRequestListener(
                    qualifier.activity,
                    qualifier.reviewInfoListenerProvider.get() as ReviewInfoListener<Void?>,
                    appComponent.loggerProvider.get() as Logger2,
                    appComponent.reviewManagerProvider.get() as ResourceManager
                ) as T
                // Only the app-level logger is needed, so this binding does not touch the activity
                // scope.
                7 -> InAppReviewFlowLogger(appComponent.loggerProvider.get() as Logger2) as T
                // Same pattern as indices 3 and 4: index 8 forwards the provider's SnackbarFactory
                // with a null check, and index 9 creates a new one with no arguments.
                8 -> (qualifier.snackbarFactoryProvider.get() as SnackbarFactory).also { Preconditions.checkNotNullFromProvides(it) } as T
                9 -> SnackbarFactory() as T
                // Built from the FragmentActivity given by fragmentActivityProvider, not from
                // qualifier.activity, which is what index 11 returns.
                10 -> ActivityLauncher(qualifier.fragmentActivityProvider.get() as FragmentActivity) as T
                // Returns the activity instance held by the scope, with no change apart from the
                // unchecked cast.
                11 -> qualifier.activity as T
                12 -> {
                    val appScope = qualifier.appScope
                    val context = appScope.contextModule.context
                    // The context is fetched and null-checked before any other provider is called.
                    // A null context therefore fails with NullPointerException without running the
                    // launcher, session reader, logger or factory providers.
                    Preconditions.checkNotNullFromProvides(context)
                    // The session reader here is reached through qualifier.featureScope rather
                    // than through providerHolder, unlike index 4.
                    ConfirmIdentityAnotherWayNavigator(
                        context,
                        qualifier.activityLauncherProvider.get() as ActivityLauncher,
                        qualifier.featureScope.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader,
                        appScope.loggerProvider.get() as Logger2,
                        qualifier.navModelFactoryProvider.get() as NavModelFactory
                    ) as T
                }
                // This reads syvaLiaSessionRepositoryProvider, not the reader provider used by
                // most other bindings, although both are cast to SyvaLiaSessionReader.
                13 -> ReaderMessages(
                    component.syvaLiaSessionRepositoryProvider.get() as SyvaLiaSessionReader,
                    appComponent.resourcesProvider.get() as Resources
                ) as T
                // Resources are reached through the activity's appScope here, whereas index 13
                // takes them from appComponent. Both routes must yield Resources for the casts to
                // succeed.
                14 -> ResourceProvider(qualifier.appScope.resourcesProvider.get() as Resources) as T
                else -> throw AssertionError(index)
            }
        }
        // Both navigators take their launcher from a scope component and their logger from an
        // app-level component, but each reaches them through a different holder.
        1 -> when (index) {
            // componentHolder must be an ActivityScope here. Through the second constructor this
            // holds by its parameter type.
            0 -> CameraPermissionNavigator(
                appComponent.loggerProvider.get() as Logger2,
                appComponent.resourcesProvider.get() as Resources,
                (componentHolder as ActivityScope).activityLauncherProvider.get() as ActivityLauncher
            ) as T
            // The launcher comes from documentCheck.module and the logger from
            // documentCheck.appComponent, not from this.appComponent. This binding therefore
            // depends only on the DocumentCheckComponent passed as providerHolder.
            1 -> {
                val documentCheck = providerHolder as DocumentCheckComponent
                QrScanNavigator(
                    documentCheck.module.activityLauncherProvider.get() as ActivityLauncher,
                    documentCheck.appComponent.loggerProvider.get() as Logger2
                ) as T
            }
            else -> throw AssertionError(index)
        }
        else -> {
            // Screen bindings read use cases and writer or reader variants mainly through
            // bindings, feature-scope repositories through feature, and app-wide services through
            // appComponent or bindings.appScope.
            val bindings = componentHolder as ScreenBindings
            // This cast cannot fail. Only the first constructor can set a variant other than 1,
            // and its providerHolder parameter is typed FeatureScope. The cast of componentHolder
            // to ScreenBindings on the line above is not guarded in the same way and throws if
            // another GeneratedComponent was passed.
            val feature = providerHolder as FeatureScope
            // Bindings past 99 are split into blocks of one hundred by integer division, and each
            // block then matches the full index. For example, 105 gives block 1 and the
            // VerifyIdentityViewModel branch, 42 gives block 0, and 250 gives block 2, which
            // throws AssertionError(250). A negative index such as -5 divides to 0 because Kotlin
            // truncates toward zero, so it reaches the block-0 when and throws AssertionError(-5)
            // there. A new binding at 113 or above needs its own block, or the range of block 1
            // extended, or it will fail here.
            when (index / 100) {
                // Block 0 has a branch for each index from 0 through 99.
                0 -> when (index) {
                    // Several bindings, such as 0, 4, 6, 19 and 93, construct objects with no
                    // arguments and touch no component at all.
                    0 -> StateViewModel() as T
                    // The NFC checker comes from the app component. PhotoInstructionsViewModel at
                    // 75 is built from the same provider.
                    1 -> NfcViewModel(appComponent.nfcCheckerProvider.get() as NfcChecker) as T
                    // Reads the chipped document through chippedDocReaderProvider, while
                    // SessionDependencies at 3 takes chippedDocNfcSessionProvider. Both values are
                    // cast to DocumentRepository.
                    2 -> CommitViewModel(
                        appComponent.loggerProvider.get() as Logger2,
                        bindings.sessionListenerProvider.get() as SessionListener,
                        feature.chippedDocReaderProvider.get() as DocumentRepository,
                        appComponent.networkTransportCheckerProvider.get() as NetworkTransportChecker
                    ) as T
                    3 -> {
                        val appScope = bindings.appScope
                        val context = appScope.contextModule.context
                        // As in the other bindings that use the context, the null check runs
                        // before the feature flags, logger and repositories are fetched.
                        Preconditions.checkNotNullFromProvides(context)
                        val featureScope = bindings.featureScope
                        // The readIdSession and vendorSession values are both cast to
                        // TokenRepository, so swapping their positions in this call would still
                        // compile.
                        SessionDependencies(
                            context,
                            appScope.featureFlagsProvider.get() as InMemoryFeatureFlags,
                            appScope.loggerProvider.get() as Logger2,
                            featureScope.chippedDocNfcSessionProvider.get() as DocumentRepository,
                            featureScope.readIdSessionRepositoryProvider.get() as TokenRepository,
                            featureScope.vendorSessionRepositoryProvider.get() as TokenRepository
                        ) as T
                    }
                    4 -> InstructionsViewModel() as T
                    5 -> NfcScanner(
                        appComponent.loggerProvider.get() as Logger2,
                        bindings.sessionListenerProvider.get() as SessionListener
                    ) as T
                    6 -> StateHolderViewModel() as T
                    // Takes the scan result store from the screen bindings and the logger from the
                    // app component.
                    7 -> ScannerViewModel(
                        appComponent.loggerProvider.get() as Logger2,
                        bindings.scanResultStoreProvider.get() as ScanResultStore
                    ) as T
                    8 -> {
                        val appScope = bindings.appScope
                        val context = appScope.contextModule.context
                        Preconditions.checkNotNullFromProvides(context)
                        val logger = appScope.loggerProvider.get() as Logger2
                        val scanRepository = bindings.scanRepositoryWriterProvider.get() as ScanRepository
                        val featureScope = bindings.featureScope
                        // Each call creates a fresh AccessKeyRepository from the readid_access_key
                        // string resource, read through the null-checked context. Indices 52 and
                        // 78 build it the same way, so a change to how the key is supplied has to
                        // be made in all three places. Here vendorSession precedes readIdSession.
                        ScannerDependencies(
                            context,
                            logger,
                            scanRepository,
                            featureScope.chippedDocWriterProvider.get() as DocumentRepository,
                            featureScope.vendorSessionRepositoryProvider.get() as TokenRepository,
                            featureScope.readIdSessionRepositoryProvider.get() as TokenRepository,
                            featureScope.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader,
                            bindings.scanSourceProvider.get() as ScanSource,
                            AccessKeyRepository(AccessKeyRepository.Credentials(context.getString(R.string.readid_access_key)))
                        ) as T
                    }
                    // Indices 9 and 86 both return the feature scope's chippedDocImageSession
                    // value after the same null check. In the same way, 50 and 58 share
                    // drivingScansRepository, and 29 and 107 share offBoardingSessionRepository.
                    9 -> (feature.chippedDocImageSessionProvider.get() as ScanRepository).also { Preconditions.checkNotNullFromProvides(it) } as T
                    // Both dependencies come from bindings.appScope rather than from appComponent.
                    10 -> ScanSource(
                        bindings.appScope.loggerProvider.get() as Logger2,
                        bindings.appScope.featureFlagsProvider.get() as InMemoryFeatureFlags
                    ) as T
                    // Takes four use cases from the screen bindings plus the app logger. Objects
                    // of the same journey type, document type and abort use case types are built
                    // at 12, 13 and 17.
                    11 -> ConfirmIdentityAnotherWayViewModel(
                        bindings.getUserJourneyTypeProvider.get() as GetUserJourneyType,
                        bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase,
                        bindings.utmLinkBuilderProvider.get() as UtmLinkBuilder,
                        bindings.abortSessionProvider.get() as AbortSessionUseCase,
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    // Indices 12 and 13 each wrap a value from the same feature-scope session
                    // reader provider, so journey type and document type are read through one
                    // source.
                    12 -> GetUserJourneyType(feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader) as T
                    13 -> GetDocumentTypeUseCase(feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader) as T
                    // Needs a ResetApp from the screen bindings and the feature scope's
                    // TxmaApiBuilder.
                    14 -> UtmLinkBuilder(
                        bindings.resetAppProvider.get() as ResetApp,
                        bindings.featureScope.txmaApiBuilderProvider.get() as TxmaApiBuilder
                    ) as T
                    // The cast to Iterable<StateHolder> checks only that the value is an Iterable,
                    // because the element type is erased. An element that is not a StateHolder is
                    // not caught here.
                    15 -> ResetApp(bindings.stateHoldersProvider.get() as Iterable<StateHolder>) as T
                    // Builds a list of seven feature-scope repositories in a fixed order. Each
                    // value is first cast to its own type, so a provider yielding the wrong type
                    // throws ClassCastException before the list exists. A repository not listed
                    // here is not part of the list this binding returns.
                    16 -> listOf<StateHolder>(
                        feature.chippedDocImageSessionProvider.get() as ScanRepository,
                        feature.chippedDocNfcSessionProvider.get() as DocumentRepository,
                        feature.drivingScansRepositoryProvider.get() as DrivingScansRepository,
                        feature.faceSessionRepositoryProvider.get() as StepRepository,
                        feature.offBoardingSessionRepositoryProvider.get() as ProgressState,
                        feature.vendorSessionRepositoryProvider.get() as TokenRepository,
                        feature.syvaLiaSessionRepositoryProvider.get() as SyvaLiaSessionReader
                    ).also { Preconditions.checkNotNullFromProvides(it) } as T
                    // The journey API service is cast to AbortScopeHolder. All three dependencies
                    // are reached through the bindings' feature and app scopes.
                    17 -> AbortSessionUseCase(
                        bindings.featureScope.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader,
                        bindings.appScope.journeyApiServiceProvider.get() as AbortScopeHolder,
                        bindings.appScope.loggerProvider.get() as Logger2
                    ) as T
                    // Wraps only the feature-scope session reader.
                    18 -> SyvaLiaViewModel(
                        feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
                    ) as T
                    19 -> StateResetViewModel() as T
                    // Takes six arguments, mixing screen-level use cases with the app logger and
                    // network checker. The document type comes through getDocumentTypeProvider,
                    // not straight from the session reader.
                    20 -> GarsavexViewModel(
                        bindings.getJallelorTokenFromReadIdProvider.get() as GetJallelorTokenFromReadId,
                        bindings.setJallelorTokenProvider.get() as SetJallelorTokenUseCase,
                        bindings.documentReadHandlerProvider.get() as DocumentReadHandler,
                        appComponent.loggerProvider.get() as Logger2,
                        bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase,
                        appComponent.networkTransportCheckerProvider.get() as NetworkTransportChecker
                    ) as T
                    // Indices 21, 31, 32, 33, 37 and 38 each build an object around the
                    // FaceScanner from the feature scope. They share one scanner only if
                    // faceScannerProvider returns the same instance.
                    21 -> GetJallelorTokenFromReadId(bindings.featureScope.faceScannerProvider.get() as FaceScanner) as T
                    // This takes tokenWriterProvider, the same binding ResetJallelorTokenUseCase
                    // uses at 34.
                    22 -> SetJallelorTokenUseCase(bindings.tokenWriterProvider.get() as TokenRepository) as T
                    // Returns the vendor session repository itself, null-checked, as a
                    // TokenRepository.
                    23 -> (feature.vendorSessionRepositoryProvider.get() as TokenRepository).also { Preconditions.checkNotNullFromProvides(it) } as T
                    // Combines the reader adapter from the screen bindings with the feature-scope
                    // session reader.
                    24 -> DocumentReadHandler(
                        bindings.readerAdapterProvider.get() as ReaderAdapter,
                        bindings.featureScope.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
                    ) as T
                    // The adapter reads the garsavex session repository, which
                    // FaceScannerViewModel at 30 and VerifyIdentityViewModel at 105 also take
                    // directly.
                    25 -> ReaderAdapter(bindings.featureScope.garsavexSessionRepositoryProvider.get() as TokenRepository) as T
                    // The seven use cases are fetched into IdentityRetryUseCases before the
                    // logger, TxmaApiBuilder and session reader, because Kotlin evaluates
                    // arguments left to right. A failing cast in any of them stops construction at
                    // that point.
                    26 -> IdentityRetryViewModel(
                        IdentityRetryUseCases(
                            bindings.documentReadHandlerProvider.get() as DocumentReadHandler,
                            bindings.utmLinkBuilderProvider.get() as UtmLinkBuilder,
                            bindings.finishLorlaTecProvider.get() as FinishLorlaTecUseCase,
                            bindings.getConfirmIdentityAttemptsProvider.get() as GetConfirmIdentityAttemptsRemainingUseCase,
                            bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase,
                            bindings.resetAppProvider.get() as ResetApp,
                            bindings.getUserJourneyTypeProvider.get() as GetUserJourneyType
                        ),
                        appComponent.loggerProvider.get() as Logger2,
                        feature.txmaApiBuilderProvider.get() as TxmaApiBuilder,
                        feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
                    ) as T
                    // The service from lorlaTecServiceProvider is cast to BioScopeHolder before
                    // the logger is fetched.
                    27 -> FinishLorlaTecUseCase(
                        bindings.appScope.lorlaTecServiceProvider.get() as BioScopeHolder,
                        bindings.appScope.loggerProvider.get() as Logger2
                    ) as T
                    // This binding and GetGarsavexStatusUseCase at 108 both read through
                    // progressStateReaderProvider.
                    28 -> GetConfirmIdentityAttemptsRemainingUseCase(bindings.progressStateReaderProvider.get() as ProgressState) as T
                    29 -> (feature.offBoardingSessionRepositoryProvider.get() as ProgressState).also { Preconditions.checkNotNullFromProvides(it) } as T
                    // Nine use cases are gathered into FaceScannerViewModelUseCases. The logger,
                    // the garsavex session repository and the session reader are then passed
                    // alongside them.
                    30 -> FaceScannerViewModel(
                        FaceScannerViewModelUseCases(
                            bindings.finishJalleLorActivityProvider.get() as FinishJalleLorActivityUseCase,
                            bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase,
                            bindings.faceScanRunnerProvider.get() as FaceScanRunner,
                            bindings.registerListenerProvider.get() as RegisterListenerUseCase,
                            bindings.resetJallelorTokenProvider.get() as ResetJallelorTokenUseCase,
                            bindings.progressCallbackProvider.get() as ProgressCallback,
                            bindings.unregisterListenerProvider.get() as UnregisterListenerUseCase,
                            bindings.faceScanValidatorProvider.get() as FaceScanValidator,
                            bindings.finishLorlaTecProvider.get() as FinishLorlaTecUseCase
                        ),
                        appComponent.loggerProvider.get() as Logger2,
                        feature.garsavexSessionRepositoryProvider.get() as TokenRepository,
                        feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
                    ) as T
                    31 -> FinishJalleLorActivityUseCase(bindings.featureScope.faceScannerProvider.get() as FaceScanner) as T
                    32 -> FaceScanRunner(
                        bindings.featureScope.faceScannerProvider.get() as FaceScanner,
                        bindings.appScope.loggerProvider.get() as Logger2
                    ) as T
                    33 -> RegisterListenerUseCase(
                        bindings.featureScope.faceScannerProvider.get() as FaceScanner,
                        bindings.appScope.loggerProvider.get() as Logger2
                    ) as T
                    34 -> ResetJallelorTokenUseCase(bindings.tokenWriterProvider.get() as TokenRepository) as T
                    // Writes face scan progress through stepRepositoryWriterProvider. Index 36
                    // returns the faceSession repository, which is also cast to StepRepository.
                    35 -> ProgressCallback(bindings.stepRepositoryWriterProvider.get() as StepRepository) as T
                    36 -> (feature.faceSessionRepositoryProvider.get() as StepRepository).also { Preconditions.checkNotNullFromProvides(it) } as T
                    37 -> UnregisterListenerUseCase(
                        bindings.featureScope.faceScannerProvider.get() as FaceScanner,
                        bindings.appScope.loggerProvider.get() as Logger2
                    ) as T
                    38 -> FaceScanValidator(bindings.featureScope.faceScannerProvider.get() as FaceScanner) as T
                    // The getDocumentTypeProvider call and its cast still run. A failure in
                    // producing that use case therefore surfaces here, even though the result is
                    // dropped.
                    39 -> {
                        // The reader is still requested, but the model does not take it
                        bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase
                        ScreenViewModel() as T
                    }
                    40 -> HandoverErrorViewModel(feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader) as T
                    // The view model takes the write-side document type and session ID use cases
                    // and also receives the syvaLiaSessionWriterProvider value directly.
                    41 -> JourneyTypeViewModel(
                        bindings.documentTypeWriterProvider.get() as DocumentTypeWriter,
                        bindings.getSessionIdProvider.get() as GetSessionIdUseCase,
                        bindings.setSessionIdProvider.get() as SetSessionIdUseCase,
                        bindings.syvaLiaSessionWriterProvider.get() as SyvaLiaSessionReader,
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    // Read-side use cases take the ...ReaderProvider binding, and write-side ones
                    // take ...WriterProvider, even where both are typed as the same class.
                    // Examples are GetSessionIdUseCase against SetSessionIdUseCase here,
                    // GetBackScan against SetBackScanUseCase, and GetGarsavexStatusUseCase against
                    // SetGarsavexStatusUseCase. New get or set use cases should keep this split.
                    42 -> DocumentTypeWriter(bindings.syvaLiaSessionWriterProvider.get() as SyvaLiaSessionReader) as T
                    // Returns the session repository from syvaLiaSessionRepositoryProvider, a
                    // separate provider from syvaLiaSessionReaderProvider and
                    // syvaLiaSessionWriterProvider, although all three values are cast to
                    // SyvaLiaSessionReader.
                    43 -> (feature.syvaLiaSessionRepositoryProvider.get() as SyvaLiaSessionReader).also { Preconditions.checkNotNullFromProvides(it) } as T
                    44 -> GetSessionIdUseCase(feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader) as T
                    45 -> SetSessionIdUseCase(bindings.syvaLiaSessionWriterProvider.get() as SyvaLiaSessionReader) as T
                    // The session manager comes from the feature scope. SessionHandler at 97
                    // reaches one through bindings.idCheckSessionManagerProvider instead.
                    46 -> SdkViewModel(
                        feature.idCheckSessionManagerProvider.get() as IdCheckSessionManager,
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    47 -> NavigationController() as T
                    // Reads the back scan through GetBackScan and pairs it with the driving
                    // scanner adapter, the logger and the network checker.
                    48 -> BackScanConfirmViewModel(
                        bindings.getBackScanProvider.get() as GetBackScan,
                        bindings.drivingScannerAdapterProvider.get() as DrivingScannerAdapter,
                        appComponent.loggerProvider.get() as Logger2,
                        appComponent.networkTransportCheckerProvider.get() as NetworkTransportChecker
                    ) as T
                    49 -> GetBackScan(bindings.drivingScansReaderProvider.get() as DrivingScansRepository) as T
                    50 -> (feature.drivingScansRepositoryProvider.get() as DrivingScansRepository).also { Preconditions.checkNotNullFromProvides(it) } as T
                    // Indices 51, 60 and 61 each wrap the driving scanner from
                    // drivingScannerProvider in a different adapter type.
                    51 -> DrivingScannerAdapter(bindings.drivingScannerProvider.get() as DrivingScanner) as T
                    52 -> {
                        val appScope = bindings.appScope
                        val context = appScope.contextModule.context
                        Preconditions.checkNotNullFromProvides(context)
                        val logger = appScope.loggerProvider.get() as Logger2
                        val featureScope = bindings.featureScope
                        // The context is checked before the logger and repositories are fetched.
                        // The TokenRepository arguments run readIdSession then vendorSession, the
                        // opposite order to ScannerDependencies at 8.
                        ReadIdResultFactory(
                            context,
                            logger,
                            featureScope.readIdSessionRepositoryProvider.get() as TokenRepository,
                            featureScope.vendorSessionRepositoryProvider.get() as TokenRepository,
                            featureScope.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader,
                            AccessKeyRepository(AccessKeyRepository.Credentials(context.getString(R.string.readid_access_key)))
                        ) as T
                    }
                    53 -> LicenceFrontConfirmationViewModel(bindings.getFrontScanProvider.get() as GetFrontScanUseCase) as T
                    54 -> GetFrontScanUseCase(bindings.drivingScansReaderProvider.get() as DrivingScansRepository) as T
                    55 -> SharedStateViewModel() as T
                    // drivingScannerResultsProvider is cast to DrivingScannerResults, which is
                    // ScannerAdapter imported under another name. That is the same type built at
                    // 61.
                    56 -> LicenceScannerViewModel(
                        LicenceScannerUseCases(
                            bindings.setBackScanProvider.get() as SetBackScanUseCase,
                            bindings.setFrontScanProvider.get() as SetFrontScanUseCase,
                            bindings.drivingScannerWrapperProvider.get() as DrivingScannerWrapper,
                            bindings.drivingScannerResultsProvider.get() as DrivingScannerResults
                        ),
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    57 -> SetBackScanUseCase(bindings.drivingScansWriterProvider.get() as DrivingScansRepository) as T
                    58 -> (feature.drivingScansRepositoryProvider.get() as DrivingScansRepository).also { Preconditions.checkNotNullFromProvides(it) } as T
                    59 -> SetFrontScanUseCase(bindings.drivingScansWriterProvider.get() as DrivingScansRepository) as T
                    60 -> DrivingScannerWrapper(bindings.drivingScannerProvider.get() as DrivingScanner) as T
                    61 -> ScannerAdapter(bindings.drivingScannerProvider.get() as DrivingScanner) as T
                    // ErrorRecorder is created inline with five use cases and exists only inside
                    // this ErrorReporter, so each get() yields a new pair.
                    62 -> ErrorReporter(
                        ErrorRecorder(
                            bindings.getChippedDocNfcSessionProvider.get() as GetChippedDocNfcSessionUseCase,
                            bindings.nfcScannerProviderProvider.get() as NfcScannerProvider,
                            bindings.getDocumentInfoProvider.get() as GetDocumentInfo,
                            bindings.setAccessKeyProvider.get() as SetAccessKeyUseCase,
                            bindings.resetReadIdSessionProvider.get() as ResetReadIdSessionUseCase
                        ),
                        appComponent.networkTransportCheckerProvider.get() as NetworkTransportChecker,
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    63 -> GetChippedDocNfcSessionUseCase(feature.chippedDocReaderProvider.get() as DocumentRepository) as T
                    // Indices 64, 71 and 73 each wrap the feature scope's AlroLioScanner.
                    64 -> NfcScannerProvider(bindings.featureScope.alroLioScannerProvider.get() as AlroLioScanner) as T
                    65 -> GetDocumentInfo(feature.chippedDocReaderProvider.get() as DocumentRepository) as T
                    66 -> SetAccessKeyUseCase(feature.chippedDocWriterProvider.get() as DocumentRepository) as T
                    67 -> ResetReadIdSessionUseCase(bindings.readIdSessionWriterProvider.get() as TokenRepository) as T
                    68 -> (feature.readIdSessionRepositoryProvider.get() as TokenRepository).also { Preconditions.checkNotNullFromProvides(it) } as T
                    69 -> ScanInstructionsNavigator() as T
                    // Six use cases go into AlroLioScannerUseCases, and the app logger is passed
                    // next to them.
                    70 -> AlroLioScannerViewModel(
                        AlroLioScannerUseCases(
                            bindings.abortSessionProvider.get() as AbortSessionUseCase,
                            bindings.utmLinkBuilderProvider.get() as UtmLinkBuilder,
                            bindings.readIdLaunchActionProvider.get() as ReadIdLaunchAction,
                            bindings.setDocNfcScanProvider.get() as SetDocNfcScan,
                            bindings.nfcScannerHolderProvider.get() as NfcScannerHolder,
                            bindings.getUserJourneyTypeProvider.get() as GetUserJourneyType
                        ),
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    71 -> ReadIdLaunchAction(bindings.featureScope.alroLioScannerProvider.get() as AlroLioScanner) as T
                    72 -> SetDocNfcScan(feature.chippedDocWriterProvider.get() as DocumentRepository) as T
                    73 -> NfcScannerHolder(bindings.featureScope.alroLioScannerProvider.get() as AlroLioScanner) as T
                    74 -> ErrorViewModel() as T
                    75 -> PhotoInstructionsViewModel(appComponent.nfcCheckerProvider.get() as NfcChecker) as T
                    // Takes the passport scan logger and holder, the scan result writer use case
                    // and the app logger.
                    76 -> PassportScanViewModel(
                        bindings.passportScanLoggerProvider.get() as PassportScanLogger,
                        bindings.passportScanHolderProvider.get() as PassportScanHolder,
                        bindings.setScanResultProvider.get() as SetScanResultUseCase,
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    // Shares a passport image scanner with PassportScanHolder at 81 only if
                    // passportImageScannerProvider returns the same instance.
                    77 -> PassportScanLogger(
                        bindings.appScope.loggerProvider.get() as Logger2,
                        bindings.passportImageScannerProvider.get() as PassportImageScanner
                    ) as T
                    78 -> {
                        val appScope = bindings.appScope
                        val context = appScope.contextModule.context
                        Preconditions.checkNotNullFromProvides(context)
                        val logger = appScope.loggerProvider.get() as Logger2
                        val featureScope = bindings.featureScope
                        // The context is null-checked first. The argument list ends with the scan
                        // listener from the screen bindings and a new AccessKeyRepository built
                        // from the string resource.
                        NfcFlowCoordinator(
                            context,
                            logger,
                            featureScope.chippedDocWriterProvider.get() as DocumentRepository,
                            featureScope.vendorSessionRepositoryProvider.get() as TokenRepository,
                            featureScope.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader,
                            featureScope.readIdSessionRepositoryProvider.get() as TokenRepository,
                            bindings.scanListenerProvider.get() as ScanListener,
                            AccessKeyRepository(AccessKeyRepository.Credentials(context.getString(R.string.readid_access_key)))
                        ) as T
                    }
                    // Both loggers are created on every call, and only then is the flag checked.
                    // When ENHANCED_PASSPORT_PHOTO_LOGGING is set, the detailed logger is
                    // returned; otherwise the summary one is. The choice is made once per get(),
                    // so a later flag change does not affect an object already handed out.
                    79 -> {
                        val featureFlags = appComponent.featureFlagsProvider.get() as InMemoryFeatureFlags
                        val secondaryLogger = bindings.appScope.loggerProvider.get() as Logger2
                        val json = bindings.gsonBuilderProvider.get() as GsonBuilder
                        // The detailed logger takes a GsonBuilder from gsonBuilderProvider. Index
                        // 80 builds a GsonBuilder with pretty printing turned on.
                        val detailedLogger = DetailedReadIdLogger(secondaryLogger, json)

                        val basicLogger = SummaryReadIdLogger(bindings.appScope.loggerProvider.get() as Logger2)

                        (if (featureFlags.hasAllFlags(ExtraFeature.ENHANCED_PASSPORT_PHOTO_LOGGING)) detailedLogger else basicLogger) as T
                    }
                    // Gson's setPrettyPrinting returns the same builder, so the value is a new
                    // GsonBuilder set for indented output.
                    80 -> GsonBuilder().setPrettyPrinting() as T
                    81 -> PassportScanHolder(bindings.passportImageScannerProvider.get() as PassportImageScanner) as T
                    82 -> SetScanResultUseCase(bindings.scanRepositoryWriterProvider.get() as ScanRepository) as T
                    83 -> PermissionViewModel() as T
                    84 -> DocumentPreviewViewModel(bindings.getScanResultProvider.get() as GetScanResultUseCase) as T
                    85 -> GetScanResultUseCase(bindings.scanRepositoryReaderProvider.get() as ScanRepository) as T
                    86 -> (feature.chippedDocImageSessionProvider.get() as ScanRepository).also { Preconditions.checkNotNullFromProvides(it) } as T
                    // Reads both licence sides through the front and back scan use cases.
                    87 -> DrivingScanViewModel(
                        bindings.getFrontScanProvider.get() as GetFrontScanUseCase,
                        bindings.getBackScanProvider.get() as GetBackScan
                    ) as T
                    // Takes the abort use case, the link builder and the feature-scope session
                    // reader.
                    88 -> AbortJourneyViewModel(
                        bindings.abortSessionProvider.get() as AbortSessionUseCase,
                        bindings.utmLinkBuilderProvider.get() as UtmLinkBuilder,
                        feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
                    ) as T
                    89 -> RestartViewModel() as T
                    // The review view model also gets a ManagerHolder from managerHolderProvider.
                    // Index 91 builds one around the review manager.
                    90 -> ReviewViewModel(
                        bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase,
                        bindings.resetAppProvider.get() as ResetApp,
                        bindings.managerHolderProvider.get() as ManagerHolder,
                        feature.txmaApiBuilderProvider.get() as TxmaApiBuilder
                    ) as T
                    // ResourceManager is the Play Core ReviewManager imported under that alias.
                    // The same appComponent provider feeds ReviewInfoRequestListener in variant 0.
                    91 -> ManagerHolder(appComponent.reviewManagerProvider.get() as ResourceManager) as T
                    // The four use cases go into ResultsAreReadyViewModelUseCases. The view model
                    // itself also receives the logger, the TxmaApiBuilder and the session reader.
                    92 -> HandbackViewModel(
                        ResultsAreReadyViewModelUseCases(
                            bindings.utmLinkBuilderProvider.get() as UtmLinkBuilder,
                            bindings.getUserJourneyTypeProvider.get() as GetUserJourneyType,
                            bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase,
                            bindings.resetAppProvider.get() as ResetApp
                        ),
                        appComponent.loggerProvider.get() as Logger2,
                        feature.txmaApiBuilderProvider.get() as TxmaApiBuilder,
                        feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
                    ) as T
                    93 -> ScanStateViewModel() as T
                    // Both the splash view model and the startup view model at 99 take
                    // VersionChecker and GetDocumentTypeUseCase from the screen bindings.
                    94 -> SplashViewModel(
                        bindings.versionCheckerProvider.get() as VersionChecker,
                        bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase
                    ) as T
                    // Built from the app info source and the logger, both reached through
                    // bindings.appScope.
                    95 -> VersionChecker(
                        bindings.appScope.appInfoSourceProvider.get() as AppInfoSource,
                        bindings.appScope.loggerProvider.get() as Logger2
                    ) as T
                    // Only the ReadId session reset use case, the document type use case and the
                    // logger are injected.
                    96 -> StartAgainViewModel(
                        bindings.resetReadIdSessionProvider.get() as ResetReadIdSessionUseCase,
                        bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase,
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    // Pairs the app's coroutine dispatchers with the session manager from the
                    // screen bindings.
                    97 -> SessionHandler(
                        appComponent.coroutineDispatchersProvider.get() as CoroutineDispatchers,
                        bindings.idCheckSessionManagerProvider.get() as IdCheckSessionManager
                    ) as T
                    98 -> (feature.idCheckSessionManagerProvider.get() as IdCheckSessionManager).also { Preconditions.checkNotNullFromProvides(it) } as T
                    // StartupDependencies carries seven values. resetAppProvider is cast to
                    // StateResetter, which is ResetApp imported under another name, so it has the
                    // same type as index 15. The analytics prefs and dispatchers are evaluated
                    // before the dependencies, in argument order.
                    99 -> StartupViewModel(
                        feature.analyticsPrefsProvider.get() as AnalyticsPrefs,
                        appComponent.coroutineDispatchersProvider.get() as CoroutineDispatchers,
                        StartupDependencies(
                            bindings.versionCheckerProvider.get() as VersionChecker,
                            bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase,
                            bindings.resetAppProvider.get() as StateResetter,
                            bindings.getSessionIdProvider.get() as GetSessionIdUseCase,
                            bindings.documentTypeWriterProvider.get() as DocumentTypeWriter,
                            bindings.handoverStepProvider.get() as HandoverStep,
                            bindings.getUserJourneyTypeProvider.get() as GetUserJourneyType
                        ),
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    else -> throw AssertionError(index)
                }
                1 -> when (index) {
                    // Needs no dependencies, and a new validator is returned on each get().
                    100 -> SessionIdValidator() as T
                    // The value of syvaLiaSessionReaderProvider is cast to JourneyStateRepository
                    // here but to SyvaLiaSessionReader elsewhere. That object has to satisfy both
                    // types, or this binding throws ClassCastException.
                    101 -> ZallaNiaV2Service(
                        bindings.biometricApiProvider.get() as BiometricApi,
                        bindings.appScope.loggerProvider.get() as Logger2,
                        bindings.featureScope.vendorSessionRepositoryProvider.get() as TokenRepository,
                        bindings.featureScope.syvaLiaSessionReaderProvider.get() as JourneyStateRepository
                    ) as T
                    // Every dependency of the client comes from bindings.appScope, none from
                    // appComponent.
                    102 -> {
                        val appScope = bindings.appScope
                        // The base URL is taken as a plain String from healthReportsUrlProvider, and the
                        // cast throws if that provider yields anything else. The URL and the HTTP
                        // client are fetched before the logger, even though the constructor takes
                        // the logger first.
                        val baseUrl = appScope.healthReportsUrlProvider.get() as String
                        val httpClient = appScope.httpClientProvider.get() as HttpClient
                        ZallaNiaV2Client(
                            appScope.loggerProvider.get() as Logger2,
                            httpClient,
                            baseUrl,
                            appScope.networkTransportCheckerProvider.get() as NetworkTransportChecker
                        ) as T
                    }
                    // The event sink wraps the AnalyticsLogging from analyticsLoggingProvider.
                    // Index 104 builds an AnalyticsLogging from the app's toggle control and
                    // logger.
                    103 -> AnalyticsEventSink(bindings.analyticsLoggingProvider.get() as AnalyticsLogging) as T
                    104 -> AnalyticsLogging(
                        appComponent.toggleControlProvider.get() as ToggleControl,
                        appComponent.loggerProvider.get() as Logger2
                    ) as T
                    // Eleven use cases are fetched in order into VerifyIdentityViewModelUseCases.
                    // The logger, the session reader and the garsavex session repository follow as
                    // separate arguments.
                    105 -> VerifyIdentityViewModel(
                        VerifyIdentityViewModelUseCases(
                            bindings.getConfirmIdentityAttemptsProvider.get() as GetConfirmIdentityAttemptsRemainingUseCase,
                            bindings.setConfirmIdentityAttemptsProvider.get() as SetConfirmIdentityAttemptsRemainingUseCase,
                            bindings.documentReadHandlerProvider.get() as DocumentReadHandler,
                            bindings.getGarsavexStatusProvider.get() as GetGarsavexStatusUseCase,
                            bindings.setGarsavexStatusProvider.get() as SetGarsavexStatusUseCase,
                            bindings.faceScanValidatorProvider.get() as FaceScanValidator,
                            bindings.resetReadIdSessionProvider.get() as ResetReadIdSessionUseCase,
                            bindings.finishLorlaTecProvider.get() as FinishLorlaTecUseCase,
                            bindings.utmLinkBuilderProvider.get() as UtmLinkBuilder,
                            bindings.getUserJourneyTypeProvider.get() as GetUserJourneyType,
                            bindings.getDocumentTypeProvider.get() as GetDocumentTypeUseCase
                        ),
                        appComponent.loggerProvider.get() as Logger2,
                        feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader,
                        feature.garsavexSessionRepositoryProvider.get() as TokenRepository
                    ) as T
                    // Indices 106 and 109 write through progressStateWriterProvider, while 108
                    // reads through progressStateReaderProvider.
                    106 -> SetConfirmIdentityAttemptsRemainingUseCase(bindings.progressStateWriterProvider.get() as ProgressState) as T
                    // Same value and null check as index 29.
                    107 -> (feature.offBoardingSessionRepositoryProvider.get() as ProgressState).also { Preconditions.checkNotNullFromProvides(it) } as T
                    108 -> GetGarsavexStatusUseCase(bindings.progressStateReaderProvider.get() as ProgressState) as T
                    109 -> SetGarsavexStatusUseCase(bindings.progressStateWriterProvider.get() as ProgressState) as T
                    // Resources come from appComponent here, next to the feature-scope session
                    // reader and the link builder.
                    110 -> ReaderViewModel(
                        feature.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader,
                        appComponent.resourcesProvider.get() as Resources,
                        bindings.utmLinkBuilderProvider.get() as UtmLinkBuilder
                    ) as T
                    // Uses the same feature-scope session manager provider as SdkViewModel at 46
                    // and index 98.
                    111 -> SyncSdkSessionViewModel(feature.idCheckSessionManagerProvider.get() as IdCheckSessionManager) as T
                    // PlayStoreNavigator is created inline rather than through a provider. A new
                    // navigator is made with each view model, and no index here returns a
                    // PlayStoreNavigator on its own.
                    112 -> UpdateRequiredViewModel(
                        PlayStoreNavigator(
                            appComponent.toggleControlProvider.get() as ToggleControl,
                            appComponent.loggerProvider.get() as Logger2
                        )
                    ) as T
                    else -> throw AssertionError(index)
                }
                else -> throw AssertionError(index)
            }
        }
    }
}
