/*
 * Shows the unable-to-confirm screen once retries are used up. onViewCreated picks one of two
 * layouts from the retry tracker's failure mode and logs a matching screen event. Both buttons
 * route through onOptionSelected. Handback opens an external URI, while Restart clears stored data
 * and relaunches onboarding; both finish the host activity. After any option the view model's
 * results state is reset to IdleResultsState, and navigation events from the view model are
 * forwarded to the nav controller while the view is alive.
 */
package uk.gov.garrivel.offboarding.result

import analytics.AnalyticsEvent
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
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import journeyoptions.JourneyOption
import journeyoptions.JourneyOptionHandler
import layoutbindings.FragmentConfirmationFailedBinding
import logging.AppLogger
import permissions.PermissionConditions
import reset.ResetApp
import resultscreens.ConfirmationFailedOptions
import resultstate.IdleResultsState
import tracking.AnalyticsLogger
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.OnboardingActivity

@AndroidEntryPoint
class ConfirmationFailedFragment : BaseFragment(),
    JourneyOptionHandler {

    /**
     * Supplies the handback URI, txmaApi, logger, sessionRepository and resultsEvents used
     * throughout this fragment.
     */
    private val resultsAreReadyViewModel: ResultsAreReadyViewModel by viewModels()

    private val _tag = ConfirmationFailedFragment::class.java.simpleName

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var resetApp: ResetApp

    /**
     * Set in onCreateView; every later !! assumes the view exists, so the click handlers only run
     * while it does.
     */
    private var binding: FragmentConfirmationFailedBinding? = null

    override fun onOptionSelected(option: JourneyOption) {
        val buttonClicked = option == ConfirmationFailedOptions.Handback
        if (buttonClicked) {
            // The URI is built with "DL_ANR_SCAN_UNABLETOCNFRM", the same id as
            // DL_UNABLE_TO_CONFIRM_EVENT.
            val uri = resultsAreReadyViewModel.buildHandbackUri(
                requireContext(),
                "DL_ANR_SCAN_UNABLETOCNFRM"
            )

            // Reports the button's visible text and the full URI string as a link-opened event
            // before the launch is attempted.
            analyticsLogger.logEvents(
                permissionConditions,
                AnalyticsEvent.linkOpened(
                    eventType = "unable_to_confirm_identity",
                    buttonText = binding!!.primaryButton.text.toString(),
                    url = uri.toString()
                )
            )

            // The implicit VIEW intent lets the system choose the app that handles the URI;
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            val intent =
                Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If no app can handle the URI, the exception is logged and the activity below is
            // still finished.
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                logger.error(_tag, "Couldn't navigate to the proceeding URL!: $uri", exception)
            }
            this.activity?.finish()
        } else if (option == ConfirmationFailedOptions.Restart) {
            // Clear the stored session and app data before starting again
            resultsAreReadyViewModel.txmaApi.clear()
            // Runs after txmaApi.clear(); both happen before the onboarding activity is started.
            resetApp.reset()
            resultsAreReadyViewModel.logger.info(resultsAreReadyViewModel.logTag, "Successfully reset app data.")

            // The button text comes from dadAdditionalInfo, which is the restart link shown in the
            // WaitTimeRetriesExpired layout; toString drops its colour and bold spans.
            analyticsLogger.logEvents(
                permissionConditions,
                AnalyticsEvent.buttonPressed(
                    eventType = "unable_to_confirm_identity",
                    buttonText = binding!!.dadAdditionalInfo.text.toString(),
                    url = "",
                )
            )

            // Explicit intent to OnboardingActivity, so the relaunch does not depend on intent
            // resolution.
            val intent = Intent(requireContext(), OnboardingActivity::class.java)
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                logger.error(_tag, "Couldn't navigate to the Onboarding Activity!", exception)
            }

            // finish() does not stop execution, so the idle-state reset below still runs.
            this.activity?.finish()
        }
        // Runs for every option, including ones neither branch recognises.
        resultsAreReadyViewModel.resultsState = IdleResultsState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentConfirmationFailedBinding.bind(
            inflater.inflate(
                R.layout.fragment_confirmation_failed,
                container,
                false
            )
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The failure mode chooses which of the two action views is visible, the body text, and
        // which screen event is logged.
        when (resultsAreReadyViewModel.sessionRepository.retryTracker.getFailureMode()) {
            // The handback button is hidden and the restart link is shown with part of its text
            // coloured and bolded.
            ResultsAreReadyViewModel.NoRetriesLeftFailureMode.WaitTimeRetriesExpired -> {
                binding!!.primaryButton.visibility = View.GONE
                binding!!.dadAdditionalInfo.visibility = View.VISIBLE
                binding!!.content.text = resources.getString(R.string.outOfRetriesSubtitle)

                // Resolves the theme attribute with resolveRefs true, so a reference is followed
                // to its final value; typedValue.data is then used as the colour.
                val typedValue = TypedValue()
                requireContext().theme.resolveAttribute(R.attr.textColourSecondaryButton, typedValue, true)
                val colour = ForegroundColorSpan(typedValue.data)

                val buttonCtaFull = resources.getString(
                    R.string.confirmIdentityAnotherWayCtaDad,
                    resources.getString(R.string.appName)
                )
                // Both strings are formatted with the same app name, so the section can be found
                // inside the full text.
                val buttonCtaSection = resources.getString(
                    R.string.confirmIdentityAnotherWayCtaDadSubstring,
                    resources.getString(R.string.appName)
                )
                // Precondition: buttonCtaSection must occur inside buttonCtaFull. For example, a
                // start of 10 and a section length of 8 give spans covering characters 10 up to,
                // but not including, 18.
                val colouredPathStart = buttonCtaFull.indexOf(buttonCtaSection)

                val spannableColouredText = SpannableString(buttonCtaFull).apply {
                    setSpan(
                        colour,
                        colouredPathStart,
                        colouredPathStart + buttonCtaSection.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan( // Make it so the coloured substring is also bold
                        StyleSpan(Typeface.BOLD),
                        colouredPathStart,
                        colouredPathStart + buttonCtaSection.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                binding!!.dadAdditionalInfo.text = spannableColouredText

                analyticsLogger.logEvent(
                    permissionConditions,
                    A2W_DAD_NO_IDCFM_EVENT
                )
            }
            // Only the handback button is shown; the restart link is hidden.
            ResultsAreReadyViewModel.NoRetriesLeftFailureMode.NoRetriesLeft -> {
                binding!!.primaryButton.visibility = View.VISIBLE
                binding!!.dadAdditionalInfo.visibility = View.GONE
                binding!!.content.text = resources.getString(R.string.maxRetriesTitle)

                analyticsLogger.logEvent(
                    permissionConditions,
                    DL_UNABLE_TO_CONFIRM_EVENT
                )
            }


        }

        // Navigation directions emitted by the view model are followed only while the view
        // lifecycle is active.
        resultsAreReadyViewModel.resultsEvents.observe(viewLifecycleOwner) { directions ->
            findNavController().navigate(directions)
        }

        // Each click is routed through onOptionSelected, so both actions share the state reset at
        // its end.
        binding!!.primaryButton.setOnClickListener {
            onOptionSelected(ConfirmationFailedOptions.Handback)
        }
        binding!!.dadAdditionalInfo.setOnClickListener {
            onOptionSelected(ConfirmationFailedOptions.Restart)
        }
    }

    companion object {
        /**
         * Logged when no retries are left.
         */
        val DL_UNABLE_TO_CONFIRM_EVENT = AnalyticsEvent.forScreen(
            "ConfirmationFailedFragment",
            "DL_ANR_SCAN_UNABLETOCNFRM"
        )
        /**
         * Logged when the wait-time retries have expired.
         */
        val A2W_DAD_NO_IDCFM_EVENT = AnalyticsEvent.forScreen(
            "ConfirmationFailedFragment",
            "A2W_ANR_DADNOIDCFM"
        )
    }
}
