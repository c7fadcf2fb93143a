/*
 * Shows the screen after an aborted journey. It inflates a view binding and logs a screen view. It
 * gives the layout the view model, then builds the call-to-action text with the app-name part
 * coloured and bold. It then watches the view model's state, and on Exit it logs a button press,
 * opens OnboardingActivity and finishes the current activity. analyticsLogger and
 * permissionConditions must be set before onViewCreated, or reading them throws.
 */
package uk.gov.garrivel.utils.dialogs.confirmation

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
import androidx.navigation.fragment.navArgs
import analyticslogging.AnalyticsLogger
import databinding.FragmentOffboardingConfirmationAbortedDadBinding
import offboarding.ConfirmationAbortedDadJourneyFragmentArgs
import offboarding.OffboardingFragment
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.AnalyticsEvent
import uk.gov.garrivel.onboarding.OnboardingActivity

class ConfirmationAbortedDadJourneyFragment : OffboardingFragment() {

    var binding: FragmentOffboardingConfirmationAbortedDadBinding? = null
    val viewModel: ConfirmationAbortedDadJourneyViewModel by viewModels()
    private val args: ConfirmationAbortedDadJourneyFragmentArgs by navArgs()

    lateinit var analyticsLogger: AnalyticsLogger
    lateinit var permissionConditions: PermissionConditions

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentOffboardingConfirmationAbortedDadBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The binding is released so the destroyed view is not held, and any later binding!! would
        // throw.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so coming back from the back stack logs the screen view
        // again.
        analyticsLogger.logEvent(Companion.analyticsEvent, permissionConditions)

        binding!!.apply {
            setViewModel(this@ConfirmationAbortedDadJourneyFragment.viewModel)
            // Binds the layout's LiveData to the view's lifecycle, so it stops updating when the
            // view is destroyed.
            setLifecycleOwner(viewLifecycleOwner)
        }

        // Colour and embolden the app-name part of the call to action
        val color = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.textColourSecondaryButton, color, true)
        // The raw data is used as an ARGB colour int.
        val colorValue = color.data

        val colorSpan = ForegroundColorSpan(colorValue)
        val string = resources.getString(R.string.confirmIdentityAnotherWayCtaDad, resources.getString(R.string.app_name))
        val substring = resources.getString(
            R.string.confirmIdentityAnotherWayCtaDadSubstring,
            resources.getString(R.string.app_name)
        )
        // The substring must occur in the full string: if it is absent, indexOf gives -1 and
        // setSpan throws. If it starts at 10 and is 8 characters long, both spans cover 10 up to
        // 18.
        val indexOfSubstring = string.indexOf(substring)
        val spannable = SpannableString(string)
        // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the range is not styled.
        spannable.setSpan(
            colorSpan,
            indexOfSubstring,
            indexOfSubstring + substring.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            indexOfSubstring,
            indexOfSubstring + substring.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding!!.ctaButton.text = spannable

        // Tied to viewLifecycleOwner, so the observer is removed with the view before the binding
        // is cleared.
        viewModel.state.observe(viewLifecycleOwner) { action ->
            when (action) {
                ConfirmationAbortedDadJourneyViewModel.Action.Exit -> {
                    // The label is the button's current text as a plain string, so the spans are
                    // dropped.
                    val analyticsEvent = AnalyticsEvent.buttonPress(
                        args.analyticsEvent.section,
                        binding!!.ctaButton.text.toString(),
                        "",
                    )
                    analyticsLogger.logEvent(analyticsEvent, permissionConditions)

                    startActivity(Intent(requireContext(), OnboardingActivity::class.java))
                    // Finishing the activity stops Back from returning here. It does nothing if
                    // the fragment has no activity.
                    activity?.finish()
                }
            }
        }
    }

    companion object {
        /**
         * Built once for the class and shared by every instance of the fragment.
         */
        private val analyticsEvent = AnalyticsEvent.screenView(
            "ConfirmationAbortedDadJourney",
            "A2W_ANR_SELECTOTHERWAY2DMD"
        )
    }
}
