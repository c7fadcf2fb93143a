/*
 * Shows the passport no-chip error screen and turns its three button presses into analytics events
 * and navigation. A click only publishes a NoChipOption to the ErrorViewModel; the fragment
 * observes that view model's store, and handleNavigation maps the option to a button event and a
 * destination, navigates, then swaps in a fresh store. The screen-view event goes out each time
 * the view is created. The binding exists only between onCreateView and onDestroyView, and
 * handleNavigation reads button labels from it, so it must run only while the view is alive.
 */
package uk.gov.renriria.sdk.passport.errors

import analytics.buttonEvent
import analytics.dispatchPermittedEvents
import analytics.screenViewEvent
import app.analytics.ToggleControl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import app.base.BaseInjectedFragment
import onboarding.navigation.NavModelFactory
import databinding.PassportNoChipErrorBinding
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import events.EventLiveData
import javax.inject.Inject
import app.reader.ReaderViewModel
import navigation.JourneyAware
import navigation.NavigationOption
import utils.navigate
import passporterrors.NoChipOption
import passport.error.fragments.ErrorViewModel
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.passport.R
import uk.gov.renriria.sdk.passport.photo.confirmation.PassportPhotoConfirmationFragment
import uk.gov.renriria.sdk.passport.photo.scanner.PassportPhotoScannerFragment
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

class PassportNoChipErrorFragment : BaseInjectedFragment(21), JourneyAware {
    companion object {
        /**
         * Built once for the class and shared by every instance; dispatched from onViewCreated
         * each time a view is created.
         */
        val analyticsEvent =
            screenViewEvent("PassportNoChipErrorFragment", "NO_CHIP", DocumentType.NFC_PASSPORT)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment holds no views after they
     * are destroyed; every `!!` read throws if it runs outside that window.
     */
    private var binding: PassportNoChipErrorBinding? = null

    /**
     * Fragment-scoped, so it outlives configuration changes; its store carries the published
     * options to handleNavigation.
     */
    private val viewModel: ErrorViewModel by viewModels()

    /**
     * Also fragment-scoped through viewModels(); used only for formatMessage, which supplies the
     * web handback URL for the confirm-another-way model.
     */
    private val journeyViewModel: ReaderViewModel by viewModels()

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    override fun handleNavigation(journeyOption: NavigationOption) {
        // Each branch yields an (event, directions) pair; an option this screen doesn't know
        // yields null to null, so nothing is logged and nothing navigates.
        val (event, navDir) =
            when (journeyOption) {
                // Builds two models for the global confirm-another-way destination: the confirm
                // model with global = true and the handback URL, and an aborted model for the same
                // section.
                NoChipOption.SecondaryButton -> {
                    val event =
                        buttonEvent(
                            binding!!.secondaryButton.text.toString(),
                            "passport_no_chip_error",
                            ConfirmIdentityAnotherWayFragment::class.java.name,
                        )
                    event to
                        GlobalConfirmAnotherWayDirections(
                            model = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                                requireContext(),
                                analyticsScreenName = "NO_CHIP",
                                section = "passport_no_chip_error",
                                webHandbackUrl = journeyViewModel.formatMessage(),
                                global = true,
                            ),
                            abortedModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                                requireContext(),
                                section = "passport_no_chip_error",
                            ),
                        )
                }
                NoChipOption.ContinueToScanButton -> {
                    val event =
                        buttonEvent(
                            binding!!.continueToScanButton.text.toString(),
                            "passport_no_chip_error",
                            PassportPhotoConfirmationFragment::class.java.name,
                        )
                    event to
                        ActionOnlyNavDirections(R.id.action_launch_photo_scan_fragment)
                }
                NoChipOption.PrimaryButton -> {
                    val event =
                        buttonEvent(
                            binding!!.primaryButton.text.toString(),
                            "passport_no_chip_error",
                            PassportPhotoScannerFragment::class.java.name,
                        )
                    event to
                        ActionOnlyNavDirections(R.id.action_launch_chip_scan_fragment)
                }
                else -> null to null
            }
        // The permissions value is the concatenation of two string resources; the event is passed
        // with it and the injected conditions to dispatchPermittedEvents.
        if (event != null) {
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) +
                        requireContext().getString(R.string.ga_secondary_key),
                ),
                permissionConditions,
                event,
            )
        }

        if (navDir != null) {
            // The observer registered in onViewCreated stays attached to the old store, so the new
            // instance is observed only after the view is created again.
            navigate(navDir)

            // Replace the events so the handled option is not delivered again
            viewModel.store = EventLiveData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = PassportNoChipErrorBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super so nothing reaches the old views during teardown.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) +
                    requireContext().getString(R.string.ga_secondary_key),
            ),
            permissionConditions,
            analyticsEvent,
        )

        // Observing with viewLifecycleOwner means LiveData delivers only while the view is
        // started, so handleNavigation never runs after binding has been nulled.
        viewModel.store.observe(
            viewLifecycleOwner,
            { option -> handleNavigation(option) },
        )

        // The run block does not use its receiver; a click only publishes the option, and the
        // observer above does the logging and navigation.
        binding!!.primaryButton.setOnClickListener {
            binding!!.primaryButton.run {
                viewModel.publishJourneyOption(NoChipOption.PrimaryButton)
            }
        }

        binding!!.continueToScanButton.setOnClickListener {
            binding!!.continueToScanButton.run {
                viewModel.publishJourneyOption(NoChipOption.ContinueToScanButton)
            }
        }

        binding!!.secondaryButton.setOnClickListener {
            binding!!.secondaryButton.run {
                viewModel.publishJourneyOption(NoChipOption.SecondaryButton)
            }
        }
    }
}
