/*
 * Shows a Compose error page for a BRP whose photo ID could not be confirmed. The page content is
 * built once as errorPageParameters when the fragment is created. onCreateView hosts it in a
 * ComposeView through ErrorRoute. The primary button calls
 * navigationEvents.onConfirmAnotherWayButtonPressed when pressed. onViewCreated logs a single
 * combined event made of a screen event, an "Invalid Photo ID" error event and the BRP parameters,
 * with the screen title taken from the page's subtitle entry.
 */
package uk.gov.garrivel.brp.errors

import analyticsevents.AnalyticsEvent
import analyticsparams.ErrorEvent
import analyticsparams.RequiredAnalyticsParams
import analyticsparams.ScreenEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import brperrors.BaseErrorFragment
import helpers.getTextEntry
import javax.inject.Inject
import logging.AnalyticsLogger
import navevents.NavigationEvents
import permissions.PermissionConditions
import uicomponents.ButtonIcon
import uicomponents.ButtonIconInfo
import uicomponents.LinkColors
import uicontent.ContentParameters
import uiicons.IconParameters
import uk.gov.garrivel.R
import uk.gov.garrivel.pages.errors.ErrorPageParameters
import uk.gov.garrivel.pages.errors.ErrorRoute
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.information.InformationParameters

/**
 * Shown when the photo ID on a BRP could not be confirmed.
 */
internal class BrpPhotoIDErrorFragment : BaseErrorFragment(2) {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var navigationEvents: NavigationEvents

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Built at construction, before injection runs; the navigationEvent lambda reads the lateinit
     * navigationEvents only when the button is pressed, so it works once injection has happened
     * and would throw if pressed before.
     */
    private val errorPageParameters = ErrorPageParameters(
        primaryOptionEntry = ButtonParameters(
            buttonIcon = ButtonIcon(
                buttonIconInfo = ButtonIconInfo(),
                iconAsset = IconParameters(
                    iconId = R.drawable.ic_external_site,
                ),
            ),
            navigationEvent = { navigationEvents.onConfirmAnotherWayButtonPressed() },
            buttonText = R.string.confirmAnotherWayPrimaryButton,
        ),
        informationEntry = InformationParameters(
            descriptionEntry = ContentParameters(
                contentItems = listOf(
                    GdsContentText.GdsContentTextString(
                        textId = intArrayOf(
                            R.string.brpIncorrectPhotoIDParagraphOne,
                        ),
                        subtitleId = R.string.cannotConfirmIDPhoto,
                    ),
                    GdsContentText.GdsContentTextString(
                        textId = intArrayOf(
                            R.string.brpIncorrectPhotoIDParagraphTwo,
                        ),
                    ),
                ),
                linksWithColors = LinkColors(),
            ),
            leadingIcon = IconParameters(
                iconId = R.drawable.ic_error,
            ),
        ),
    )

    /**
     * No XML layout: inflater, container and savedInstanceState are unused, and the view is a
     * ComposeView built from the fragment's context.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ErrorRoute(
                    errorPageParameters = errorPageParameters,
                )
            }
        }
    }

    /**
     * Logs once for each view creation, not on each resume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The screen title resolves the page's subtitle entry to text; the !! throws if
        // errorPageParameters yields no subtitle entry.
        analyticsLogger.logEvents(
            permissionConditions,
            AnalyticsEvent.combine(
                ScreenEvent(
                    log = BrpPhotoIDErrorFragment::class.java
                        .simpleName,
                    type = "ERROR_SCREEN",
                    screenTitle = resources.getTextEntry(
                        context = requireContext(),
                        textEntry = errorPageParameters.getSubtitleEntry()!!,
                    ),
                ),
                ErrorEvent("Invalid Photo ID", null),
                RequiredAnalyticsParams(
                    DocumentType.BRP,
                ),
            ),
        )
    }

    companion object
}
