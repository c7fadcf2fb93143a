/*
 * Shows the journey-complete screen, records a screen-view analytics event, and on the done button
 * hands the user back to the web journey. onCreateView checks that every required child view
 * exists and builds the binding. onViewCreated sets requiredParameters, sends the screen event and
 * then registers the click listener, which reads those parameters. On click, HandbackViewModel
 * builds the handback URI, a link analytics event is sent, the URI is opened with ACTION_VIEW and
 * the activity is finished. The binding is cleared in onDestroyView.
 */
package uk.gov.renriria.app.offboarding.result.mam

import analytics7.AnalyticsParameter
import analytics7.ButtonParameters
import analytics7.LinkParameters
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter

import app.base.BaseInjectedFragment

import uk.gov.renriria.app.databinding.FtueConsentAppFragmentResultsAreReadyMamBinding

import events.AnalyticsEvent

import app.helpers.ViewFinder
import extensions.dispatchPermittedEvents

import navigation.handback.HandbackViewModel

import handover.WebHandoverSessionReader

import logging.Logger2

import permissions.PermissionConditions

import app.dispatch2.StringResolver.resolve as getString

import app.analytics.ToggleControl

import utils.ParameterMaps
import support.toAnalyticsEventParameters

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels

import com.google.android.material.button.MaterialButton

import javax.inject.Inject


import uk.gov.renriria.app.R
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

/**
 * Unlike the Dad variant, this fragment is not JourneyAware. The done button hands back to the web journey itself.
 */
class ResultsAreReadyMamFragment : BaseInjectedFragment(4) {

    @Inject
    lateinit var syvaLiaRepository: WebHandoverSessionReader

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var logger: Logger2

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Assigned in onViewCreated before the click listener is registered, which reads it when
     * building the link event.
     */
    lateinit var requiredParameters: DigitalIdentityParameters

    private val tag: String = TAG

    /**
     * viewModels() scopes the HandbackViewModel to this fragment, so it survives configuration
     * changes with it.
     */
    private val viewModel: HandbackViewModel by viewModels()

    /**
     * Non-null only between onCreateView returning and onDestroyView.
     */
    private var binding: FtueConsentAppFragmentResultsAreReadyMamBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val layout = inflater.inflate(R.layout.ftue_consent_app_fragment_results_are_ready_mam, container, false)
        // Every required child view has to be present; otherwise report the first missing id
        var missingId = 2131362003
        // Each lookup first records its id in missingId, so the thrown message names the first
        // required view that is absent.
        if (ViewFinder.findChildViewById(layout, 2131362003) as AppCompatTextView? != null) {
            missingId = 2131362005
            if (ViewFinder.findChildViewById(layout, 2131362005) as LinearLayout? != null) {
                // The layout root must be a NestedScrollView, or the cast throws
                // ClassCastException.
                val root = layout as NestedScrollView
                missingId = 2131362511
                val button = ViewFinder.findChildViewById(layout, 2131362511) as MaterialButton?
                if (button != null) {
                    missingId = 2131362698
                    val title = ViewFinder.findChildViewById(layout, 2131362698) as AppCompatTextView?
                    if (title != null) {
                        binding = FtueConsentAppFragmentResultsAreReadyMamBinding(root, button, title)
                        return root
                    }
                }
            }
        }
        // getResourceName converts the numeric id into its resource name for the error message.
        val resourceName = layout.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // The binding is released before super, so no view references outlive the view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        // The journey type comes from the handover session reader and is reused by the screen
        // event and the click handler.
        requiredParameters = DigitalIdentityParameters(
            journeyType = syvaLiaRepository.documentType.journeyType
        )

        val eventParameters = NamedEventParameter(
            screenClass = TAG,
            screenId = "APP_COMPLETE",
            title = getString(resources, context, R.string.ftue__handback_appcomplete_secondary_title, getString(resources, context, R.string.ftue__handback_appcomplete_secondary_title_substitution1))
        )

        // Merge the screen and journey parameters into one event; without an "eventName" it is a screen view
        val parameters = arrayOf<AnalyticsParameter>(eventParameters, requiredParameters)
        // Insertion order puts the screen parameters before the journey parameters. The loop
        // relies on putAndAdvance returning a larger index each pass.
        val map = LinkedHashMap<String, Any?>()
        var index = 0
        while (index < parameters.size) {
            index = ParameterMaps.putAndAdvance(parameters[index], map, index, 1)
        }
        // A missing or non-String "eventName" turns the event into "screen_view".
        val eventName = map["eventName"] as? String ?: "screen_view"
        val screenViewEvent = AnalyticsEvent(eventName, map)

        analyticsLogger.dispatchPermittedEvents(
            AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) +
                    requireContext().getString(R.string.ga_secondary_key)
            ),
            permissionConditions,
            screenViewEvent
        )

        //Display the header text
        (binding!!.title as AppCompatTextView).text = resources.getString(R.string.ftue__handback_appcomplete_secondary_title, resources.getString(R.string.ftue__handback_appcomplete_secondary_title_substitution1))

        (binding!!.button as MaterialButton).setOnClickListener {
            // This runs on click with the context captured in onViewCreated: it hands back to the
            // web journey (the deep link of the handover session), as ConfirmationFailed's proceed does.
            val handbackUrl = viewModel.buildHandbackUri(context, "APP_COMPLETE")
            // host!! throws if the handback URI has no host. The host becomes the link
            // destination, paired with the done text, "APP_COMPLETE" and "generic_link".
            val linkParameters = LinkParameters(
                handbackUrl.host!!,
                ButtonParameters(getString(resources, context, R.string.general__done), "APP_COMPLETE", "generic_link")
            )
            // The event parameters combine the full link parameters, a host-only LinkParameters
            // and the journey parameters.
            analyticsLogger.dispatchPermittedEvents(
                AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) +
                        requireContext().getString(R.string.ga_secondary_key)
                ),
                permissionConditions,
                linkParameters.toAnalyticsEventParameters(LinkParameters(handbackUrl.host!!, null), requiredParameters)
            )
            // Any app able to view the URI may receive it. If none can, the error is only logged,
            // and the activity is finished in both cases.
            try {
                startActivity(Intent(Intent.ACTION_VIEW).setData(handbackUrl).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (exception: ActivityNotFoundException) {
                logger.error(tag, "Couldn't navigate to the proceeding URL!: $handbackUrl", exception)
            }
            activity?.finish()
        }

        // The button shows the same done string that the click handler reports as the
        // call-to-action text.
        resources.getString(R.string.general__done).let { done ->
            (binding!!.button as MaterialButton).text = done
        }
    }

    companion object {
        /**
         * Used as the log tag and as the analytics screenClass.
         */
        val TAG: String = ResultsAreReadyMamFragment::class.java.simpleName
    }
}
