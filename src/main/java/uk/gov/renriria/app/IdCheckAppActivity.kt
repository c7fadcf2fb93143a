/*
 * Reads the deep link's sessionId and autoHandback into JourneyTypeViewModel, then starts the
 * onboarding graph at the session screen; only an autoHandback of exactly "true" counts, so "TRUE"
 * or "1" give false. Injection runs from a context-available listener, and generatedComponent
 * builds the activity component once, reusing a component manager held in a ViewModel. The chip
 * reader's foreground dispatch follows resume and pause, and the capture engine starts in onStart
 * behind a feature flag. transform maps journey options to navigation directions and logs every
 * result.
 */
package uk.gov.renriria.app

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import app.activity.ActivityInjector
import app.activity.BackPressCallback
import app.context.ComponentViewModel
import app.di.factories.ActivityScope
import app.di.factories.SyncSessionToRestartJourney
import app.handover.JourneyTypeViewModel
import app.readid.ReadIdHolder
import app.readid.ReadIdWrapper
import com.pelmelin.core.ReadIDUI
import corefeatures.CoreFeature
import app.viewmodel2.DelegatingViewModelFactory
import app.viewmodel2.HiltViewModelFactory
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import features.InMemoryFeatureFlags
import journey.JourneyOption
import journeyoptions.JourneyOptions
import logging.Logger

/**
 * The activity that the ID Check App deep link opens (IdCheckAppLauncher): it records the link's
 * session and, from its autoHandback, whether the journey is mobile to mobile, and hosts the
 * onboarding graph from the session screen on.
 */
@AndroidEntryPoint
class IdCheckAppActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

    /**
     * Set by ActivityInjector the first time a context is available, so injection runs once.
     */
    @JvmField
    var injected = false

    /**
     * Lateinit fields filled by injection; reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logger: Logger

    lateinit var featureFlags: InMemoryFeatureFlags

    lateinit var appPrimaryService: ReadIdHolder

    lateinit var appSecondaryService: ReadIdWrapper

    /**
     * Created lazily on first access, through the factory that defaultViewModelProviderFactory
     * below returns.
     */
    private val journeyTypeViewModel: JourneyTypeViewModel by viewModels()

    private val tag = this::class.java.simpleName

    private val componentLock = Any()

    /**
     * Volatile, so the unlocked read in generatedComponent sees a component that another thread
     * has published.
     */
    @Volatile
    private var component: ActivityScope? = null

    init {
        // Registered in the constructor, so the listener fires during super.onCreate and the
        // fields are injected before onCreate's own lines run.
        addOnContextAvailableListener(ActivityInjector(this, 1))
    }

    override fun generatedComponent(): Any {
        // Fast path without the lock; the second null check under the lock keeps two threads from
        // building two components.
        component?.let { return it }
        synchronized(componentLock) {
            return component ?: run {
                // The component manager comes from a ViewModel, so it outlives a configuration
                // change, while the ActivityScope is rebuilt for each activity instance.
                val retained = ViewModelProvider(this, HiltViewModelFactory(this, 1))[ComponentViewModel::class.java]
                    .componentManager
                ActivityScope(retained.appScope, retained, this).also { component = it }
            }
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A link without a sessionId stores a blank one, which the session screen reports as missing.
        journeyTypeViewModel.onSessionId(intent?.data?.getQueryParameter("sessionId").orEmpty())
        // The launcher asks for an automatic handback only on the mobile app to mobile journey.
        journeyTypeViewModel.updateJourneyType(intent?.data?.getQueryParameter("autoHandback") == "true")
        // Tied to this lifecycle owner, so the callback is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 2))
        // Inflated with no parent and handed to setContentView as the whole content view.
        setContentView(layoutInflater.inflate(R.layout.activity_id_check_app, null, false) as FragmentContainerView)
        // The casts assume the layout holds a NavHostFragment with this id; otherwise this line
        // throws.
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // The link enters the onboarding graph at the session screen, past the splash.
        navController.graph = navController.navInflater.inflate(R.xml.onboarding_navigation).apply { setStartDestination(R.id.sync_session_fragment) }
    }

    /**
     * The chip reader's foreground dispatch is on only while the activity is resumed.
     */
    override fun onResume() {
        super.onResume()
        ReadIDUI.enableForegroundDispatcher(this)
    }

    override fun onPause() {
        super.onPause()
        ReadIDUI.disableForegroundDispatcher(this)
    }

    override fun onStart() {
        super.onStart()
        // The capture engine starts only under its flag.
        if (featureFlags.hasAllFlags(CoreFeature.READ_ID_SCANNER)) {
            ReadIDUI.initEngine(this)
        }
    }

    /**
     * The session screen's journey options as the screens they lead to; any other option leads
     * nowhere.
     */
    fun transform(source: JourneyOption): NavDirections? = when (source) {
        // Error screens that need no arguments use action-only directions; every result, null
        // included, is logged after the when.
        JourneyOptions.RestartDesktopJourney -> ActionOnlyNavDirections(R.id.restartDesktopJourneyError)
        JourneyOptions.RestartMobileJourney -> ActionOnlyNavDirections(R.id.restartMobileJourneyError)
        // The body text is formatted with the app name as its argument.
        JourneyOptions.RestartJourney -> SyncSessionToRestartJourney(
            content = getString(R.string.noSessionBody, getString(R.string.app_name)),
            title = R.string.noSessionTitle,
        )
        else -> null
    }.also { logger.debug(tag, "transform: Converted <$source> into <$it>") }
}
