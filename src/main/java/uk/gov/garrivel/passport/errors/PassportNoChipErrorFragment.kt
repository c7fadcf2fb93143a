/*
 * Shows the error screen for a passport with no chip and offers three choices: scan a photo,
 * continue to confirmation, or confirm another way. Button clicks and values posted to the view
 * model's event all go through onOptionSelected. That method maps each option to a pair of
 * analytics event and navigation directions, logs the event, navigates, and then swaps the view
 * model's event for a new one. The binding exists only from onCreateView to onDestroyView, and
 * every binding!! in this class relies on being called inside that window.
 */
package uk.gov.garrivel.passport.errors

import directions.GlobalDirections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import analytics.AnalyticsEvent

import com.google.android.material.button.MaterialButton

import viewbindings.NoChipErrorBinding

import events.SingleLiveEvent

import base.BaseFragment

import navmodels.NavModelFactory

import passporterrors.AnotherWayOption
import passporterrors.ContinueToConfirmationOption
import passporterrors.ScanPhotoOption

import routing.NavigationSupport

import journey.JourneyOption
import journey.JourneyOptionHandler

import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.passport.photo.confirmation.PassportPhotoConfirmationFragment
import uk.gov.garrivel.passport.photo.scanner.PassportPhotoScannerFragment
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

import tracking.AnalyticsLogger
import permissions.PermissionConditions

import javax.inject.Inject

class PassportNoChipErrorFragment :
    BaseFragment(7),
    JourneyOptionHandler {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * The binding is nullable so that it can be dropped when the view is destroyed while the
     * fragment itself lives on.
     */
    private var binding: NoChipErrorBinding? = null

    /**
     * viewModels ties this view model to the fragment rather than to its view, so its event
     * outlives view recreation and can be observed again.
     */
    val noChipViewModel by viewModels<PassportNoChipErrorViewModel>()
    private val webUrlViewModel by viewModels<WebUrlViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val newBinding = NoChipErrorBinding.inflate(inflater, container)
        binding = newBinding
        val root: NestedScrollView = newBinding.root
        return root
    }

    override fun onDestroyView() {
        // The binding is cleared before super so that the view hierarchy being destroyed is no
        // longer referenced.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticsLogger.logEvent(permissionConditions, analyticsEventName)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so an
        // option posted to the event follows the same path as a button click.
        noChipViewModel.event.observe(viewLifecycleOwner) {
            onOptionSelected(it)
        }

        with(binding!!) {
            (primaryButton as MaterialButton).setOnClickListener {
                onOptionSelected(ScanPhotoOption)
            }
            (continueToScanButton as MaterialButton).setOnClickListener {
                onOptionSelected(ContinueToConfirmationOption)
            }
            (secondaryButton as MaterialButton).setOnClickListener {
                onOptionSelected(AnotherWayOption)
            }
        }
    }

    override fun onOptionSelected(option: JourneyOption) {
        // Every branch returns an event paired with directions. The else branch gives null to
        // null, so an unknown option logs nothing and navigates nowhere.
        val (analyticsEvents: AnalyticsEvent?, navigation: NavDirections?) = when (option) {
            ScanPhotoOption ->
                buildAnalyticsEvent(
                    view = binding!!.primaryButton as MaterialButton,
                    destination = PassportPhotoScannerFragment::class.java.name
                ) to
                    ActionOnlyNavDirections(R.id.fromPassportNoChipErrorToPassportImageScanner)

            // This branch builds nav models with the screen identifier passport_no_chip_error and
            // the handback URL from webUrlViewModel, and pairs them with the global another-way
            // action.
            AnotherWayOption -> {
                val event = buildAnalyticsEvent(
                    view = binding!!.secondaryButton as MaterialButton,
                    destination = ConfirmIdentityAnotherWayFragment::class.java.name
                )
                val webJourneyNav: ConfirmIdentityAnotherWayNavModel = NavModelFactory.confirmIdentityAnotherWay(
                    requireContext(),
                    "NO_CHIP",
                    "passport_no_chip_error",
                    webUrlViewModel.buildHandbackUrl(),
                    true
                )
                val confirmationAbortedNav: ConfirmationAbortedNavModel = NavModelFactory.confirmationAborted(
                    requireContext(),
                    "passport_no_chip_error"
                )
                event to
                    GlobalDirections.toConfirmIdentityAnotherWay(webJourneyNav, confirmationAbortedNav)
            }

            // The event is labelled with the continue button's text and names the confirmation
            // fragment's class as its destination.
            ContinueToConfirmationOption ->
                buildAnalyticsEvent(
                    view = binding!!.continueToScanButton as MaterialButton,
                    destination = PassportPhotoConfirmationFragment::class.java.name
                ) to
                    ActionOnlyNavDirections(R.id.fromPassportNoChipErrorToConfirmation)

            else -> null to null
        }

        // The analytics event is logged before navigation, so it is recorded even if navigation
        // moves this fragment off screen.
        analyticsEvents?.let { analyticsLogger.logEvent(permissionConditions, it) }
        navigation?.let {
            NavigationSupport.navigate(this, it)
            // After navigating, the event is replaced with a fresh SingleLiveEvent, which the
            // current view observes as well. When this view is created again, the new observer
            // attaches to an event that holds no earlier option.
            noChipViewModel.event.removeObservers(viewLifecycleOwner)
            noChipViewModel.event = SingleLiveEvent()
            noChipViewModel.event.observe(viewLifecycleOwner) {
                onOptionSelected(it)
            }
        }
    }

    /**
     * Builds a button event from the fixed screen ID, the button's current text and the
     * destination class name. For ScanPhotoOption, for example, the parts are
     * passport_no_chip_error, the primary button's label and the full class name of
     * PassportPhotoScannerFragment.
     */
    private fun buildAnalyticsEvent(view: MaterialButton, destination: String) = AnalyticsEvent.build(
        "passport_no_chip_error",
        view.text.toString(),
        destination
    )

    companion object {
        // The screen-view event carries DocumentType.NFC_PASSPORT along with the screen and
        // journey names, and onViewCreated logs it.
        private val analyticsEventName = AnalyticsEvent.create("PassportNoChipErrorFragment", "NO_CHIP", DocumentType.NFC_PASSPORT)
    }
}
