/*
 * Shows the final results screen for one journey branch, logs a screen-view analytics event tagged
 * with the handover document type, and turns the restart phrase inside the footer advice text into
 * a tappable link. Tapping that link goes through onOptionSelected, which logs a link event,
 * starts the onboarding activity in a cleared task and finishes the current activity. On view
 * creation the view model is told the results were shown, and its dadState is observed so that any
 * emission hands this fragment to the navigator. The binding exists only between onCreateView and
 * onDestroyView, and requiredParameters must be set in onViewCreated before any option is handled.
 */
package uk.gov.garrivel.offboarding.result.dad

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsparams.LinkClickParams
import analyticsparams.RequiredAnalyticsParams
import analyticsparams.ScreenViewParams
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import events.EventLiveData
import handover.WebHandoverSource
import handoverstate.SyvaLiaState
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import journeyoptions.RestartJourneyOption
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import navigation.ResultsNavigator
import permissions.PermissionConditions
import spans.ClickableLinkSpan
import strings.lookup
import themeutils.resolveColorAttribute
import uk.gov.garrivel.R
import uk.gov.garrivel.databinding.FragmentResultsAreReadyDadBinding
import uk.gov.garrivel.onboarding.OnboardingActivity

/**
 * The dispatcher defaults to Main and is only used to launch onResultsShown, so a caller can pass
 * another dispatcher for that call.
 */
@AndroidEntryPoint
class ResultsAreReadyDadFragment(
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main
) : Fragment(), JourneyOptionHandler {

    /** View binding object. */
    private var binding: FragmentResultsAreReadyDadBinding? = null

    @Inject internal lateinit var syvaLiaRepository: WebHandoverSource
    @Inject internal lateinit var analyticsLogger: AnalyticsLogger
    @Inject internal lateinit var logger: AppLogger
    @Inject internal lateinit var permissionConditions: PermissionConditions
    @Inject internal lateinit var navigator: ResultsNavigator

    /**
     * Assigned in onViewCreated and read again when the restart link is tapped, which can only
     * happen after the view exists.
     */
    private lateinit var requiredParameters: RequiredAnalyticsParams

    private val tag = ResultsAreReadyDadFragment::class.java.simpleName

    /**
     * Scoped to the navigation graph with this id, so fragments in that graph share one instance
     * and it outlives this fragment's view.
     */
    private val viewModel: ResultsAreReadyDadViewModel by hiltNavGraphViewModels(R.id.resultsAreReadyDadFragment)

    override fun onOptionSelected(option: JourneyOption) {
        when (option) {
            RestartJourneyOption -> {
                logger.debug(tag, "User restarted journey")
                val intent = Intent(context, OnboardingActivity::class.java)
                // CLEAR_TOP together with NEW_TASK brings onboarding up fresh in its own task
                // rather than stacking it on the results screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                val linkText = resources.lookup(requireContext(), R.string.resultsAreReadyDadFooterLink)
                val params = LinkClickParams(linkText, "APP_COMPLETE")
                val event = AnalyticsEvent.linkEvent(params, requiredParameters)
                // The link event is logged before navigation is attempted, so it is recorded even
                // if the onboarding activity cannot be started.
                analyticsLogger.logEvent(permissionConditions, event)

                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    logger.error(tag, "Couldn't navigate to the Onboarding Activity!", e)
                }

                // Runs whether or not startActivity succeeded, so the results activity closes in
                // both cases.
                activity?.finish()
            }
        }
        // Sits outside the when, so dadState is replaced with a fresh EventLiveData whatever
        // option arrived.
        viewModel.dadState = EventLiveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentResultsAreReadyDadBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before the superclass call so the views are released; any binding!! after this
        // point would throw.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires the injected source to be a SyvaLiaState, otherwise the cast throws
        // ClassCastException.
        val documentType = (syvaLiaRepository as SyvaLiaState).documentType
        requiredParameters = RequiredAnalyticsParams(documentType)

        // Launched in lifecycleScope, so the call is cancelled if the fragment is destroyed before
        // it finishes.
        lifecycleScope.launch(dispatcher) { viewModel.onResultsShown() }

        val context = requireContext()
        val screenTitle = resources.lookup(context, R.string.submissionTitle, resources.lookup(context, R.string.appName))
        val screenParams = ScreenViewParams(tag, "APP_COMPLETE", screenTitle)
        val event = AnalyticsEvent.journeyEvent(screenParams, requiredParameters)
        analyticsLogger.logEvent(permissionConditions, event)

        // Any value emitted by dadState triggers navigation; the emitted value itself is ignored.
        viewModel.dadState.observe(viewLifecycleOwner, Observer { navigator.navigateDad(this) })

        binding!!.title.text = resources.getString(R.string.submissionTitle, resources.getString(R.string.appName))
        binding!!.title.text = resources.getString(R.string.submissionTitle, resources.getString(R.string.appName))

        resources.getString(R.string.appName)

        val advice = getString(R.string.submissionAdviceBody)
        val restartJourneyLink = getString(R.string.resultsAreReadyDadFooterLink)
        // The link text must appear inside the advice text; if it does not, indexOf returns -1 and
        // setSpan rejects the range. For example, a 7-character link found at index 20 gives a
        // span from 20 to 27, with the end exclusive.
        val start = advice.indexOf(restartJourneyLink)
        val end = start + restartJourneyLink.length

        val textView: TextView = binding!!.footer
        val theme = requireContext().theme
        // The restart link inside the advice text is made clickable and tinted with the tertiary colour
        val spannable = SpannableString(advice)
        val linkColour = resolveColorAttribute(R.attr.colorTertiary, theme)
        spannable.setSpan(
            ClickableLinkSpan(linkColour) { onOptionSelected(RestartJourneyOption) },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableLinkSpan, so
        // the restart link would not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    companion object {

        /**
         * Creates a new instance of [ResultsAreReadyDadFragment].
         *
         * @return the [ResultsAreReadyDadFragment] to be inflated in the app.
         */
        @JvmStatic
        fun newInstance(): ResultsAreReadyDadFragment {
            return ResultsAreReadyDadFragment()
        }
    }
}
