/*
 * Shows a view-based error screen for a BRP with no chip detected, offering three buttons.
 * onCreateView inflates the binding and onDestroyView clears it, so every binding!! call depends
 * on running between those two. onViewCreated wires each button to handleOption and observes
 * noChipViewModel.navigationEvents, calling x_2.i(this).k() for each event. onResume logs a screen
 * event titled with the header text. handleOption turns an option into an analytics event and a
 * navigation target, logs the event, navigates, and then replaces the view model's
 * navigationEvents with a new EventLiveData.
 */
package uk.gov.garrivel.brp.errors

import analyticsevents.AnalyticsEvent
import analyticsparams.ButtonEvent
import analyticsparams.RequiredAnalyticsParams
import analyticsparams.ScreenEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import brperrors.BaseErrorFragment
import brperrors.ContinueToScanOption
import brperrors.NoChipPrimaryOption
import brperrors.NoChipSecondaryOption
import brperrors.ScanAgainDirections
import com.google.android.material.button.MaterialButton
import helpers.confirmIdentityAnotherWayNavModel
import helpers.confirmationAbortedNavModel
import i6.x_2
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import l4.a_2
import livedata.EventLiveData
import logging.AnalyticsLogger
import navgraph.NavigationCompanion
import navigation.safeNavigate
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import viewbinding.FragmentBrpNoChipErrorBinding

/**
 * Shown when no chip is detected on a BRP
 */
class BrpNoChipErrorFragment : BaseErrorFragment(1), JourneyOptionHandler {

    /**
     * Non-null only from onCreateView until onDestroyView; reading it outside that window throws.
     */
    private var binding: FragmentBrpNoChipErrorBinding? = null

    private val noChipViewModel: BrpNoChipErrorViewModel by viewModels()
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val _tag = BrpNoChipErrorFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The base class's view is not used; the view returned is the binding root.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentBrpNoChipErrorBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed; it is
        // attached to whichever EventLiveData instance is current at this moment.
        noChipViewModel.navigationEvents.observe(viewLifecycleOwner) {
            x_2.i(this).k()
        }

        with(binding!!) {
            primaryButton.setOnClickListener {
                handleOption(NoChipPrimaryOption)
            }
            continueToScanButton.setOnClickListener {
                handleOption(ContinueToScanOption)
            }
            secondaryButton.setOnClickListener {
                handleOption(NoChipSecondaryOption)
            }
        }
    }

    /**
     * Runs on every resume, so coming back to this screen logs the screen event again; the title
     * is read from the header view.
     */
    override fun onResume() {
        super.onResume()

        val screenEvent = AnalyticsEvent.combine(
            ScreenEvent(
                log = _tag,
                type = "ERROR_SCREEN",
                screenTitle = binding!!.header.text.toString(),
            ),
            RequiredAnalyticsParams(DocumentType.BRP),
        )
        analyticsLogger.log(permissionConditions, screenEvent)
    }

    override fun onDestroyView() {
        // Cleared before super so no later code holds the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }

    /**
     * Logs the pressed button and navigates for the chosen option.
     */
    override fun handleOption(option: JourneyOption) {
        // Any option not listed gives (null, null), so nothing is logged and nothing is navigated.
        val (analyticsEvent, navArgs) = when (option) {
            // Retry scanning builds ScanAgainDirections with the fixed arguments shown.
            NoChipPrimaryOption -> with(binding!!) {
                Pair(
                    buildButtonEvent(primaryButton),
                    ScanAgainDirections(100, false),
                )
            }

            // The nav models here use "ERROR_SCREEN" as the first key and "brp_no_chip_error" as
            // the screen key.
            NoChipSecondaryOption -> with(binding!!) {
                Pair(
                    buildButtonEvent(secondaryButton),
                    NavigationCompanion.confirmIdentityAnotherWay(
                        confirmIdentityAnotherWayNavModel(
                            requireContext(),
                            "ERROR_SCREEN",
                            "brp_no_chip_error",
                            webUrlViewModel.webUrl(),
                            true,
                        ),
                        confirmationAbortedNavModel(requireContext(), "brp_no_chip_error"),
                    ),
                )
            }

            // Continue-to-scan passes the action id fromBrpNoChipErrorToConfirmation to a_2.
            ContinueToScanOption -> with(binding!!) {
                Pair(
                    buildButtonEvent(continueToScanButton),
                    a_2(R.id.fromBrpNoChipErrorToConfirmation),
                )
            }

            else -> Pair(null, null)
        }

        // The event is logged before navigation, while the button text is still taken from the
        // live view.
        analyticsEvent?.let { analyticsLogger.log(permissionConditions, analyticsEvent) }
        navArgs?.let { safeNavigate(navArgs) }

        // Start from fresh navigation events once an option has been handled
        noChipViewModel.navigationEvents = EventLiveData()
    }

    companion object {
        /**
         * Builds a BRP error-screen button event whose log is the button's current label, with no
         * destination.
         */
        fun buildButtonEvent(button: MaterialButton) =
            AnalyticsEvent.combine(
                ButtonEvent(
                    log = button.text.toString(),
                    type = "ERROR_SCREEN",
                ),
                RequiredAnalyticsParams(DocumentType.BRP),
            )
    }
}
