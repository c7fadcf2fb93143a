/*
 * Shows the screen reached when identity confirmation fails, with content that depends on the
 * journey type stored in the view model's use cases. onCreateView inflates the layout, checks that
 * every required child exists and builds the binding. onViewCreated then chooses whether the
 * primary button or the additional-info text is visible, sets the title, sends a screen-view
 * analytics event, and starts observing the view model's default navigator. Options from that
 * navigator go to handleNavigation. It either opens the handback URI in an outside viewer, or
 * clears and resets app data and returns to onboarding, and then finishes the activity.
 */
package uk.gov.renriria.app.offboarding.result

import app.analytics.ToggleControl
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import app.base.BaseInjectedFragment
import com.google.android.material.button.MaterialButton
import events.EventLiveData
import handback.CodePointQueries
import handback.HandbackClickListener
import navigation.handback.HandbackViewModel
import app.helpers.ViewFinder
import app.helpers.buttonEvent
import helpers.dispatchPermittedEvents
import app.helpers.linkEvent
import app.helpers.screenViewEvent
import app.repository2.JourneyStateRepository
import javax.inject.Inject
import logging.Logger2
import navigation.JourneyAware
import options.NavigationOption2
import permissions.PermissionConditions
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.app.databinding.ScrollContentBinding

class ConfirmationFailedFragment : BaseInjectedFragment(2), JourneyAware {
    /**
     * Used as the log tag when launching an intent fails.
     */
    private val _tag = ConfirmationFailedFragment::class.java.simpleName

    /**
     * Set through injection; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @set:Inject
    lateinit var logger: Logger2

    @set:Inject
    lateinit var analyticsLogger: ToggleControl

    @set:Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Scoped to this fragment; supplies the handback URI, the use cases, the logger and both
     * navigators used below.
     */
    private val viewModel: HandbackViewModel by viewModels()
    private var _binding: ScrollContentBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    companion object {
        /**
         * Both events are built once and shared; onViewCreated sends at most one of them, chosen
         * by journey type.
         */
        val dlScanUnableEvent = screenViewEvent(
            screenClass = ConfirmationFailedFragment::class.java.simpleName,
            screenName = "DL_ANR_SCAN_UNABLETOCNFRM",
            DocumentType.UNDEFINED
        )

        val dadNoIdConfirmEvent = screenViewEvent(
            screenClass = ConfirmationFailedFragment::class.java.simpleName,
            screenName = "A2W_ANR_DADNOIDCFM",
            DocumentType.UNDEFINED
        )
    }

    override fun handleNavigation(option: NavigationOption2) {
        when (option) {
            // The link event is sent before the launch attempt, and the activity finishes even
            // when no app can handle the URI.
            CodePointQueries.proceedOption -> {
                val uri = viewModel.buildHandbackUri(requireContext(), "DL_ANR_SCAN_UNABLETOCNFRM")
                analyticsLogger.dispatchPermittedEvents(
                    AnalyticsPermissions(requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)),
                    permissionConditions,
                    linkEvent(
                        section = "unable_to_confirm_identity",
                        text = binding.primaryButton.text.toString(),
                        url = uri.toString()
                    )
                )
                // The view intent is started with FLAG_ACTIVITY_NEW_TASK, so the target opens in
                // its own task; a missing handler is logged, not rethrown.
                with(Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) {
                    try {
                        startActivity(this)
                    } catch (e: ActivityNotFoundException) {
                        logger.error(_tag, "Couldn't navigate to the proceeding URL!: $uri", e)
                    }
                }
                // activity is null once the fragment is detached, in which case nothing is
                // finished.
                activity?.finish()
            }
            CodePointQueries.restartOption -> {
                // Clear the stored app data before starting over
                viewModel.txmaApi.createApi().clear()
                // Runs after the stored data is cleared, so the reset and the info log follow that
                // clearing step.
                viewModel.useCases.resetApp.reset()
                viewModel.logger.info(viewModel.logTag, "Successfully reset app data.")
                analyticsLogger.dispatchPermittedEvents(
                    AnalyticsPermissions(requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)),
                    permissionConditions,
                    buttonEvent(
                        binding.dadAdditionalInfo.text.toString(),
                        "unable_to_confirm_identity",
                        ""
                    )
                )
                // An explicit intent to OnboardingActivity restarts the flow, and the current
                // activity is finished whether or not the start succeeds.
                with(Intent(requireContext(), OnboardingActivity::class.java)) {
                    try {
                        startActivity(this)
                    } catch (e: ActivityNotFoundException) {
                        logger.error(_tag, "Couldn't navigate to the Onboarding Activity!", e)
                    }
                }
                activity?.finish()
            }
            else -> {}
        }
        // Runs for every option, including ones the when ignores, so viewModel.navigator is always
        // replaced with a fresh EventLiveData after handling.
        viewModel.navigator = EventLiveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The super result is not used; the view returned below is inflated here.
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.scroll_content, container, false)
        // Every required child view must be present, otherwise the missing one is reported
        var missingId = R.id.resultIcon
        if ((ViewFinder.findChildViewById(rootView, R.id.resultIcon) as AppCompatImageView?) != null) {
            missingId = R.id.contentLayout
            if ((ViewFinder.findChildViewById(rootView, R.id.contentLayout) as LinearLayout?) != null) {
                // The root of scroll_content must be a NestedScrollView, or this cast throws
                // ClassCastException.
                val scrollView = rootView as NestedScrollView
                missingId = R.id.dadAdditionalInfo
                val dadAdditionalInfo = ViewFinder.findChildViewById(rootView, R.id.dadAdditionalInfo) as AppCompatTextView?
                if (dadAdditionalInfo != null) {
                    missingId = R.id.dadLayout
                    if ((ViewFinder.findChildViewById(rootView, R.id.dadLayout) as LinearLayout?) != null) {
                        missingId = R.id.titleText
                        val titleText = ViewFinder.findChildViewById(rootView, R.id.titleText) as AppCompatTextView?
                        if (titleText != null) {
                            missingId = R.id.primaryButton
                            val primaryButton = ViewFinder.findChildViewById(rootView, R.id.primaryButton) as MaterialButton?
                            if (primaryButton != null) {
                                missingId = R.id.subtitleText
                                if ((ViewFinder.findChildViewById(rootView, R.id.subtitleText) as AppCompatTextView?) != null) {
                                    // Seven child views are checked, but only dadAdditionalInfo,
                                    // titleText and primaryButton, plus the root, are kept in the
                                    // binding; the other four only have to exist.
                                    _binding = ScrollContentBinding(scrollView, dadAdditionalInfo, titleText, primaryButton)
                                    return scrollView
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // view exactly.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The use case value must be a JourneyStateRepository, or the cast throws. Journey types
        // other than the two below keep the layout defaults and send no screen-view event.
        when ((viewModel.useCases.getUserJourneyType.value as JourneyStateRepository).journeyType) {
            // A mobile journey shows the primary button, hides the additional-info text, and sends
            // dlScanUnableEvent.
            JourneyType.MOBILE_APP_MOBILE -> {
                binding.primaryButton.visibility = View.VISIBLE
                binding.dadAdditionalInfo.visibility = View.GONE
                binding.titleText.text = resources.getString(R.string.an_response_code_scanfail_header)
                analyticsLogger.dispatchPermittedEvents(
                    AnalyticsPermissions(requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)),
                    permissionConditions,
                    dlScanUnableEvent
                )
            }
            // A desktop journey hides the button and shows a styled additional-info paragraph
            // instead.
            JourneyType.DESKTOP_APP_DESKTOP -> {
                binding.primaryButton.visibility = View.GONE
                binding.dadAdditionalInfo.visibility = View.VISIBLE
                binding.titleText.text = resources.getString(R.string.an_response_code_checkfail_header)

                val valueColor = TypedValue()
                // With resolveRefs set to true, a colour reference is followed, so data holds the
                // final colour used by the span below.
                requireContext().theme.resolveAttribute(R.attr.ipvHyperlinks, valueColor, true)
                val colorForeground = ForegroundColorSpan(valueColor.data)

                // The body and the device name are both formatted with the same app name, so the
                // device-name text appears word for word inside the body.
                val fullString = resources.getString(R.string.an_response_code_checkfail_content_body, resources.getString(R.string.default_app_name))
                val dadString = resources.getString(R.string.default_app_device_name, resources.getString(R.string.default_app_name))
                // The span covers the device name's characters: if dadString starts at index 20
                // and is 10 characters long, the colour and bold styles cover indexes 20 to 29.
                val startIndex = fullString.indexOf(dadString)
                val endIndex = startIndex + dadString.length
                val text = SpannableString(fullString)
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from
                // picking up the colour or bold style.
                text.setSpan(colorForeground, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.dadAdditionalInfo.text = text
                analyticsLogger.dispatchPermittedEvents(
                    AnalyticsPermissions(requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)),
                    permissionConditions,
                    dadNoIdConfirmEvent
                )
            }
            else -> {}
        }
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so
        // handleNavigation is not called with a released binding.
        viewModel.defaultNavigator.observe(viewLifecycleOwner, { navigation: NavigationOption2 ->
            handleNavigation(navigation)
        })
        // Each view gets a HandbackClickListener on this fragment, told apart by the index
        // argument: 0 for the button, 1 for the text.
        binding.primaryButton.setOnClickListener(HandbackClickListener(this, 0))
        binding.dadAdditionalInfo.setOnClickListener(HandbackClickListener(this, 1))
    }
}
