package uk.gov.renriria.app.onboarding.session.permission

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.base.CallbackDispatcher
import app.base.ObserverFunctionAdapter
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import app.databinding.DataBindingInflater
import app.dispatch.ViewModelDelegate
import app.dispatch2.FragmentContextHelper
import app.dispatch2.StateChecks
import app.dispatch2.ViewModelFactoryWrapper
import app.helpers.bundleOf
import app.mrz.input.FactoryLambda
import app.mrz.input.MultiLambda
import app.mrz.input.ViewModelAccessor
import app.onboarding.FragmentOwnerSupplier
import app.support.NavControllerLookup
import app.ui.binding.CameraPermissionBinding
import com.google.android.gms.internal.measurement.c_2
import component.ComponentProvider
import navigation.JourneyAware
import navigation.NavigationOption2
import permissionrequest.PermissionArgs
import permissionrequest.PermissionRequestInjector
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel

public class CameraPermissionRequestFragment() : Fragment(), JourneyAware, ComponentProvider {
  private var contextRetained: Boolean = false

  @Volatile
  private var componentManager: ComponentManager? = null

  private val componentLock: Any = Any()

  private var injected: Boolean = false

  private var binding: CameraPermissionBinding? = null

  private var hiltContext: InflaterContextWrapper? = null

  private val titleViewModel: PermissionArgs by c_2(PermissionArgs::class, FragmentOwnerSupplier(this, 3))

  private val permissionViewModel: PermissionViewModel by run {
    val ownerLazy = lazy(LazyThreadSafetyMode.NONE, FactoryLambda(FactoryLambda(this, 7), 8))
    ViewModelDelegate(PermissionViewModel::class, ViewModelAccessor(ownerLazy, 22), MultiLambda(2, this, ownerLazy),
        ViewModelAccessor(ownerLazy, 23))
  }

  override fun getContext(): Context? {
    // Returns null only while detached and the context fix is on. When the fix is disabled, the
    // wrapped context stays reachable after detach.
    if (super.getContext() == null && !contextRetained) {
      return null
    }
    initHiltContext()
    return hiltContext
  }

  override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory = ViewModelFactoryWrapper.wrap(this,
      super.getDefaultViewModelProviderFactory())

  override fun onAttach(context: Context) {
    super.onAttach(context)
    initHiltContext()
    // Both onAttach overloads reach this point, so the flag keeps injection to a single time per
    // instance.
    if (!injected) {
      injected = true
      generatedComponent() as PermissionRequestInjector
    }
  }

  public override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    val hiltContext = hiltContext
    // A retained fragment reattached to a new activity would keep a wrapper around the old one.
    // This check fails fast instead.
    StateChecks.checkState((hiltContext == null || ComponentManager.unwrapContext(hiltContext) ===
        activity),
         "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
    initHiltContext()
    if (!injected) {
      injected = true
      generatedComponent() as PermissionRequestInjector
    }
  }

  public fun initHiltContext() {
    if (hiltContext == null) {
      // The wrapper is built once. Later calls keep the first wrapper and the retain setting read
      // from the first base context.
      hiltContext = InflaterContextWrapper(super.getContext(), this)
      contextRetained = FragmentContextHelper.isContextFixDisabled(super.getContext())
    }
  }

  override fun generatedComponent(): Any {
    // componentManager is volatile and re-checked under componentLock, so at most one
    // ComponentManager is created even under concurrent calls.
    if (componentManager == null) {
      synchronized(componentLock) {
            if (componentManager == null) {
                componentManager = ComponentManager(this)
            }
      }
    }
    return componentManager!!.generatedComponent()
  }

  override fun handleNavigationOption(navOption: NavigationOption2) {
    // The result key must match the one RestartDesktopJourneyFragment listens on. The same string
    // is also the bundle key holding the chosen option.
    NavControllerLookup.findNavController(this).e()
    parentFragmentManager.y0(bundleOf("CameraPermissionRequestFragment.permissionResult"
        to navOption),
         "CameraPermissionRequestFragment.permissionResult")
  }

  public override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = DataBindingInflater.inflate(inflater, 2131558457, container, false, null) as CameraPermissionBinding
    return binding!!.root
  }

  public override fun onDestroyView() {
    super.onDestroyView()
    parentFragmentManager.j("CameraPermissionRequestFragment.permissionResult")
    // Drops the binding so the destroyed view is not held. binding is only non-null between
    // onCreateView and onDestroyView, which the !! in onViewCreated relies on.
    binding = null
  }

  public override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState)
    // Views inflated by this fragment get a context wrapped around this fragment, the same kind of
    // wrapper getContext returns.
    return baseLayoutInflater.cloneInContext(InflaterContextWrapper(baseLayoutInflater, this))
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding!!.setLifecycleOwner(viewLifecycleOwner)
    binding!!.setPermissionViewModel(permissionViewModel)
    permissionViewModel.pendingEvent.observe(viewLifecycleOwner,
        ObserverFunctionAdapter(CallbackDispatcher(this, 13), '\u0000', 0))
    permissionViewModel.allowEvent.k(titleViewModel.title)
    permissionViewModel.denyEvent.k(titleViewModel.content)
  }
}
