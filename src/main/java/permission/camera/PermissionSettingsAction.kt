/*
 * Handles a click on the error page's primary button: it logs a button analytics event, then
 * either opens this app's system settings page or requests the camera permission again.
 * openSettings picks the branch. The label comes from fragment.errorPageParameters, which
 * ErrorScreenContent assigns while composing, so the action must run after the page is drawn.
 */
package permission.camera

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters as ButtonParameters2
import app.dispatch2.StringResolver
import helpers.dispatchPermittedEvents
import events.AnalyticsEvent
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.ui.presentation.permission.camera.errors.CameraPermissionErrorComposableFragment

class PermissionSettingsAction(val fragment: CameraPermissionErrorComposableFragment, val openSettings: Boolean) : () -> Unit {
        override fun invoke() {
            val resources = fragment.resources
            val context = fragment.requireContext()
            // Reads the label from errorPageParameters, so the page must be drawn before this runs.
            val label = StringResolver.resolve(resources, context, fragment.errorPageParameters.primaryButtonParameters.text)
            val parameters = arrayOf<AnalyticsParameter>(
                ButtonParameters2(
                    label,
                    "ERROR_SCREEN",
                    action = "generic link",
                    overrides = fragment.digitalIdentityParameters
                )
            )
            // Parameters are merged in order, so a later key overwrites an earlier one.
            val map = LinkedHashMap<String, Any?>()
            for (parameter in parameters) {
                map.putAll(parameter.toMap())
            }
            // Falls back to "screen_view" when the button parameters supplied no eventName string.
            val eventName = map["eventName"] as? String ?: "screen_view"
            val event = AnalyticsEvent(eventName, map)

            // The event is dispatched before any navigation, so it is logged even when the
            // settings screen cannot be opened.
            dispatchPermittedEvents(
                fragment.analyticsLogger,
                AnalyticsPermissions(
                    fragment.requireContext().getString(2131952094) +
                        fragment.requireContext().getString(2131951834)
                ),
                fragment.permissionConditions,
                event
            )


            if (openSettings) {
                // The package: URI points the details screen at this app's own package.
                val intent =
                    Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + fragment.requireActivity().packageName)
                    )
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // NEW_TASK starts the settings screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                try {
                    fragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    fragment.logger.error(
                        fragment.logTag,
                        "Couldn't navigate to the settings app for the ID Check app!",
                        e
                    )
                }
            } else {
                // The safe call does nothing when cameraResultHolder is null.
                fragment.cameraResultHolder?.requestPermission(AndroidPermissions.CAMERA)
            }
        }
    }
