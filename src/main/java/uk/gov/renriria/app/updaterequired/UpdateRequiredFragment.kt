/*
 * Shows an "update required" error screen and routes the user's choices from its view model. When
 * the view is created, it sends a merged screen-view and error analytics event, fills the title
 * and button texts from fixed string resources, and sets up the support button. It also observes
 * the view model's result LiveData and passes each emitted option to handleNavigation.
 * ConfirmAnotherWay sends a button event and navigates to a global confirm-another-way destination
 * built by the nav model factory. OpenStore sends a button event and a link event, then starts an
 * ACTION_VIEW activity for a campaign-tagged URI. The binding is only valid between onCreateView
 * and onDestroyView.
 */
package uk.gov.renriria.app.updaterequired

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters2
import analytics7.DigitalIdentityParameters
import analytics7.ErrorParameters
import analytics7.NamedEventParameter as ScreenViewParameters
import analytics7.ParameterOverrides
import app.analytics.ToggleControl
import app.base.BaseInjectedFragment
import app.dispatch2.StringResolver
import app.dispatch2.getSimpleClassName
import app.helpers.navigationEvent
import app.helpers.dispatchPermittedEvents
import onboarding.navigation.NavModelFactory
import app.reader.ReaderViewModel
import dagger.hilt.android.AndroidEntryPoint
import events.AnalyticsEvent
import io.ktor.http.HttpStatusCode
import java.util.Locale
import javax.inject.Inject
import navigation.NavigationHelper
import navigation.JourneyAware
import options.NavigationOption2
import permissions.PermissionConditions
import store.PlayStoreNavigator
import ui.binding.UpdateRequiredBinding
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import uk.gov.renriria.app.R
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.ui.presentation.buttons.support.SupportButton
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel
import updaterequired.UpdateRequiredNavOptions
import updaterequired.UpdateRequiredViewModel

@AndroidEntryPoint
class UpdateRequiredFragment : BaseInjectedFragment(16), JourneyAware {
    private var _binding: UpdateRequiredBinding? = null
    /**
     * Throws outside the view lifecycle, so handleNavigation's OpenStore branch must only run
     * while the view exists. The observer tied to viewLifecycleOwner guarantees this for calls it
     * makes.
     */
    val binding get() = _binding!!

    @Inject lateinit var analyticsLogger: ToggleControl
    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var confirmIdentityAnotherWayModelBuilder: NavModelFactory

    private val viewModel by viewModels<UpdateRequiredViewModel>()
    /**
     * Appended last to every event this fragment builds, so its keys win over earlier parameters
     * on a clash.
     */
    private val journeyParameter: DigitalIdentityParameters = DigitalIdentityParameters(DocumentType.UNDEFINED.journeyType)
    private val _tag = "UpdateRequiredFragment"
    /**
     * The same resource ids feed both the visible texts and the analytics labels, so the two
     * always match.
     */
    private val titleResId: Int = R.string.ERROR_TITLE
    private val primaryButtonResId: Int = R.string.DL_ANR_OGDS_VISITWEBSITE
    private val secondaryButtonResId: Int = R.string.DL_ANR_KZV_CONTACTSUPPORT

    /**
     * Scoped to this fragment; it is only used to produce the web handback URL for the
     * confirm-another-way model.
     */
    private val identityViewModel: ReaderViewModel by viewModels()

    override fun handleNavigation(option: NavigationOption2) {
        // Unmatched options fall into the empty else branch. Every path, including Dismiss, still
        // reaches the pendingResult reset at the end.
        when(option) {
            UpdateRequiredNavOptions.ConfirmAnotherWay -> {
                val buttonText = StringResolver.getString(resources, requireContext(), secondaryButtonResId)
                val parameters = arrayOf<AnalyticsParameter>(
                    ButtonParameters2(buttonText, "ERROR_SCREEN"),
                    journeyParameter
                )
                // Merge all parameters into one event; the event name falls back to a screen view
                val map = LinkedHashMap<String, Any?>()
                // putAll lets later parameters overwrite earlier ones. For example, if
                // ButtonParameters2 and journeyParameter both supply the same key, the journey
                // value is kept.
                for (parameter in parameters) {
                    map.putAll(parameter.toMap())
                }
                // The event name falls back to "screen_view" when no parameter supplies eventName
                // or its value is not a String.
                val event = AnalyticsEvent(map["eventName"] as? String ?: "screen_view", map)
                analyticsLogger.dispatchPermittedEvents(
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) +
                            requireContext().getString(R.string.ga_secondary_key)
                    ),
                    permissionConditions,
                    event
                )
                // Uses a fixed screen name and section, and global = true, matching the global
                // directions used below.
                val confirmModel: ConfirmIdentityAnotherWayNavModel =
                    confirmIdentityAnotherWayModelBuilder.createConfirmIdentityModel(
                        requireContext(),
                        analyticsScreenName = "DL_ANR_ROGUEDOWNLOAD_IDEN",
                        section = "start_identity_at_govuk",
                        webHandbackUrl = identityViewModel.formatMessage(),
                        global = true
                    )
                val confirmationAbortedModel: ConfirmationAbortedNavModel =
                    confirmIdentityAnotherWayModelBuilder.createConfirmationAbortedModel(
                        requireContext(),
                        section = "start_identity_at_govuk"
                    )
                // Both models travel as arguments of the global directions, so the destination
                // receives the confirm path and the aborted path together.
                NavigationHelper.navigate(
                    this,
                    GlobalConfirmAnotherWayDirections(
                        confirmModel,
                        confirmationAbortedModel
                    )
                )
            }
            // Nothing beyond the pendingResult reset after the when.
            UpdateRequiredNavOptions.Dismiss -> {
            }
            UpdateRequiredNavOptions.OpenStore -> {
                val context = requireContext()
                val buttonText = StringResolver.getString(resources, requireContext(), primaryButtonResId)
                val parameters = arrayOf<AnalyticsParameter>(
                    ButtonParameters2(buttonText, "ERROR_SCREEN"),
                    journeyParameter
                )
                val map = LinkedHashMap<String, Any?>()
                for (parameter in parameters) {
                    map.putAll(parameter.toMap())
                }
                val event = AnalyticsEvent(map["eventName"] as? String ?: "screen_view", map)
                analyticsLogger.dispatchPermittedEvents(
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) +
                            requireContext().getString(R.string.ga_secondary_key)
                    ),
                    permissionConditions,
                    event
                )
                // Local copies are taken so the rest of the branch reads the view model, button
                // and conditions once.
                val storeViewModel = viewModel
                val primaryButton: TextView = binding.primaryButton
                val conditions = permissionConditions
                val navigator: PlayStoreNavigator = storeViewModel.playStoreNavigator
                // Link to the app's listing, tagged with campaign parameters
                val uri = Uri.parse(context.resources.getString(2131951656)).buildUpon()
                    .appendQueryParameter("id", "uk.gov.garrivel")
                    .appendQueryParameter("utm_source", "govuk-document-checking")
                    .appendQueryParameter("utm_medium", "android-app")
                    .appendQueryParameter("utm_campaign", "ERROR_SCREEN")
                    .build()
                // FLAG_ACTIVITY_NEW_TASK lets the activity be started from the context in its own
                // task.
                val intent = Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The label is read from the button itself, which onViewCreated set from
                // primaryButtonResId.
                val text = primaryButton.text.toString()
                val url = uri.toString()
                val linkEvent = navigationEvent(
                    true,
                    "start_identity_at_govuk",
                    text,
                    "button",
                    url.lowercase(Locale.ROOT).take(100)
                )
                val storePermissions = AnalyticsPermissions(
                    context.getString(R.string.ga_primary_key) + context.getString(R.string.ga_secondary_key)
                )
                // This goes through the navigator's own analytics logger rather than the
                // fragment's, but uses the same permission string and conditions.
                navigator.analyticsLogger.dispatchPermittedEvents(storePermissions, conditions, linkEvent)
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // The failure is logged under the navigator's simple class name and swallowed,
                    // so the screen stays as it is.
                    navigator.logger.error(
                        navigator.getSimpleClassName(),
                        "Couldn't navigate to the proceeding URL!: $uri",
                        e
                    )
                }
            }
            else -> {}
        }
        // Runs after every option and replaces pendingResult with a MutableLiveData that holds no
        // value.
        viewModel.pendingResult = MutableLiveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned root view
        // itself.
        _binding = UpdateRequiredBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // Clearing the binding before super ensures no reference to the destroyed view outlives
        // it. Any later read of binding throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = StringResolver.getString(resources, requireContext(), titleResId)
        val parameters = arrayOf<AnalyticsParameter>(
            ScreenViewParameters(_tag, "ERROR_SCREEN", title),
            ErrorParameters("An app update is required.", ParameterOverrides("/appInfo", HttpStatusCode.Conflict.value)),
            journeyParameter
        )
        val map = LinkedHashMap<String, Any?>()
        // Same merge as in handleNavigation. The screen-view parameters come first, so the error
        // and journey keys override them on a clash.
        for (parameter in parameters) {
            map.putAll(parameter.toMap())
        }
        val event = AnalyticsEvent(map["eventName"] as? String ?: "screen_view", map)
        analyticsLogger.dispatchPermittedEvents(
            AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) +
                    requireContext().getString(R.string.ga_secondary_key)
            ),
            permissionConditions,
            event
        )

        // Exposes the view model to the layout's binding expressions.
        binding.viewModel = viewModel
        binding.apply {
            val support: SupportButton = supportButton
            // errorCode must be set first because setupButtons is handed that same value.
            support.errorCode = "start_identity_at_govuk"
            support.setupButtons(support.errorCode)
            titleText.text = resources.getString(titleResId)
            primaryButton.text = resources.getString(primaryButtonResId)
            secondaryButton.text = resources.getString(secondaryButtonResId)
        }
        // Tied to viewLifecycleOwner, so emissions stop once the view is destroyed and never reach
        // a null binding.
        viewModel.result.observe(viewLifecycleOwner) { handleNavigation(it) }
    }
}
