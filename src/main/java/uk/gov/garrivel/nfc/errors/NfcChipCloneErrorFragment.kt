/*
 * Shows the error screen for a passport chip clone error and lets the user either try the scan
 * again or confirm their identity another way. configureErrorScreen fills in the screen text and
 * logs one screen-view event. onOptionSelected then maps the chosen JourneyOption to an optional
 * analytics event and an optional navigation target. It logs the event first and then navigates.
 * Both the analytics payloads and the try-again destination depend on the document type currently
 * held by the injected passport reader.
 */
package uk.gov.garrivel.nfc.errors

import analytics.AnalyticsEvent
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import errorscreen.ConfirmAnotherWayViewModel
import eventparams.ButtonClickParam
import eventparams.DocumentTypeParam
import eventparams.RequestParam
import eventparams.ScreenViewed
import extensions.createConfirmationAbortedNavModel
import extensions.getStringResource
import handover.NfcPassportReader
import io.ktor.http.HttpStatusCode
import javax.inject.Inject
import journeyoptions.JourneyOption
import navhelpers.navigate
import navigation.NavigationCompanion
import nfcerrors.ErrorScreenFragment
import nfcerrors.RequiredAnalyticsParams
import permissions.PermissionConditions
import tracking.AnalyticsLogger
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

/** Error screen for a passport chip clone error.
 * Offers trying the scan again or confirming identity another way. */
@AndroidEntryPoint
class NfcChipCloneErrorFragment : ErrorScreenFragment() {

    /**
     * Source of documentType; the getter below reads it afresh on every access, so analytics and
     * navigation use whatever type the reader holds at that moment.
     */
    @Inject
    lateinit var syvaLiaSessionReader: NfcPassportReader

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Class simple name, passed to ScreenViewed as the screen identifier.
     */
    private val _tag = NfcChipCloneErrorFragment::class.java.simpleName

    /**
     * Supplies the request URL and method that the screen-view event reports.
     */
    private val navArgs: RequiredAnalyticsParams by navArgs()
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    private val documentType: DocumentType
        get() = syvaLiaSessionReader.documentType

    /**
     * Sets the title, subtitle and button text, then logs the screen view. The title string is
     * reused as the event's screen title, so the logged title matches what is displayed.
     */
    override fun configureErrorScreen(viewModel: ConfirmAnotherWayViewModel) {
        val title = requireContext().getString(R.string.somethingWentWrongTitle)
        viewModel.setTitle(title)
        viewModel.setSubtitle(resources.getString(R.string.nfcRetrySubtitle))
        viewModel.setButtonText(resources.getString(R.string.tryAgainButton))

        // The request parameter always reports HttpStatusCode.BadRequest (400), whatever status
        // the failed request actually returned.
        analyticsLogger.logEvents(
            permissionConditions,
            AnalyticsEvent.fromParams(
                ScreenViewed(
                    _tag,
                    "ERROR_SCREEN",
                    title,
                    requestParam = RequestParam(
                        navArgs.requestUrl,
                        navArgs.requestMethod,
                        HttpStatusCode.BadRequest.value
                    ),
                ),
                DocumentTypeParam(documentType)
            )
        )
    }

    /**
     * Every when branch assigns both event and navigation, because Kotlin requires these
     * uninitialised vals to be definitely assigned before the calls at the end. Unrecognised
     * options leave both null, so nothing happens.
     */
    override fun onOptionSelected(option: JourneyOption) {
        val event: AnalyticsEvent?
        val navigation: NavDirections?

        when (option) {
            // Logs a generic-link button click and routes to the confirm-another-way flow. The
            // same "passport_chip_clone_error" label is used for both the web URL model and the
            // aborted model.
            ConfirmAnotherWayViewModel.ConfirmAnotherWayOption -> {
                event = AnalyticsEvent.fromParams(
                    ButtonClickParam(
                        resources.getStringResource(requireContext(), R.string.confirmAnotherWayPrimaryButton),
                        "ERROR_SCREEN",
                        linkType = "generic link",
                    ),
                    DocumentTypeParam(documentType)
                )

                navigation = NavigationCompanion.toConfirmIdentityAnotherWay(
                    model = webUrlViewModel.getWebUrlNavModel(
                        context = this.requireContext(),
                        event = NFC_SCAN_CNFRMIDEN_EVENT,
                        eventLabelSuffix = "passport_chip_clone_error",
                        addEventLabelSuffixToError = true
                    ),
                    confirmationAbortedNavModel = createConfirmationAbortedNavModel(
                        context = this.requireContext(),
                        label = "passport_chip_clone_error",
                    )
                )
            }

            // Logs the try-again click with the button's label, then picks a retry journey from
            // the document type.
            ConfirmAnotherWayViewModel.TryAgainOption -> {
                event = AnalyticsEvent.fromParams(
                    ButtonClickParam(
                        resources.getStringResource(requireContext(), R.string.tryAgainButton),
                        "ERROR_SCREEN",
                    ),
                    DocumentTypeParam(documentType)
                )

                // Because this when produces a value, every DocumentType constant needs a branch
                // here. UNDEFINED and DRIVING_LICENCE give null, so the click is logged but the
                // screen stays put.
                navigation = when (documentType) {
                    DocumentType.UNDEFINED -> null
                    DocumentType.NFC_PASSPORT -> NavigationCompanion.syncSdkSessionToPassportJourney()
                    DocumentType.BRP -> NavigationCompanion.syncSdkSessionToBrpJourney()
                    DocumentType.DRIVING_LICENCE -> null
                }
            }

            else -> {
                event = null
                navigation = null
            }
        }

        // Logging runs before navigation, so the click is recorded even if navigate moves off this
        // fragment.
        event?.let { analyticsLogger.logEvent(permissionConditions, it) }
        navigation?.let { navigate(it) }

    }

    companion object {
        /**
         * Event name handed to getWebUrlNavModel for the confirm-another-way route.
         */
        private const val NFC_SCAN_CNFRMIDEN_EVENT = "ERROR_NFC_SCAN_CNFRMIDEN"
    }
}
