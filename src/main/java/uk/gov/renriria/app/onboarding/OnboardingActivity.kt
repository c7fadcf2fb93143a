package uk.gov.renriria.app.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import app.activity.ActivityInjector
import app.activity.BackPressCallback
import app.context.ComponentViewModel
import app.di.factories.ActivityScope
import app.viewmodel2.DelegatingViewModelFactory
import app.viewmodel2.HiltViewModelFactory
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import uk.gov.renriria.app.R

@AndroidEntryPoint
class OnboardingActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

    /**
     * Set by ActivityInjector the first time a context is available, so injection runs once.
     */
    @JvmField
    var injected = false

    private val componentLock = Any()

    @Volatile
    private var component: ActivityScope? = null

    init {
        addOnContextAvailableListener(ActivityInjector(this, 0))
    }

    /**
     * The activity's component, built once over the retained scope that its ComponentViewModel
     * keeps across configuration changes.
     */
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

    // The screens' activity view models (activityViewModels) are built by the component.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle, so the callback is removed automatically once the
        // activity is destroyed.
        this.onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 0))

        val rootView = layoutInflater.inflate(R.layout.activity_onboarding, null, false)
            ?: throw NullPointerException("rootView")
        // The layout's root must be a FragmentContainerView, or this cast throws
        // ClassCastException.
        setContentView(rootView as FragmentContainerView)
    }
}
