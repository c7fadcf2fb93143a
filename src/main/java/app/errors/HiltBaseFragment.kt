/*
 * Base fragment for error screens: it wraps its context for Hilt, inflates a shared action binding
 * and connects it to an ErrorViewModel. onAttach builds the context wrapper once and injects once.
 * onCreateView stores the binding, onViewCreated wires it to the view model and sends posted
 * options to handleNavigation, and onDestroyView clears it. The view model factory is delegated
 * through the activity's component. generatedComponent lazily builds a single ComponentManager
 * that all threads share.
 */
package app.errors

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.context.ComponentManager
import app.ui.binding.BaseActionBinding
import dagger.hilt.android.flags.FragmentGetContextFix
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import navigation.JourneyAware

abstract class HiltBaseFragment : Fragment(), JourneyAware, GeneratedComponentManager<Any> {

    private var contextWrapper: ContextWrapper? = null
    private var contextWrapperAttached = false
    private var injected = false
    protected var binding: BaseActionBinding? = null

    /**
     * Returns null only while there is no host context and the wrapper is not marked attached, so
     * callers before onAttach get no context.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !contextWrapperAttached) {
            return null
        }
        ensureContextWrapper()
        return contextWrapper
    }

    /**
     * requireActivity throws if this is read before attach, so viewModel must not be touched
     * earlier.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContextWrapper()
        inject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A second attach to a different activity is rejected, because the cached wrapper would
        // still point at the first activity.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureContextWrapper()
        inject()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding is set here and nulled in onDestroyView; the !! uses in onViewCreated depend on
        // this order.
        return BaseActionBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.viewModel = viewModel
        binding!!.lifecycleOwner = viewLifecycleOwner
        bindViewModel(viewModel)

        // The option of the button pressed (the binding posts it) is handled by the screen.
        viewModel.resettableLiveData.observe(viewLifecycleOwner) {
            handleNavigation(it)
        }
    }

    open fun resetForRestart() {

    }

    abstract fun bindViewModel(viewModel: ErrorViewModel)

    private val viewModel: ErrorViewModel by viewModels()

    private fun ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            // When the fix flag is disabled, getContext keeps returning the wrapper even after
            // super.getContext becomes null.
            contextWrapperAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    open fun inject() {
        // The flag makes injection run once even though both onAttach overloads call this.
        if (!injected) {
            injected = true
            // Fails early if the component is not this fragment's injector.
            generatedComponent() as ErrorCallback
        }
    }


    private val componentLock = Any()

    @Volatile
    private var componentManager: ComponentManager? = null

    override fun generatedComponent(): Any {
        // Double-checked locking: the volatile read skips the lock once the manager is set, and
        // the second check inside the lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }
}
