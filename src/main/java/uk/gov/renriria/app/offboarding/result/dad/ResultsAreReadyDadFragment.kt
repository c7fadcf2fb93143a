/*
 * Shows the journey-complete screen, records a screen-view analytics event, starts an in-app
 * review coroutine, and lets the user restart onboarding from a link inside the footer text.
 * onCreateView inflates the layout and builds the binding only when every required child view is
 * present. onViewCreated then builds requiredParameters from the handover session's journey type.
 * handleNavigation reads requiredParameters, so it must not run before that assignment; it is
 * reached from the footer link span and from the view model's disposables observer. The binding
 * exists only between onCreateView and onDestroyView, so every binding!! call must fall inside
 * that window.
 */
package uk.gov.renriria.app.offboarding.result.dad

import analytics7.AnalyticsParameter
import analytics7.ButtonParameters
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter

import app.base.BaseInjectedFragment

import events.AnalyticsEvent

import app.helpers.ViewFinder
import extensions.dispatchPermittedEvents
import extensions.getAttributeValue

import handover.WebHandoverSessionReader

import livedata.EventLiveData

import logging.Logger2

import navigation.JourneyAware
import navigation.NavigationOption

import permissions.PermissionConditions

import results.BackHomeButton
import provider.ReviewViewModel

import app.review.ReviewInfoListener
import com.google.android.play.core.review.ReviewInfo
import provider.InAppReviewCoroutine

import spans.LinkSpan

import app.dispatch2.StringResolver.resolve as getString
import support.toAnalyticsEventParameters

import app.analytics.ToggleControl

import utils.ParameterMaps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import uk.gov.renriria.app.databinding.FtueAppHandbackDadResultsAreReadyFragmentBinding
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch


import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

/**
 * dispatcher is the context the in-app review coroutine is launched on, and it defaults to the
 * main dispatcher.
 */
class ResultsAreReadyDadFragment(val dispatcher: CoroutineDispatcher = Dispatchers.Main) : BaseInjectedFragment(3), JourneyAware {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it holds views only while the
     * fragment's view exists.
     */
    private var binding: FtueAppHandbackDadResultsAreReadyFragmentBinding? = null

    @Inject
    lateinit var syvaLiaRepository: WebHandoverSessionReader

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var logger: Logger2

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var inAppReviewLauncher: ReviewInfoListener<ReviewInfo>

    /**
     * Assigned in onViewCreated, and handleNavigation reads it for the button event; reading it
     * before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var requiredParameters: DigitalIdentityParameters

    private val tag: String = TAG

    val viewModel: ReviewViewModel by viewModels()

    /**
     * Only BackHomeButton acts here: it logs, records the button event, opens OnboardingActivity
     * and finishes the current activity. Every option, matching or not, then gets a fresh
     * disposables instance.
     */
    override fun handleNavigation(option: NavigationOption) {
        if (option == BackHomeButton) {
            logger.debug(tag, "User restarted journey")
            // With CLEAR_TOP, an OnboardingActivity already in the task is brought forward and the
            // activities above it are closed, instead of a new copy being stacked on top.
            val intent = Intent(context, OnboardingActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The button analytics reuse the same string that the footer link span covers, and
            // name it "APP_COMPLETE".
            val journeyCompleteButton = ButtonParameters(
                callToActionText = getString(resources, requireContext(), R.string.ftue__journey_complete__button),
                name = "APP_COMPLETE"
            )
            val buttonEventParameters = journeyCompleteButton.toAnalyticsEventParameters(
                requiredParameters
            )
            analyticsLogger.dispatchPermittedEvents(
                AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) +
                        requireContext().getString(R.string.ga_secondary_key)
                ),
                permissionConditions,
                buttonEventParameters
            )
            // A missing target activity is only logged, and the activity below is finished either
            // way, so the screen closes even when navigation fails.
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                logger.error(tag, "Couldn't navigate to the Onboarding Activity!", exception)
            }
            activity?.finish()
        }
        // This runs for every option and replaces the view model's disposables with a new
        // EventLiveData.
        viewModel.disposables = EventLiveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val layout = inflater.inflate(
            R.layout.ftue_app_handback_dad_results_are_ready_fragment,
            container,
            false
        )
        // Every required child view has to be present; otherwise report the first missing id
        var missingId = 2131362003
        // missingId is advanced before each lookup, so if the checks stop early, the exception
        // names the first id that is absent.
        if (ViewFinder.findChildViewById(layout, 2131362003) as AppCompatTextView? != null) {
            missingId = 2131362005
            if (ViewFinder.findChildViewById(layout, 2131362005) as LinearLayout? != null) {
                missingId = 2131362121
                val footer = ViewFinder.findChildViewById(layout, 2131362121) as AppCompatTextView?
                if (footer != null) {
                    // The layout root must be a NestedScrollView; any other root type throws
                    // ClassCastException here.
                    val root = layout as NestedScrollView
                    val title = ViewFinder.findChildViewById(layout, 2131362698) as AppCompatTextView?
                    if (title != null) {
                        binding = FtueAppHandbackDadResultsAreReadyFragmentBinding(root, footer, title)
                        return root
                    }
                    // Reached only when the title lookup fails after the earlier three views were
                    // found.
                    missingId = 2131362698
                }
            }
        }
        // getResourceName turns the numeric id into its resource name, so the message is readable.
        val resourceName = layout.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun onDestroyView() {
        // Dropping the binding before super releases the view references once the view is torn
        // down.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // This must come before the observer and link span below, because both can call
        // handleNavigation, which reads requiredParameters.
        requiredParameters = DigitalIdentityParameters(
            journeyType = syvaLiaRepository.documentType.journeyType
        )

        // Launched in lifecycleScope, so the review coroutine is cancelled when the fragment's
        // lifecycle is destroyed.
        lifecycleScope.launch(dispatcher) {
            InAppReviewCoroutine(this@ResultsAreReadyDadFragment).run()
        }

        val context = requireContext()
        val eventParameters = NamedEventParameter(
            screenClass = TAG,
            screenId = "APP_COMPLETE",
            title = getString(
                resources,
                context,
                R.string.ftue__handback_appcomplete_secondary_title,
                getString(
                    resources,
                    context,
                    R.string.ftue__handback_appcomplete_secondary_title_substitution1
                )
            )
        )

        // Merge the screen and journey parameters into one event; without an "eventName" it is a screen view
        val parameters = arrayOf<AnalyticsParameter>(eventParameters, requiredParameters)
        // LinkedHashMap keeps insertion order, so the screen parameters come before the journey
        // parameters. The loop ends only if putAndAdvance returns a larger index each time.
        val map = LinkedHashMap<String, Any?>()
        var index = 0
        while (index < parameters.size) {
            index = ParameterMaps.putAndAdvance(parameters[index], map, index, 1)
        }
        // If "eventName" is absent or not a String, the event falls back to "screen_view".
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

        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // rather than when the fragment is.
        viewModel.disposables.observe(viewLifecycleOwner, { option ->
            handleNavigation(option)
        })

        // The title shows the same formatted secondary title that was sent as the analytics screen
        // title.
        binding!!.title.text = resources.getString(
            R.string.ftue__handback_appcomplete_secondary_title,
            resources.getString(R.string.ftue__handback_appcomplete_secondary_title_substitution1)
        )
        binding!!.title.text = resources.getString(
            R.string.ftue__handback_appcomplete_secondary_title,
            resources.getString(R.string.ftue__handback_appcomplete_secondary_title_substitution1)
        )
        resources.getString(R.string.ftue__handback_appcomplete_secondary_title_substitution1)

        // This is the fragment's own single-argument getString, because a member function wins
        // over the imported resolve alias.
        val digitalIdentity = getString(R.string.general__cld)
        val onlineProvider = getString(R.string.ftue__journey_complete__button)
        // The link covers the button text wherever it sits inside the general string. For example,
        // text "Go back home now" with "back home" gives start 3 and end 12. If the text is not
        // found, indexOf gives -1 and setSpan throws.
        val indexOfProvider = digitalIdentity.indexOf(onlineProvider)
        val endIndexOfProvider = onlineProvider.length + indexOfProvider

        binding!!.footer.apply {

            val theme = requireContext().theme

            // LinkMovementMethod is needed so taps on the span reach its click handler instead of
            // being ignored.
            movementMethod = LinkMovementMethod.getInstance()

            val text = SpannableString(digitalIdentity)
            // The span is styled from the theme's linkAppearance attribute, and a click on it runs
            // the same restart path as the BackHomeButton option.
            text.setSpan(
                LinkSpan(
                    getAttributeValue(R.attr.linkAppearance, theme),
                    { handleNavigation(BackHomeButton) }
                ),
                indexOfProvider,
                endIndexOfProvider,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // BufferType.SPANNABLE keeps the span attached to the text set on the view.
            setText(
                text,
                TextView.BufferType.SPANNABLE
            )

        }
    }

    companion object {
        /**
         * The simple class name serves both as the log tag and as the analytics screenClass.
         */
        val TAG: String = ResultsAreReadyDadFragment::class.java.simpleName
    }
}
