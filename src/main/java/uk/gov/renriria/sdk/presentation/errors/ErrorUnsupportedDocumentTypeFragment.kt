/*
 * Shows an error screen with two buttons for a document type that is not supported, logs analytics
 * and navigates onward. Button clicks and values observed on the navigation view model's state
 * both go to handleNavigation. It builds an optional analytics event and optional directions,
 * sends the event through a permission check, navigates, then assigns a new EventLiveData to that
 * state. Dependencies are injected once, on the first attach, from a component that is created
 * lazily under a lock. requiredParameters is set in onCreateView, so it must exist before onResume
 * or any button press.
 */
package uk.gov.renriria.sdk.presentation.errors

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.errors.ConfirmAction
import app.errors.DetailAction
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import events.AnalyticsEvent
import events.EventLiveData
import navigation.NavigationHelper
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import utils.ParameterMaps
import app.analytics.ToggleControl
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import app.ui.binding.TwoButtonBinding
import app.dispatch2.AnalyticsEventBuilder
import app.dispatch2.StringResolver
import app.di.factories.DocumentCheckComponent
import app.viewmodel2.DelegatingViewModelFactory
import errors.ErrorFragmentInjector
import app.errors.ErrorUnsupportedDocumentTypeArgs
import app.errors.StateResetViewModel
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters2
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import helpers.dispatchPermittedEvents
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import navigation.JourneyAware
import navigation.NavigationOption
import onboarding.navigation.NavModelFactory
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * As JourneyAware it supplies handleNavigation, and as GeneratedComponentManager it supplies
 * generatedComponent, which inject casts to read its providers.
 */
class ErrorUnsupportedDocumentTypeFragment : Fragment(), JourneyAware, GeneratedComponentManager<Any> {

  /**
   * Scoped to this fragment; its state is observed in onViewCreated and replaced after every
   * handled option.
   */
  val navigationViewModel: Lazy<StateResetViewModel> = viewModels()

  /**
   * These are navigation arguments, not a view model. documentType sets the journey type, the chip
   * error key and the destination of the primary button.
   */
  private val documentTypeViewModel:
      Lazy<ErrorUnsupportedDocumentTypeArgs> =
      navArgs()

  /**
   * Scoped to the parent fragment, so it is shared with the parent. requireParentFragment throws
   * if this fragment has no parent. Built by this screen's factory: the nav host's own cannot.
   */
  val readerViewModel: Lazy<ReaderViewModel> =
      viewModels(ownerProducer = { requireParentFragment() }, factoryProducer = { defaultViewModelProviderFactory })

  private var contextWrapper: InflaterContextWrapper? = null
  /**
   * When true, getContext returns the wrapper even after the base context has gone.
   */
  private var disableGetContext = false

  /**
   * Volatile so the unlocked null check in generatedComponent sees a manager that another thread
   * has fully built.
   */
  @Volatile private var componentManager: ComponentManager? = null
  private val componentLock = Any()

  /**
   * Read in onResume and handleNavigation; using it before onCreateView throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var requiredParameters: DigitalIdentityParameters

  private var binding: TwoButtonBinding? = null

  /**
   * Both onAttach overloads can run for one attach, so this flag keeps the fields from being
   * filled twice.
   */
  private var injected = false

  lateinit var analyticsLogger: ToggleControl

  lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

  lateinit var permissionConditions: PermissionConditions

  companion object {

    /**
     * If type.toString() returns "BRP", the key is "brp_unsupported_chip_error".
     */
    fun getUnsupportedChipErrorKey(type: DocumentType): String =
        "${type.toString().lowercase()}_unsupported_chip_error"
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    ensureContext()
    inject()
  }

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    val wrapper = contextWrapper
    // The wrapper is null on the first attach. A later attach must unwrap to the same activity, or
    // checkState throws IllegalStateException.
    Preconditions.checkState(
        wrapper == null || ComponentManager.unwrapContext(wrapper) === activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.")
    ensureContext()
    inject()
  }

  override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
    // Views inflated for this fragment get a context tied to it, not just to the activity.
    return layoutInflater.cloneInContext(InflaterContextWrapper(layoutInflater, this))
  }

  override fun generatedComponent(): Any {
    // Double-checked locking: only the first caller to get the lock builds the manager, and later
    // calls skip the lock.
    if (componentManager == null) {
      synchronized(componentLock) {
        if (componentManager == null) {
          componentManager = ComponentManager(this)
        }
      }
    }
    return componentManager!!.generatedComponent()
  }

  override fun getContext(): Context? {
    // Returns null only when there is no base context and the fix flag is off. Otherwise it builds
    // the wrapper if needed and returns it.
    if (super.getContext() == null && !disableGetContext) {
      return null
    }
    ensureContext()
    return contextWrapper
  }

  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

  override fun handleNavigation(option: NavigationOption) {
    val (analyticsEvent, directions) =
        if (option == ConfirmAction) {
          val parameters =
              arrayOf<AnalyticsParameter>(
                  ButtonParameters2(
                      StringResolver.resolve(resources, requireContext(), 2131951749),
                      "ERROR_SCREEN"),
                  requiredParameters)
          // Merge all parameters into one map; the event name falls back to "screen_view".
          val map = LinkedHashMap<String, Any?>()
          // putAndAdvance returns the next index to read. Each call must return a larger index
          // than it was given, or this loop never ends.
          var index = 0
          while (index < parameters.size) {
            index = ParameterMaps.putAndAdvance(parameters[index], map, index, 1)
          }
          val event = AnalyticsEvent(map["eventName"] as? String ?: "screen_view", map)
          // The identity model also carries the reader's formatted message and passes true as its
          // last argument.
          Pair<AnalyticsEvent?, NavDirections?>(
              event,
              GlobalConfirmAnotherWayDirections(
                  confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                      requireContext(),
                      "ERROR_SCREEN_IDEN",
                      getUnsupportedChipErrorKey(documentTypeViewModel.value.documentType),
                      readerViewModel.value.formatMessage(),
                      true),
                  confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                      requireContext(),
                      getUnsupportedChipErrorKey(documentTypeViewModel.value.documentType))))
        } else if (option == DetailAction) {
          // Primary button: the event comes from AnalyticsEventBuilder with action "submit form",
          // and BRP documents go to a different destination than every other type.
          Pair<AnalyticsEvent?, NavDirections?>(
              AnalyticsEventBuilder.build(
                  ButtonParameters2(
                      StringResolver.resolve(resources, requireContext(), 2131952499),
                      "ERROR_SCREEN",
                      action = "submit form"),
                  requiredParameters),
              if (documentTypeViewModel.value.documentType == DocumentType.BRP)
                  ActionOnlyNavDirections(2131362640)
              else ActionOnlyNavDirections(2131362644))
        } else {
          // Any other option gives no event and no navigation, but the state below is still
          // replaced.
          Pair<AnalyticsEvent?, NavDirections?>(null, null)
        }
    if (analyticsEvent != null) {
      // The permission key is two string resources joined together, the same as in onResume.
      val analyticsPermissions =
          AnalyticsPermissions(
              requireContext().getString(2131952094) + requireContext().getString(2131951834))

      dispatchPermittedEvents(analyticsLogger, analyticsPermissions, permissionConditions, analyticsEvent)
    }
    if (directions != null) NavigationHelper.navigate(this, directions)
    // Runs after every option, including unmatched ones.
    navigationViewModel.value.state = EventLiveData()
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // Rebuilt each time the view is created, from the journey type of the argument's document
    // type.
    requiredParameters =
      DigitalIdentityParameters(
          journeyType = documentTypeViewModel.value.documentType.journeyType,
      )
    // Not attached here because the fragment manager adds the returned root itself.
    binding = TwoButtonBinding.inflate(inflater, container, /* attachToParent= */ false)
    return binding!!.root
  }

  override fun onDestroyView() {
    // Dropped so the view is not held past its lifecycle; binding!! after this point throws.
    binding = null
    super.onDestroyView()
  }

  /**
   * Logs a screen event on every resume, so coming back to this screen logs it again.
   */
  override fun onResume() {
    super.onResume()
    val parameters =
        arrayOf<AnalyticsParameter>(
            NamedEventParameter(
                ErrorUnsupportedDocumentTypeFragment::class.java.simpleName,
                "ERROR_SCREEN",
                StringResolver.resolve(resources, requireContext(), 2131952558)),
            requiredParameters)
    // Merge all parameters into one map; the event name falls back to "screen_view".
    val map = LinkedHashMap<String, Any?>()
    var index = 0
    while (index < parameters.size) {
      index = ParameterMaps.putAndAdvance(parameters[index], map, index, 1)
    }
    val event = AnalyticsEvent(map["eventName"] as? String ?: "screen_view", map)
    val analyticsPermissions =
        AnalyticsPermissions(
              requireContext().getString(2131952094) + requireContext().getString(2131951834))

    dispatchPermittedEvents(analyticsLogger, analyticsPermissions, permissionConditions, event)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Tied to viewLifecycleOwner, so observation stops when the view is destroyed.
    navigationViewModel.value.state.observe(viewLifecycleOwner) { handleNavigation(it) }

    // The primary button maps to DetailAction and the secondary button to ConfirmAction, matching
    // the branches in handleNavigation.
    binding!!.primaryButton.setOnClickListener {
      handleNavigation(DetailAction)
    }
    binding!!.secondaryButton.setOnClickListener { handleNavigation(ConfirmAction) }
  }

  private fun ensureContext() {
    // Only the first call creates the wrapper and reads the fix flag; later calls keep both.
    if (contextWrapper == null) {
      contextWrapper = InflaterContextWrapper(super.getContext(), this)
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
    }
  }

  private fun inject() {
    if (!injected) {
      injected = true
      // The component must be both an ErrorFragmentInjector and a DocumentCheckComponent, or these
      // casts throw ClassCastException.
      val component = generatedComponent() as ErrorFragmentInjector as DocumentCheckComponent
      analyticsLogger = component.appComponent.toggleControlProvider.get() as ToggleControl
      val module = component.module
      confirmIdentityAnotherWayBuilder =
          module.navModelFactoryProvider.get() as NavModelFactory
      permissionConditions = module.permissionConditionsProvider.get() as PermissionConditions
    }
  }
}
