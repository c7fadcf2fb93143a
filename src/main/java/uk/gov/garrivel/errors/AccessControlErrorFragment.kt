/*
 * Shows a Compose error page with a retake button and a prove-another-way button, built from fixed
 * default parameters. renderError replaces each button's click handler with a call to navigate.
 * When the host activity is a NavHostProvider, navigate asks two selectors for analytics data and
 * navigation directions and acts on whichever are non-null. onViewCreated builds
 * requiredParameters from the reader's document type, and onResume reads them for BRP documents,
 * so onViewCreated must run before onResume.
 */
package uk.gov.garrivel.errors

import accesscontrol.AccessControlErrorFragmentArgs
import accesscontrol.AccessControlErrorOption
import accesscontrol.NavHostProvider
import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import content.ContentParameters
import errorpage.ErrorPage
import events.AnalyticsData
import extensions.navigate
import icons.IconParameters
import journey.JourneyOption
import journey.JourneyOptionHandler
import parameters.RequiredAnalyticsParams
import parameters.ScreenViewParams
import permissions.PermissionConditions
import selectors.IdCheckErrorAnalyticsSelector
import selectors.IdCheckErrorNavigationSelector
import types.PrimaryButtonType
import types.SecondaryButtonType
import types.TitleType
import uk.gov.garrivel.R
import uk.gov.garrivel.pages.errors.ErrorPageParameters
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.information.InformationParameters
import syvalia.NfcPassportReader

class AccessControlErrorFragment : BaseFragment(), JourneyOptionHandler {
    companion object {
        /**
         * The onClick handlers here are empty; renderError swaps in real ones. The subtitle and
         * title strings are passed to the text content, and the error icon uses size 100.
         */
        val defaultParameters = ErrorPageParameters(
            ButtonParameters(
                buttonType = PrimaryButtonType(),
                onClick = {},
                text = R.string.retakeButton,
            ),
            InformationParameters(
                ContentParameters(
                    listOf(
                        GdsContentText.GdsContentTextString(
                            intArrayOf(R.string.nfcIncorrectSubtitle),
                            R.string.nfcIncorrectTitle,
                        )
                    ),
                    TitleType(),
                ),
                IconParameters(R.drawable.ic_error, null, 100F),
            ),
            ButtonParameters(
                buttonType = SecondaryButtonType(),
                onClick = {},
                text = R.string.confirmAnotherWayPrimaryButton,
            ),
        )

        /**
         * Copies the parameters with new click handlers. A null secondary button stays null, so
         * the page then has no second button.
         */
        @Composable
        fun renderError(
            parentFragment: AccessControlErrorFragment,
            parameters: ErrorPageParameters,
        ) {
            ErrorPage(
                parameters.copy(
                    primaryButtonParameters = parameters.primaryButtonParameters.run {
                        copy(
                            onClick = {
                                parentFragment.navigate(AccessControlErrorOption.Retake)
                            }
                        )
                    },
                    secondaryButtonParameters = parameters.secondaryButtonParameters?.run {
                        copy(
                            onClick = {
                                parentFragment.navigate(AccessControlErrorOption.ProveAnotherWay)
                            }
                        )
                    }
                )
            )
        }
    }

    /**
     * Set in onViewCreated and read in onResume for BRP documents.
     */
    private lateinit var requiredParameters: RequiredAnalyticsParams

    private val _tag = "AccessControlErrorFragment"

    lateinit var analyticsLogger: AnalyticsLogger

    lateinit var permissionConditions: PermissionConditions

    /**
     * Its document type decides both the required analytics parameters and which event onResume
     * logs.
     */
    lateinit var syvaLiaSessionReader: NfcPassportReader

    /**
     * If the activity is not a NavHostProvider, the option is ignored and nothing is logged.
     */
    override fun navigate(option: JourneyOption) {
        val activity = requireActivity()
        if (activity is NavHostProvider) {
            val idCheckErrorNavigationSelector = IdCheckErrorNavigationSelector(activity)
            val navDirections = idCheckErrorNavigationSelector.select(option)
            // Analytics for the option is logged before navigating. Either selector may return
            // null, and then that step is skipped.
            val criDirections = IdCheckErrorAnalyticsSelector(activity).select(option)
            if (criDirections != null) {
                analyticsLogger.log(permissionConditions, criDirections)
            }
            if (navDirections != null) {
                navigate(navDirections)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setContent {
            renderError(
                parentFragment = this@AccessControlErrorFragment,
                parameters = defaultParameters
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Retrieve error screen title to use as the screen name.
        val currentLocation = requireContext().getString(R.string.nfcIncorrectTitle)
        val endpoint = errorArgsProvider.endpoint
        val reason = errorArgsProvider.reason
        val documentType = syvaLiaSessionReader.documentType

        // Example: for BRP, a screen view is logged with "ERROR_SCREEN" and the title as the
        // location; for any other type, including UNDEFINED, an error event is logged with the
        // endpoint and reason.
        val screenViewAnalyticsData = when (documentType) {
            DocumentType.BRP -> {
                AnalyticsData.fromParameters(
                    ScreenViewParams(_tag, "ERROR_SCREEN", currentLocation),
                    requiredParameters,
                )
            }
            else -> {
                AnalyticsData.errorEvent(
                    _tag,
                    "ERROR_DOCUMENT_INVALID",
                    endpoint,
                    reason,
                    documentType
                )
            }
        }

        analyticsLogger.logAll(permissionConditions, screenViewAnalyticsData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured once per view. If the reader's document type changes later, onResume branches
        // on the new type but still uses these parameters.
        requiredParameters = RequiredAnalyticsParams(syvaLiaSessionReader.documentType)
    }

    /**
     * Resolved lazily from navigation arguments and read only in onResume.
     */
    private val errorArgsProvider by navArgs<AccessControlErrorFragmentArgs>()

}
