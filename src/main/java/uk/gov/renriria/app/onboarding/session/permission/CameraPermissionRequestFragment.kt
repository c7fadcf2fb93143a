/*
 * Shows a camera permission request screen whose title and body come from navigation arguments,
 * and reports the user's choice back to the parent fragment manager under the key
 * "CameraPermissionRequestFragment.permissionResult". The view model's pendingEvent feeds
 * handleOption, which pops this screen and then posts the chosen NavigationOption as a fragment
 * result. Around this, the fragment wraps its context in an InflaterContextWrapper and lazily
 * builds one ComponentManager under a lock. Both onAttach overloads lead into initHiltContext, so
 * getContext returns the wrapper only after attachment has run.
 */
package uk.gov.renriria.app.onboarding.session.permission

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import app.support.NavControllerLookup
import app.ui.binding.CameraPermissionBinding
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import options.NavigationOptionHandler
import permissionnav.PermissionRequestArgs
import permissionrequest.PermissionRequestInjector
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel

public class CameraPermissionRequestFragment() : Fragment(), NavigationOptionHandler, GeneratedComponentManager<Any> {
  private var contextRetained: Boolean = false

  @Volatile
  private var componentManager: ComponentManager? = null

  private val componentLock: Any = Any()

  private var injected: Boolean = false

  private var binding: CameraPermissionBinding? = null

  private var hiltContext: InflaterContextWrapper? = null

  private val titleViewModel: PermissionRequestArgs by navArgs()

  private val permissionViewModel: PermissionViewModel by viewModels()

  /**
   * After detach, super.getContext() is null, so this returns null unless contextRetained was set
   * true when the wrapper was first made; in that case the earlier wrapper is still returned.
   */
  override fun getContext(): Context? {
    if (super.getContext() == null && !contextRetained) {
      return null
    }
    initHiltContext()
    return hiltContext
  }

  /**
   * View models from viewModels() resolve through this factory, which is built from the activity
   * and falls back on the default factory.
   */
  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

  override fun onAttach(context: Context) {
    super.onAttach(context)
    initHiltContext()
    // The flag makes the component lookup run once per instance, even when both onAttach overloads
    // are called.
    if (!injected) {
      injected = true
      generatedComponent() as PermissionRequestInjector
    }
  }

  public override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    val hiltContext = hiltContext
    // Fails when a wrapper already exists whose unwrapped context is a different activity, which
    // happens when this instance is attached to a new activity.
    Preconditions.checkState((hiltContext == null || ComponentManager.unwrapContext(hiltContext) ===
        activity),
         "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
    initHiltContext()
    if (!injected) {
      injected = true
      generatedComponent() as PermissionRequestInjector
    }
  }

  /**
   * Only the first call creates the wrapper and fixes contextRetained; later calls keep both
   * values.
   */
  public fun initHiltContext() {
    if (hiltContext == null) {
      hiltContext = InflaterContextWrapper(super.getContext(), this)
      contextRetained = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
    }
  }

  override fun generatedComponent(): Any {
    // Double-checked locking: the volatile field lets this unlocked read see a manager set by
    // another thread, and the second check under the lock stops two managers from being created.
    if (componentManager == null) {
      synchronized(componentLock) {
            if (componentManager == null) {
                componentManager = ComponentManager(this)
            }
      }
    }
    return componentManager!!.generatedComponent()
  }

  /**
   * The screen is popped first, and then the option is posted in a bundle whose key matches the
   * request key, so a listener registered on the parent fragment manager for that key receives it.
   */
  override fun handleOption(navOption: NavigationOption) {
    NavControllerLookup.findNavController(this).popBackStack()
    parentFragmentManager.setFragmentResult("CameraPermissionRequestFragment.permissionResult",
        bundleOf("CameraPermissionRequestFragment.permissionResult" to navOption))
  }

  public override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = CameraPermissionBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  public override fun onDestroyView() {
    super.onDestroyView()
    // Removes any result still stored for this key, so an unconsumed result does not outlive this
    // view.
    parentFragmentManager.clearFragmentResult("CameraPermissionRequestFragment.permissionResult")
    binding = null
  }

  public override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState)
    // The cloned inflater carries the wrapper, so views inflated by this fragment get the wrapped
    // context.
    return baseLayoutInflater.cloneInContext(InflaterContextWrapper(baseLayoutInflater, this))
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The binding is non-null only between onCreateView and onDestroyView, and the lifecycle owner
    // lets LiveData-bound views update.
    binding!!.setLifecycleOwner(viewLifecycleOwner)
    binding!!.setPermissionViewModel(permissionViewModel)
    permissionViewModel.pendingEvent.observe(viewLifecycleOwner) { handleOption(it) }
    // The binding shows denyEvent as the title and allowEvent as the body.
    permissionViewModel.denyEvent.value = titleViewModel.title
    // These values are reapplied from the navigation arguments each time the view is created.
    permissionViewModel.allowEvent.value = titleViewModel.content
  }
}
