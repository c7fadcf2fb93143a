/*
 * Hosts the ID check SDK screens and injects itself through a component it builds and caches.
 * onCreate copies the SDK input parameters from the launching Intent into the repositories and
 * SdkViewModel before setting its layout. As a ComponentHost it also builds the analytics event
 * and navigation directions for the access control error screen's buttons, with a BRP-specific
 * event built from merged analytics parameters. Injected fields such as logger and syvaLiaSession
 * are read only from onCreate onward, after the context-available listener has run.
 */
package uk.gov.renriria.sdk

import app.activity.ActivityInjector
import app.activity.BackPressCallback
import app.context.ComponentViewModel
import app.di.factories.ActivityScope
import app.viewmodel2.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.internal.GeneratedComponentManager
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters
import analytics7.DigitalIdentityParameters
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import errors.ComponentHost
import events.AnalyticsEvent
import handover.WebHandoverSessionReader
import app.helpers.AnalyticsEvents
import app.idcheck.SdkViewModel
import app.viewmodel2.DelegatingViewModelFactory
import javax.inject.Inject
import logging.Logger
import logtag.logTagOf
import onboarding.navigation.NavModelFactory
import options.NavigationOption2
import app.reader.ReaderViewModel
import app.repository2.JourneyStateRepository
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.databinding.ActivitySdkBinding
import uk.gov.renriria.sdk.errors.AccessControlErrorFragment
import uk.gov.renriria.sdk.passport.photo.scanner.PassportPhotoScannerFragment
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

@AndroidEntryPoint
class IdCheckSdkActivity : AppCompatActivity(), ComponentHost, GeneratedComponentManager<Any> {

    /**
     * Set by ActivityInjector the first time a context is available, so injection runs once.
     */
    @JvmField
    var injected = false

    /**
     * Guards the slow path of generatedComponent so that concurrent callers cannot build two
     * separate components.
     */
    private val componentLock = Any()

    /**
     * Volatile so the unlocked fast-path read in generatedComponent sees a component published by
     * another thread.
     */
    @Volatile
    private var component: ActivityScope? = null

    init {
        // Registered in init so the listener exists before onCreate dispatches context
        // availability.
        addOnContextAvailableListener(ActivityInjector(this, 2))
    }

    /**
     * The activity's component, built once over the retained scope its ComponentViewModel keeps.
     */
    override fun generatedComponent(): Any {
        // Double-checked locking: once the component is built, it is returned without taking the
        // lock, and inside the lock the field is checked again before building.
        component?.let { return it }
        synchronized(componentLock) {
            return component ?: run {
                // ViewModelProvider returns the same ComponentViewModel across activity
                // recreations, so each new ActivityScope is built over the same retained manager
                // and app scope.
                val retained = ViewModelProvider(this, HiltViewModelFactory(this, 1))[ComponentViewModel::class.java]
                    .componentManager
                ActivityScope(retained.appScope, retained, this).also { component = it }
            }
        }
    }

    @Inject
    lateinit var logger: Logger

    @Inject
    override lateinit var syvaLiaSession: WebHandoverSessionReader

    lateinit var binding: ActivitySdkBinding

    /**
     * viewModels() without a factory also uses defaultViewModelProviderFactory, so both view
     * models come from the delegating factory below.
     */
    private val parametersViewModel: SdkViewModel by viewModels()

    private val sessionViewModel by viewModels<ReaderViewModel> { defaultViewModelProviderFactory }

    /**
     * Lazy so syvaLiaSession is read only after injection, on the first button build; it captures
     * that moment's journeyType and does not follow later document changes.
     */
    private val digitalIdentityParameters by lazy {
        DigitalIdentityParameters(syvaLiaSession.documentType.journeyType)
    }

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    override fun onNavigationOption(option: NavigationOption2) {
    }

    /**
     * The activity's view models (SdkViewModel, ReaderViewModel) are built by the component, as
     * the injected fragments' are.
     */
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(
            this,
            BackPressCallback(this, 4)
        )
        // Runs before the layout is set, so the repositories already hold the parameters when the
        // content view is installed.
        setInputParameters()
        binding = ActivitySdkBinding.inflate(layoutInflater)
        // An observer with an empty body still keeps statusLiveData active while the activity is
        // started.
        parametersViewModel.statusLiveData.observe(this) { }
        setContentView(binding.root)
    }

    private fun setInputParameters() {
        // Lets unparcelling find the IdCheckSdkParameters class when the extras are read below.
        intent.setExtrasClassLoader(IdCheckSdkParameters::class.java.classLoader)
        // On API 34 and above the typed lookup is used; below it, the untyped lookup with a safe
        // cast turns an extra of another type into null.
        val sdkInputParameters: IdCheckSdkParameters? = if (Build.VERSION.SDK_INT >= 34) {
            intent.getParcelableExtra(
                "uk.gov.renriria.idcheck.sdk.EXTRA_INPUT_ARGUMENTS",
                IdCheckSdkParameters::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(
                "uk.gov.renriria.idcheck.sdk.EXTRA_INPUT_ARGUMENTS"
            ) as? IdCheckSdkParameters
        }
        // With no parameters, nothing is stored and only a warning is logged, so the repositories
        // keep whatever they held before.
        if (sdkInputParameters != null) {
            val viewModel = parametersViewModel
            val parametersRepository = viewModel.parametersRepository
            parametersRepository.sdkParameters = sdkInputParameters
            // This cast throws ClassCastException if the session held by the repository is not a
            // JourneyStateRepository.
            val session = parametersRepository.syvaLiaSession as JourneyStateRepository
            session.setDocumentType(sdkInputParameters.document)
            session.setJourneyType(sdkInputParameters.journey)
            session.setSessionId(sdkInputParameters.sessionId)
            val backendMode = sdkInputParameters.backendMode
            session.backendMode = backendMode
            session.logger.i(logTagOf(session), "Updated Backend. $backendMode")
            parametersRepository.vendorSessionRepository.setZallaNia(sdkInputParameters.zallaNia)
            parametersRepository.logger.i(
                logTagOf(parametersRepository),
                "Updated SDK Parameters: $sdkInputParameters"
            )
            viewModel.sdkParameters.value = sdkInputParameters
            viewModel.logger.i(logTagOf(viewModel), "SDK input parameters stored in repository: $sdkInputParameters")
            logger.i(logTag, "Obtained SDK input parameters from Intent: $sdkInputParameters")
        } else {
            logger.w(logTag, "Couldn't find SDK input parameters to consume!")
        }
    }

    /**
     * Initialized during construction, before onCreate calls setInputParameters, even though it is
     * declared after it.
     */
    private val logTag = IdCheckSdkActivity::class.java.simpleName

    /**
     * The !! throws if the error screen's default parameters have no secondary button. The event
     * depends on the session's document type: BRP gets a merged-parameter event, and any other
     * type gets the generic button event naming ConfirmIdentityAnotherWayFragment.
     */
    override fun createSecondaryButtonPair(): Pair<AnalyticsEvent, GlobalConfirmAnotherWayDirections> {
        val secondaryButton = AccessControlErrorFragment.defaultParameters.secondaryButtonParameters!!
        val buttonTitle = resources.getString(secondaryButton.text)
        val event = if (syvaLiaSession.documentType == DocumentType.BRP) {
            val parameters = arrayOf<AnalyticsParameter>(
            ButtonParameters(
                callToActionText = buttonTitle,
                name = "ERROR_SCREEN",
                action = "generic link"),
            digitalIdentityParameters)
            // Merge all parameters; an "eventName" entry overrides the default event name.
            val eventData = LinkedHashMap<String, Any?>()
            // Later parameters overwrite earlier keys, so digitalIdentityParameters wins over
            // ButtonParameters on any shared key. If neither supplies "eventName", the event is
            // named "screen_view".
            for (parameter in parameters) {
                eventData.putAll(parameter.asMap())
            }
            AnalyticsEvent(
                eventName = eventData["eventName"] as? String ?: "screen_view",
                eventData = eventData
            )
        } else {
            AnalyticsEvents.buttonEvent(
                buttonTitle,
                "access_control_error",
                ConfirmIdentityAnotherWayFragment::class.java.name
            )
        }
        // Both models use the same section. The confirm model carries the handback URL produced by
        // sessionViewModel.formatMessage().
        val globalConfirmAnotherWayDirections = GlobalConfirmAnotherWayDirections(
            model = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                context = baseContext,
                analyticsScreenName = "ERROR_DOCUMENT_INVALID_CNFRMIDEN",
                section = "access_control_error",
                webHandbackUrl = sessionViewModel.formatMessage(),
                global = true
            ),
            abortedModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                context = baseContext,
                section = "access_control_error"
            )
        )

        return event to globalConfirmAnotherWayDirections
    }

    /**
     * Unlike the secondary button, the branch here follows the isBrpCard argument, not the
     * session's document type. True leads to action_frg1_to_frg2 with a merged-parameter event,
     * and false leads to action_cameraScreen_to_bioScreen with the generic button event.
     */
    override fun createPrimaryButtonPair(isBrpCard: Boolean): Pair<AnalyticsEvent, ActionOnlyNavDirections> {
        return if (isBrpCard) {
            val primaryButton = AccessControlErrorFragment.defaultParameters.primaryButtonParameters
            val buttonTitle = resources.getString(primaryButton.text)
            val parameters = arrayOf<AnalyticsParameter>(
                ButtonParameters(
                callToActionText = buttonTitle,
                name = "ERROR_SCREEN"), digitalIdentityParameters)
            // Merge all parameters; an "eventName" entry overrides the default event name.
            val eventData = LinkedHashMap<String, Any?>()
            for (parameter in parameters) {
                // As in the secondary button, a key repeated in digitalIdentityParameters replaces
                // the ButtonParameters value, and a missing "eventName" falls back to
                // "screen_view".
                eventData.putAll(parameter.asMap())
            }
            AnalyticsEvent(
                eventName = eventData["eventName"] as? String ?: "screen_view",
                eventData = eventData
            ) to ActionOnlyNavDirections(R.id.action_frg1_to_frg2)
        } else {
            // Both branches take the button title from the same default primary button parameters,
            // so only the event and the destination differ.
            val primaryButton = AccessControlErrorFragment.defaultParameters.primaryButtonParameters
            val buttonTitle = resources.getString(primaryButton.text)
            AnalyticsEvents.buttonEvent(
                buttonTitle,
                "access_control_error",
                PassportPhotoScannerFragment::class.java.name
            ) to ActionOnlyNavDirections(R.id.action_cameraScreen_to_bioScreen)
        }
    }
}
