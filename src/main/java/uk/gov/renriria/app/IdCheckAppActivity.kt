package uk.gov.renriria.app

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import app.activity.ActivityInjector
import app.activity.BackPressCallback
import app.context.ComponentViewModel
import app.di.factories.ActivityScope
import app.handover.JourneyTypeViewModel
import app.readid.ReadIdHolder
import app.readid.ReadIdWrapper
import app.viewmodel2.DelegatingViewModelFactory
import app.viewmodel2.HiltViewModelFactory
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import logging.Logger

/**
 * The activity that the ID Check App deep link opens (IdCheckAppLauncher): it hosts the app's
 * journey and records from the link's autoHandback whether the journey is mobile to mobile.
 */
@AndroidEntryPoint
class IdCheckAppActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

    /**
     * Set by ActivityInjector the first time a context is available, so injection runs once.
     */
    @JvmField
    var injected = false

    lateinit var logger: Logger

    lateinit var appPrimaryService: ReadIdHolder

    lateinit var appSecondaryService: ReadIdWrapper

    private val journeyTypeViewModel: JourneyTypeViewModel by viewModels()

    private val componentLock = Any()

    @Volatile
    private var component: ActivityScope? = null

    init {
        addOnContextAvailableListener(ActivityInjector(this, 1))
    }

    override fun generatedComponent(): Any {
        component?.let { return it }
        synchronized(componentLock) {
            return component ?: run {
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
        // The launcher asks for an automatic handback only on the mobile app to mobile journey.
        journeyTypeViewModel.updateJourneyType(intent?.data?.getQueryParameter("autoHandback") == "true")
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 2))
        setContentView(layoutInflater.inflate(R.layout.activity_onboarding, null, false) as FragmentContainerView)
    }
}
