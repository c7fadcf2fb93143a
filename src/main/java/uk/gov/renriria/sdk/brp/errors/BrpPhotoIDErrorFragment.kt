/*
 * Shows a Compose error page, and sends one analytics event each time the view is created.
 * onCreateView returns a ComposeView whose content, ErrorContent, builds the page parameters and
 * draws ErrorPage inside GdsTheme. The page has two text blocks, an icon and one button that pops
 * the back stack. onViewCreated merges three parameter objects into a map and dispatches the event
 * through the logger. The lateinit logger and conditions must be assigned before onViewCreated,
 * because it reads them straight away.
 */
package uk.gov.renriria.sdk.brp.errors

import helpers.dispatchPermittedEvents

import app.base.BaseInjectedFragment

import app.dispatch2.StringResolver

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.navigation.fragment.findNavController

import events.AnalyticsEvent

import logging.AnalyticsLogger

import permissions.PermissionConditions

import analytics7.AnalyticsParameter
import analytics7.DigitalIdentityParameters
import analytics7.ErrorParameters
import analytics7.NamedEventParameter

import onboarding.navigation.ConfirmIdentityAnotherWayNavigator

import styles.ButtonContentStyle
import styles.ButtonStyleParameters
import styles.TextStyleParameters

import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.pages.errors.ErrorPage
import uk.gov.renriria.pages.errors.ErrorPageParameters
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.information.InformationParameters

import theme.GdsTheme
import uk.gov.renriria.sdk.brp.R

import app.ui.section.ContentSection
import app.icon.IconParameters

class BrpPhotoIDErrorFragment : BaseInjectedFragment(0) {

    companion object {
        const val LOG_TAG = "BrpPhotoIDErrorFragment"
        const val LOG_TAG_SCREEN = "ERROR_SCREEN"
    }

    lateinit var permissionConditions: PermissionConditions
    lateinit var analyticsLogger: AnalyticsLogger
    lateinit var confirmAnotherWayBuilder: ConfirmIdentityAnotherWayNavigator
    /**
     * Reassigned every time ErrorContent composes, so it holds the parameters of the latest
     * composition.
     */
    lateinit var errorPageParameters: ErrorPageParameters
    /**
     * Last in the merge order, so its keys override any matching keys from the parameters before
     * it.
     */
    val journeyParameters: DigitalIdentityParameters = DigitalIdentityParameters(DocumentType.BRP.journeyType)

    /**
     * The first block has the body text formatted with the pdc_nation string and uses the heading
     * resource. The second block has the continue text and no heading.
     */
    @Composable
    fun ErrorContent() {
        val textStyle = TextStyleParameters(0)
        val contentSection = ContentSection(
            listOf(
                GdsContentText.GdsContentTextString(
                    arrayListOf(
                        stringResource(
                            R.string.brp_photo_id_error_body,
                            stringResource(R.string.pdc_nation)
                        )
                    ),
                    R.string.brp_photo_id_error_heading,
                ),
                GdsContentText.GdsContentTextString(
                    arrayListOf(stringResource(R.string.brp_photo_id_error_body_continue)),
                ),
            ),
            headingSize = textStyle,
        )
        val buttonStyle = ButtonStyleParameters(ButtonContentStyle(0), IconParameters(2131230920))
        val buttonParameters = ButtonParameters(
            buttonStyle,
            onClick = { findNavController().popBackStack() },
            text = 2131951749,
        )
        val informationParameters = InformationParameters(
            contentSection,
            IconParameters(2131230919),
        )
        // Stored on the fragment as well as passed to ErrorPage.
        errorPageParameters = ErrorPageParameters(buttonParameters, informationParameters)
        GdsTheme(false) {
            ErrorPage(errorPageParameters)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        // ErrorContent runs inside the ComposeView, so stringResource and findNavController
        // resolve against this fragment's view.
        composeView.setContent { ErrorContent() }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val logger = analyticsLogger
        val permissions = AnalyticsPermissions(
            requireContext().getString(R.string.ga_primary_key) +
                requireContext().getString(R.string.ga_secondary_key),
        )
        val conditions = permissionConditions
        // The heading is resolved here, outside Compose, so the event carries the same heading the
        // page shows.
        val headingText = StringResolver.resolve(resources, requireContext(), R.string.brp_photo_id_error_heading)
        val analyticsParameters = arrayOf<AnalyticsParameter>(
            NamedEventParameter(LOG_TAG, LOG_TAG_SCREEN, headingText),
            ErrorParameters("Invalid Photo ID", null),
            journeyParameters,
        )
        // Each parameter adds its entries to the event's property map
        val eventParameters = LinkedHashMap<String, Any?>()
        // putAll runs in array order, so a key that appears in more than one parameter keeps the
        // value from the later one: journeyParameters overrides ErrorParameters, which overrides
        // NamedEventParameter.
        for (parameter in analyticsParameters) {
            eventParameters.putAll(parameter.asMap())
        }
        // If no parameter supplied a String "eventName", the event is sent as "screen_view".
        val eventName = eventParameters["eventName"] as? String ?: "screen_view"

        // Sent on every onViewCreated, so recreating the view sends the event again.
        logger.dispatchPermittedEvents(permissions, conditions, AnalyticsEvent(eventName, eventParameters))
    }
}
