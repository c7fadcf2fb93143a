/*
 * Shows a Compose error page for an access-control failure and turns its two buttons into
 * analytics events plus navigation. onCreateView hosts Content in a ComposeView. Content builds
 * the page parameters, and ErrorPageContent swaps their empty clicks for handleNavigation calls:
 * primary as RetryAction and secondary as DetailAction. handleNavigation asks the host activity,
 * when it is a ComponentHost, for an event and destination pair, logs the event and then
 * navigates. onViewCreated fills requiredParameters from the session's journey type before
 * onResume logs the screen view, which for BRP documents merges those parameters into a named
 * event and otherwise uses a generic error event.
 */
package uk.gov.renriria.sdk.errors

import app.errors.DetailAction
import actions.RetryAction
import app.analytics.ToggleControl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import app.base.BaseInjectedFragment
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavArgsLazy
import errors.AccessControlErrorFragmentArgs
import errors.ComponentHost
import events.AnalyticsEvent
import handover.WebHandoverSessionReader
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvents
import app.icon.IconParameters
import javax.inject.Inject
import navigation.JourneyAware
import navigation.NavigationOption
import analytics7.AnalyticsParameter
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import permissions.PermissionConditions
import app.ui.section.ContentSection
import styles.ButtonContentStyle
import styles.TextStyleParameters
import theme.GdsTheme
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.pages.errors.ErrorPage
import uk.gov.renriria.pages.errors.ErrorPageParameters
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.information.InformationParameters
import utils.navigate

/**
 * Error screen shown when access control fails. Both buttons route through onOptionSelected, which
 * logs an analytics event and navigates via the hosting ComponentHost.
 */
class AccessControlErrorFragment : BaseInjectedFragment(14), JourneyAware {
    /**
     * Asks the host for an (event, destination) pair. RetryAction uses the secondary pair.
     * DetailAction uses the primary pair, which is told whether the host session's document type
     * is BRP. Any other option gives (null, null), so nothing is logged or navigated.
     */
    override fun handleNavigation(option: NavigationOption) {
        // If the activity is not a ComponentHost, the selection is ignored: no event is logged
        // and no navigation happens.
        val errorScreenHost = requireActivity() as? ComponentHost

        errorScreenHost?.let {
            // Takes the pair's second element as the destination; the same when runs again below
            // for the first element, so the host's create method is called twice per click.
            val navDirection =
                when (option) {
                    RetryAction -> it.createSecondaryButtonPair()
                    DetailAction ->
                        it.createPrimaryButtonPair(
                            it.syvaLiaSession.documentType == DocumentType.BRP,
                        )
                    else -> null to null
                }.second

            val analyticsEvent =
                when (option) {
                    RetryAction -> it.createSecondaryButtonPair()
                    DetailAction ->
                        it.createPrimaryButtonPair(
                            it.syvaLiaSession.documentType == DocumentType.BRP,
                        )
                    else -> null to null
                }.first

            // A null event skips logging only; navigation below still runs when a destination
            // exists. Logging is dispatched before navigate is called.
            analyticsEvent?.let { event ->
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                        requireContext().getString(2131952094) +
                            requireContext().getString(2131951834),
                    ),
                    permissionConditions,
                    event,
                )
            }

            // A null destination leaves the user on this screen.
            navDirection?.let { navTarget ->
                navigate(navTarget)
            }
        }
    }

    /**
     * Buttons get empty onClick lambdas here; ErrorPageContent replaces both before the page is
     * drawn, so click behaviour must be changed there, not in these parameters.
     */
    @Composable
    fun Content() {
        // The body text is resolved through requireContext, so Content can only run while the
        // fragment is attached.
        val screenParameters =
            ErrorPageParameters(
                information =
                    InformationParameters(
                        content =
                            ContentSection(
                                resource = listOf(
                                    GdsContentText.GdsContentTextString(
                                        arrayListOf(requireContext().getString(2131952100)),
                                        2131952101,
                                    ),
                                ),
                                headingSize = TextStyleParameters(0),
                            ),
                        icon = IconParameters(
                            image = 2131230919,
                            size = 100f,
                        ),
                    ),
                primaryButtonParameters = ButtonParameters(
                    ButtonContentStyle(0),
                    onClick = {},
                    text = 2131952499,
                ),
                secondaryButtonParameters = ButtonParameters(
                    ButtonContentStyle(1),
                    onClick = {},
                    text = 2131951749,
                ),
            )
        GdsTheme(false) {
            ErrorPageContent(screenParameters)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The Compose tree is the whole view; no layout is inflated.
        val view = ComposeView(requireContext()).apply {
            setContent {
                // Qualified: inside apply, a bare Content() is ComposeView's own.
                this@AccessControlErrorFragment.Content()
            }
        }

        return view
    }

    /**
     * Runs on every resume, so coming back to this screen logs the screen view again.
     */
    override fun onResume() {
        super.onResume()

        val screenNameRetrieved = requireContext()
            .getString(2131952101)
        val logger = analyticsLogger
        val analyticsPermissions = AnalyticsPermissions(
            requireContext().getString(2131952094) +
                requireContext().getString(2131951834),
        )
        val conditions = permissionConditions
        // Reading args parses the arguments bundle on first access; endpoint and reason only reach
        // the non-BRP event.
        val endpoint = args.endpoint
        val reason = args.reason
        // Comes from the injected session reader, not from the host activity's session that
        // handleNavigation reads.
        val documentType = syvaLiaSessionReader.documentType

        val event: AnalyticsEvent =
            when (documentType) {
                // This branch reads requiredParameters, which onViewCreated has set before the
                // first resume.
                DocumentType.BRP -> {
                    val eventParameters = arrayOf<AnalyticsParameter>(
                        NamedEventParameter(
                            screenClass = logTag,
                            screenId = "ERROR_SCREEN",
                            title = screenNameRetrieved,
                        ),
                        requiredParameters,
                    )
                    // Merges every parameter set into one event map.
                    val map = LinkedHashMap<String, Any?>()
                    // Later parameters overwrite earlier keys.
                    for (parameter in eventParameters) {
                        // If both parameter sets hold the same key, the value from
                        // requiredParameters is kept because it is merged second.
                        map.putAll(parameter.asMap())
                    }
                    // With no "eventName" entry, or a non-String one, the event is named
                    // "screen_view".
                    AnalyticsEvent(map["eventName"] as? String ?: "screen_view", map)
                }
                else -> {
                    // Every non-BRP document type takes this branch, and only here are reason and
                    // endpoint sent.
                    AnalyticsEvents.screenViewErrorEvent(
                        screenClass = logTag,
                        screenName = "ERROR_DOCUMENT_INVALID",
                        documentType = documentType,
                        reason = reason,
                        endpoint = endpoint,
                    )
                }
            }

        dispatchPermittedEvents(logger, analyticsPermissions, conditions, event)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Assigned here rather than injected; the fragment lifecycle calls onViewCreated before
        // onResume, so onResume's BRP branch finds it set.
        requiredParameters =
            DigitalIdentityParameters(
                journeyType = syvaLiaSessionReader.documentType.journeyType,
            )
    }

    /**
     * Copies the parameters with clicks bound to this fragment: primary calls
     * handleNavigation(RetryAction), secondary calls it with DetailAction. A null secondary button
     * stays null.
     */
    @Composable
    fun ErrorPageContent(parameters: ErrorPageParameters) {
        ErrorPage(
            parameters.copy(
                primaryButtonParameters =
                    parameters.primaryButtonParameters.copy(
                        onClick = { handleNavigation(RetryAction) },
                    ),
                secondaryButtonParameters =
                    parameters.secondaryButtonParameters?.copy(
                        onClick = { handleNavigation(DetailAction) },
                    ),
            ),
            null,
        )
    }

    /**
     * Sent as the screenClass of both screen-view events this fragment logs.
     */
    private val logTag: String = AccessControlErrorFragment::class.java.simpleName

    /**
     * Resolved on first access from the fragment's arguments; reading it before arguments exist
     * throws from requireArguments.
     */
    private val args by NavArgsLazy(AccessControlErrorFragmentArgs::class) { requireArguments() }

    @Inject
    lateinit var syvaLiaSessionReader: WebHandoverSessionReader

    @Inject
    lateinit var analyticsLogger: ToggleControl

    /**
     * Not injected; reading it before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var requiredParameters: DigitalIdentityParameters

    @Inject
    lateinit var permissionConditions: PermissionConditions

    companion object {
        /**
         * Describes the same page Content builds, but with the body text as a fixed string, so it
         * is built without a Context.
         */
        @JvmField
        val defaultParameters: ErrorPageParameters =
            ErrorPageParameters(
                information =
                    InformationParameters(
                        content =
                            ContentSection(
                                resource = listOf(
                                    GdsContentText.GdsContentTextString(
                                        arrayListOf(
                                            "You will need to retake the photo of " +
                                                "your document and scan the chip again.",
                                        ),
                                        2131952101,
                                    ),
                                ),
                                headingSize = TextStyleParameters(0),
                            ),
                        icon = IconParameters(
                            image = 2131230919,
                            size = 100f,
                        ),
                    ),
                primaryButtonParameters = ButtonParameters(
                    ButtonContentStyle(0),
                    onClick = {},
                    text = 2131952499,
                ),
                secondaryButtonParameters = ButtonParameters(
                    ButtonContentStyle(1),
                    onClick = {},
                    text = 2131951749,
                ),
            )
    }
}
