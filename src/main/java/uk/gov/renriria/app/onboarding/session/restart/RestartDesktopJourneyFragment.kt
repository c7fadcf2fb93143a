/*
 * Builds a screen from string resources, with bullet-styled texts, a subtitle, an action button
 * and a link, and logs a screen analytics event when the view is created. When the view model
 * emits NavigationOptionDefault, the fragment logs a button event and requests the camera
 * permission through cameraPermissionLogic. Its launcher is registered in onCreateView and
 * unregistered in onDestroyView. The lateinit fields must be set before onCreateView, which reads
 * activityResultRegistry, logger, permissionConditions and cameraPermissionCallback. onCreateView
 * also listens for the result key posted by CameraPermissionRequestFragment.
 */
package uk.gov.renriria.app.onboarding.session.restart

import analytics7.AnalyticsParameter
import analytics7.ButtonParameters2
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission as PermissionResultContract
import app.analytics.ToggleControl
import app.base.BaseInjectedFragment
import app.databinding.DataBindingInflater
import app.dispatch2.AnalyticsEventBuilder
import common.PermissionLogic as Holder
import app.dispatch2.StringResolver
import helpers.registerListener
import app.helpers.applyBulletSpans
import helpers.dispatchPermittedEvents
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.lifecycle.PermissionDialogAction
import app.support.NavControllerLookup
import ui.binding.GenericLinkBinding
import ui.binding.GenericLinkBindingBase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import events.AnalyticsEvent
import events.EventLiveData
import logging.Logger2
import navigation.JourneyAware
import options.NavigationOption2
import permissions.CameraPermissionCallback
import permissions.PermissionConditions
import restart.NavigationOptionDefault
import restart.RestartViewModel
import ui.snackbar.BackNavigationListener
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption

public class RestartDesktopJourneyFragment() : BaseInjectedFragment(11), BackNavigationListener,
    JourneyAware {
  private var binding: GenericLinkBindingBase? = null

  public lateinit var analyticsLogger: ToggleControl

  public lateinit var logger: Logger2

  public lateinit var activityResultRegistry: ActivityResultRegistry

  public lateinit var permissionConditions: PermissionConditions

  public lateinit var cameraPermissionCallback: CameraPermissionCallback

  private lateinit var cameraPermissionLogic: Holder

  private val restartViewModel: RestartViewModel by viewModels()

  public override fun navigateBack() {
    NavControllerLookup.findNavController(this).popBackStack()
  }

  /**
   * Only the default option logs and requests the camera, but every option replaces
   * navigationEvent with a fresh EventLiveData.
   */
  public override fun handleNavigation(navigationOption: NavigationOption2) {
    if (navigationOption == NavigationOptionDefault) {
      // The permission key is the concatenation of two resource strings, built the same way as in
      // onViewCreated.
      val cameraPermission =
          AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834))
      // Pairs the resolved button text with QR_CODE_FALLBACK; the event then also carries the
      // shared journey type parameter.
      val qrButtonParameters = ButtonParameters2(
          StringResolver.resolveFormatted(resources, requireContext(), BODY_RES_ID), QR_CODE_FALLBACK)
      dispatchPermittedEvents(analyticsLogger,
          cameraPermission,
          permissionConditions,
          AnalyticsEventBuilder.build(qrButtonParameters, journeyTypeParameter))
      // Uses the launcher registered in onCreateView, so this request needs the view to exist.
      cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
    }
    restartViewModel.navigationEvent = EventLiveData()
  }

  public override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // The base call runs for its side effects; its returned view is ignored, and this layout is
    // inflated in its place.
    super.onCreateView(inflater, container, savedInstanceState)
    binding = GenericLinkBinding(inflater.inflate(2131558492, container, false))
    // Registers with the injected registry, not the activity's own, and the result callback is
    // built from CAMERA with the injected conditions and callback.
    val cameraActivityResult = registerForActivityResult(PermissionResultContract(), activityResultRegistry,
        AndroidPermissions.CAMERA.generateActivityResultCallback(permissionConditions, cameraPermissionCallback))
    // A new holder is made for each view; onDestroyView unregisters its launcher.
    cameraPermissionLogic = Holder(cameraActivityResult, logger, permissionConditions)
    // Uses the same key that CameraPermissionRequestFragment posts under, mapping options to
    // PermissionDialogAction values 0 and 1.
    registerListener(this, "CameraPermissionRequestFragment.permissionResult",
        NavigationOption.create(PermissionDialogAction(this, 0),
            PermissionDialogAction(this, 1)))
    return binding!!.root
  }

  public override fun onDestroyView() {
    super.onDestroyView()
    (cameraPermissionLogic.launcher as ActivityResultLauncher<*>).unregister()
    binding = null
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireActivity().componentName.shortClassName
    val cameraPermission =
        AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834))
    val titleText = StringResolver.resolve(resources, requireContext(), TITLE_RES_ID)
    // Two parameters: a named event built from TAG, QR_CODE_FALLBACK and the resolved title text,
    // followed by the journey type.
    val parameters = arrayOf<AnalyticsParameter>(NamedEventParameter(TAG, QR_CODE_FALLBACK, titleText),
        journeyTypeParameter)
    // Collects the values of every parameter into one event map
    val eventValues = LinkedHashMap<String, Any?>()
    // Each pass merges one parameter's values and moves on to the next, here 2 passes.
    var index = 0
    while (index < parameters.size) {
      // putAll lets a later parameter overwrite an earlier one's key; if both supply "eventName",
      // the journey type's value is kept.
      index = run { eventValues.putAll(parameters[index].toMap()); index + 1 }
    }
    // Falls back to "screen_view" when no parameter supplies "eventName" or its value is not a
    // String.
    val eventName = eventValues["eventName"] as? String ?: "screen_view"
    dispatchPermittedEvents(analyticsLogger, cameraPermission, permissionConditions,
        AnalyticsEvent(eventName, eventValues))
    // The cast to the concrete binding is needed to reach pendingFlags.
    val viewBinding = binding!! as GenericLinkBinding
    viewBinding.viewModel = restartViewModel
    synchronized(viewBinding) {
      // The flag is set under the binding's own lock, and then the two calls below schedule a
      // rebind that picks up the view model.
      viewBinding.pendingFlags = viewBinding.pendingFlags or 1L
    }
    viewBinding.notifyPropertyChanged(3)
    viewBinding.invalidateAll()
    binding!!.setLifecycleOwner(viewLifecycleOwner)
    val restartBinding = binding!!
    // The three strings are paired in order with title, body and footer views; the third is
    // formatted with another resource string.
    applyBulletSpans(restartBinding,
        listOf(resources.getString(2131951924),
            resources.getString(2131951925),
            resources.getString(2131951926,
                getString(2131951655))),
        listOf(restartBinding.titleText, restartBinding.bodyText, restartBinding.footerText))
    restartBinding.subtitleText.text = getString(2131951927,
        getString(2131951655))
    restartBinding.secondaryText.text = getString(TITLE_RES_ID)
    restartBinding.actionButton.text = getString(BODY_RES_ID)
    // Observed with the view lifecycle owner, so the callback stops with the view.
    // handleNavigation replaces this LiveData instance.
    restartViewModel.navigationEvent.observe(viewLifecycleOwner, Observer { handleNavigation(it as NavigationOption2) })
    // The click lambda reads binding at click time, so it relies on the view still existing.
    binding!!.link.setupUI(resources.getString(2131952503),
    	"restart_desktop_journey_qr_code",
    	resources.getString(2131951757),
    	resources.getString(2131951761),
    	{ binding!!.link.openGenericLink(it) })
  }

  public companion object {
    public val TAG: String = RestartDesktopJourneyFragment::class.java.simpleName

    public const val QR_CODE_FALLBACK: String = "QR_CODE_FALLBACK"

    public const val TITLE_RES_ID: Int = 2131951928

    public const val BODY_RES_ID: Int = 2131952502

    /**
     * Shared by the screen event and the button event, with the journey type taken from
     * DocumentType.UNDEFINED.
     */
    public val journeyTypeParameter: DigitalIdentityParameters =
          DigitalIdentityParameters(DocumentType.UNDEFINED.journeyType)
  }
}
