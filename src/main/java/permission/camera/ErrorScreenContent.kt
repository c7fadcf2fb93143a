/*
 * Draws the camera-permission error page and reports one screen analytics event. Inside a key on
 * permanent it picks the page model, builds the two buttons, stores the finished
 * ErrorPageParameters on the fragment and renders ErrorPage. The analytics parameters are merged
 * in order into one LinkedHashMap, so a later parameter's key overwrites an earlier one. The event
 * is sent once through dispatchPermittedEvents from a LaunchedEffect.
 */
package permission.camera

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import analytics7.AnalyticsParameter
import analytics7.ErrorParameters
import analytics7.NamedEventParameter as ScreenParameter
import app.dispatch2.StringResolver
import uk.gov.renriria.pages.errors.ErrorPage
import helpers.dispatchPermittedEvents
import app.icon.IconParameters
import app.ui.section.ContentSection
import events.AnalyticsEvent
import styles.ButtonContentStyle
import styles.TextStyleParameters
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.pages.errors.ErrorPageParameters
import uk.gov.renriria.ui.presentation.permission.camera.errors.CameraPermissionErrorComposableFragment
import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.information.InformationParameters

@Composable
fun ErrorScreenContent(
    permanent: Boolean,
    fragment: CameraPermissionErrorComposableFragment
) {
    // When permanent flips, the group restarts, so remembered actions are rebuilt instead of
    // reused.
    key(permanent) {
        // On permanent denial the primary button shows the dedicated text
        val model = if (permanent) {
            // With permanent true the primary button shows permanentDenialButtonContent; with
            // false it keeps the model's own primaryButtonText.
            fragment.cameraPermissionErrorArgs.model.copy(primaryButtonText = fragment.cameraPermissionErrorArgs.permanentDenialButtonContent)
        } else {
            fragment.cameraPermissionErrorArgs.model
        }

        // Keyed on permanent as well as fragment, so the action opens settings only for a
        // permanent denial.
        val settingsAction = remember(fragment, permanent) { PermissionSettingsAction(fragment, permanent) }
        val exitAction = remember(fragment) { fragment::onOnboardingAbort }

        val information = InformationParameters(
            ContentSection(model.information.content, headingSize = TextStyleParameters(0)),
            IconParameters(model.information.icon.image, description = model.information.icon.description, size = 100)
        )
        val primaryButtonParameters = ButtonParameters(
            style = ButtonContentStyle(0),
            onClick = settingsAction,
            text = model.primaryButtonText
        )
        // A null secondaryButtonText throws NullPointerException during composition.
        val secondaryButtonParameters = ButtonParameters(
            style = ButtonContentStyle(1),
            onClick = exitAction,
            text = model.secondaryButtonText!!
        )

        val params =
            ErrorPageParameters(
                primaryButtonParameters,
                information,
                secondaryButtonParameters
            )

        // Stored on the fragment because PermissionSettingsAction reads it.
        fragment.errorPageParameters = params

        ErrorPage(params, null)
    }

    val analyticsLogger = fragment.analyticsLogger
    // The permission string is two string resources joined end to end.
    val permissions = AnalyticsPermissions(
        fragment.requireContext().getString(2131952094) +
            fragment.requireContext().getString(2131951834)
    )
    val userJourney = fragment.permissionConditions
    // Throws if the page model has no subtitle entry.
    val title = StringResolver.resolve(fragment.resources, fragment.requireContext(), fragment.cameraPermissionErrorArgs.model.getSubtitle()!!)
    val parameters = arrayOf<AnalyticsParameter>(
        ScreenParameter(
            CameraPermissionErrorComposableFragment.TAG,
            "ERROR_SCREEN",
            title
        ),
        ErrorParameters("Camera system permission denied", null),
        fragment.digitalIdentityParameters
    )
    val map = LinkedHashMap<String, Any?>()
    for (parameter in parameters) {
        map.putAll(parameter.toMap())
    }
    // Falls back to "screen_view" when no parameter supplied an eventName string.
    val eventName = map["eventName"] as? String ?: "screen_view"

    // Keyed on Unit, the effect runs once on entering composition and keeps the values captured
    // then, even after recomposition.
    LaunchedEffect(Unit) {
        dispatchPermittedEvents(
            analyticsLogger,
            permissions,
            userJourney,
            AnalyticsEvent(eventName, map)
        )
    }
}
