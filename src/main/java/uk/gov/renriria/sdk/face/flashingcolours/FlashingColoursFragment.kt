/*
 * Shows a scrollable screen with a title for the flashing-colours step, records an analytics event
 * once its view is built, and pops the navigation back stack when back navigation is requested.
 * Attachment drives the setup: each onAttach overload first creates the wrapped context and then
 * injects from the lazily built component. Layout inflation goes through an inflater cloned into
 * that same wrapper. The inflated root and title view are held as a pair only between onCreateView
 * and onDestroyView.
 */
package uk.gov.renriria.sdk.face.flashingcolours

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.internal.GeneratedComponentManager
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import app.di.factories.DocumentCheckComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.internal.Preconditions
import app.helpers.ViewFinder
import app.support.NavControllerLookup
import app.concurrency.AbstractAnalyticsTracker
import analytics.AnalyticsScreen
import ui.snackbar.BackNavigationListener
import uk.gov.renriria.sdk.R

internal class FlashingColoursFragment : Fragment(), BackNavigationListener, GeneratedComponentManager<Any> {

    /**
     * Created once, on first use, around the base context; both getContext and the cloned inflater
     * hand out this wrapper instead of the raw context.
     */
    private var contextWrapper: InflaterContextWrapper? = null

    /**
     * Read from the base context when the wrapper is made; when true, getContext goes on returning
     * the cached wrapper even after the base context has become null.
     */
    private var contextFixDisabled = false

    @Volatile
    private var componentManager: ComponentManager? = null

    private val componentManagerLock = Any()

    private var injected = false

    private var binding: Pair<NestedScrollView, AppCompatTextView>? = null

    internal lateinit var analytics: AbstractAnalyticsTracker

    @get:StringRes
    internal val titleResId: Int = R.string.flashingcolours_title

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        inject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        // Fails when a wrapper from an earlier attach unwraps to a different activity, that is,
        // when the same instance is attached to a new host.
        Preconditions.checkState(
            wrapper == null || ComponentManager.unwrapContext(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initializeComponentContext()
        inject()
    }

    /**
     * Double-checked locking: the manager is built at most once even when threads race, and the
     * lock is skipped once the manager exists.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // While detached, the base context is null, so null is returned unless the context fix is
        // disabled.
        if (super.getContext() == null && !contextFixDisabled) {
            return null
        }
        initializeComponentContext()
        return contextWrapper
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.legacy_face_instructions_flashing_colour, container, false)
        val rootView = view as NestedScrollView
        // Starts as the first required id, so the exception below names that view if it is absent.
        // It switches to the second id only after the first view is found, so a missing title
        // names the second.
        var missingId = 2131362521
        if ((ViewFinder.findChildViewById(view, 2131362521) as AppCompatTextView?) != null) {
            missingId = 2131362698
            val title = ViewFinder.findChildViewById(view, 2131362698) as AppCompatTextView?
            if (title != null) {
                binding = Pair(rootView, title)
                title.text = resources.getString(titleResId)

                analytics.trackEvent(AnalyticsScreen.FlashingColours, titleResId)

                return binding!!.first
            }
        }
        // Reached only when one of the two lookups returned null; the resource name of missingId
        // shows which one.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through the returned inflater get the fragment's wrapper as their
        // context.
        return inflater.cloneInContext(InflaterContextWrapper(inflater, this))
    }

    override fun navigateBack() {
        NavControllerLookup.findNavController(this).popBackStack()
    }

    fun initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = InflaterContextWrapper(super.getContext(), this)
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    fun inject() {
        // Both onAttach overloads call this, so the flag turns the second call into a no-op and
        // dependencies are resolved once per instance.
        if (!injected) {
            injected = true
            val component = generatedComponent() as DocumentCheckComponent
            analytics = component.createFaceScanSessionParams()
            // Resolved from the component without keeping the instance.
            component.module.permissionConditionsProvider.get()
        }
    }

}
