/*
 * Abstract fragment that shows a message layout bound to an ErrorViewModel and attaches itself to
 * a lazily created component. Either onAttach overload builds the wrapped context once and then
 * runs the one-time injection step, which calls a() to create the component under a lock.
 * onCreateView inflates and stores the binding. onViewCreated hands the view model to the binding,
 * makes links in the message clickable, passes the model to the subclass's bindViewModel and
 * observes its resettableLiveData for the view's lifetime. onDestroyView clears the binding, so
 * the binding is usable only between those callbacks.
 */
package app.errors

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.fragments.FragmentViewModelFactoryLambda
import app.lifecycle.FunctionWrapper
import app.ui.binding.BaseMessageBinding
import app.ui.binding.MessageBinding
import viewmodels.LazyOwnerLambda

abstract class BaseHiltFragment : Fragment(), l7.b_2 {
    /**
     * Read without the lock in a(); volatile so a value assigned inside the lock is visible to
     * other threads.
     */
    @Volatile
    var component: j7.f_2? = null
    /**
     * Monitor guarding the one-time creation of component in a().
     */
    val lock = Any()
    /**
     * Built once in initializeComponentContext and returned by getContext in place of the host
     * context.
     */
    var componentContext: j7.h_2? = null
    /**
     * Set from a check on the host context when the wrapped context is built; when true,
     * getContext still returns the wrapped context after super.getContext() becomes null.
     */
    var contextCreated = false
    /**
     * Both onAttach overloads call injectIfNeeded, so this flag limits the injection step to the
     * first call.
     */
    var injected = false
    var binding: BaseMessageBinding? = null
    /**
     * ErrorViewModel delegate, built in init from an owner supplier and a factory function; first
     * read in onViewCreated.
     */
    val viewModelLazy: A.e_2<ErrorViewModel>

    init {
        val storeSupplier = ViewModelStoreSupplier(this, 7)
        // LazyThreadSafetyMode.NONE means no locking, so the first read of this lazy must not race
        // another thread.
        val modelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelStoreSupplier(storeSupplier, 8))
        viewModelLazy = A.e_2(
            ErrorViewModel::class,
            LazyOwnerLambda(modelLazy, 26),
            FragmentViewModelFactoryLambda(17, this, modelLazy),
            LazyOwnerLambda(modelLazy, 27),
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        injectIfNeeded()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val newContext = componentContext
        // The condition is true when no wrapped context exists yet or the existing one maps to
        // this same activity; attaching to a different activity fails with the message below.
        C3.R3_2.a(
            newContext == null || j7.f_2.d(newContext) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.",
        )
        initializeComponentContext()
        injectIfNeeded()
    }

    /**
     * Returns the generated component, creating its manager on first use.
     */
    final override fun a(): Any {
        // Double-checked locking: the unlocked test skips the monitor once component is set, and
        // the second test stops two threads that both saw null from each creating one.
        if (component == null) {
            synchronized(lock) {
                if (component == null) {
                    component = j7.f_2(this)
                }
            }
        }
        // The !! holds because component is never set back to null in this class.
        return component!!.a()
    }

    override fun getContext(): Context? {
        // Returns null before there is a host context unless contextCreated is true; in every
        // other case it returns the wrapped context.
        if (super.getContext() == null && !contextCreated) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

    fun initializeComponentContext() {
        // Built only once, so later attaches reuse the same wrapped context, which the
        // onAttach(Activity) check compares against.
        if (componentContext == null) {
            componentContext = j7.h_2(super.getContext(), this)
            contextCreated = C3.i3_2.a(super.getContext())
        }
    }

    /**
     * Resolves the generated injector once, when the fragment is first attached.
     */
    open fun injectIfNeeded() {
        if (!injected) {
            injected = true
            a() as BaseHiltFragment_GeneratedInjector
        }
    }

    /**
     * Passes this fragment and Fragment's own default factory to a helper and returns its result;
     * final, so subclasses cannot override it.
     */
    final override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return C3.z3_2.a(
            this,
            super.getDefaultViewModelProviderFactory(),
        )
    }

    abstract fun performAction()

    abstract fun bindViewModel(viewModel: ErrorViewModel?)

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Clones the inflater with a context built from the inflater and this fragment, so views
        // inflated through it use that context.
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return layoutInflater.cloneInContext(
            j7.h_2(
                layoutInflater,
                this,
            ),
        )
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stores the binding for use until onDestroyView and returns its d view as the fragment's
        // root view.
        binding = W1.h_2.e(inflater, 2131558471, container, false, null) as BaseMessageBinding?
        return binding!!.d
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentBinding = binding!!
        val viewModel = viewModelLazy.value
        val messageBinding = currentBinding as MessageBinding
        // Stores the view model, marks it dirty and requests a rebind
        messageBinding.mViewModel = viewModel
        // The read-modify-write of the dirty flags is synchronized on the binding, so a concurrent
        // update cannot lose the OR'd bit.
        synchronized(messageBinding) {
            messageBinding.mDirtyFlags = messageBinding.mDirtyFlags or 0x10L
        }
        messageBinding.b(2)
        messageBinding.j()
        binding!!.k(viewLifecycleOwner)
        // LinkMovementMethod makes link spans in the message text respond to clicks.
        binding!!.messageView.movementMethod = LinkMovementMethod.getInstance()
        // By this point the binding already holds the view model and the lifecycle owner.
        bindViewModel(viewModelLazy.value)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view registers a fresh one.
        viewModelLazy.value.resettableLiveData.observe(viewLifecycleOwner, FunctionWrapper(io.ktor.websocket.a_2(this, 25), '\u0000', false))
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops it holding the destroyed view hierarchy while the fragment
        // lives on; any later binding!! throws.
        binding = null
    }
}
