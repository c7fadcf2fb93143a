package app.helpers

import app.analytics.ToggleControl
import events.AnalyticsEvent
import permissions.PermissionChecker
import permissions.PermissionConditions
import app.repository2.JourneyStateRepository
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

/**
 * Passes [events] to this [ToggleControl] together with whether analytics are permitted.
 *
 * The backend mode comes from the conditions' web handover reader, and [BackendMode.V1]
 * is used when none is set. Only V1 flows check [analyticsPermissions]; V2 and Bypass
 * flows are always permitted.
 *
 * @param analyticsPermissions The permission checked for V1 flows.
 * @param conditions Provides the permission state and the [BackendMode] at call time.
 * @param events One or more analytics payloads to dispatch in order.
 */
fun ToggleControl.dispatchPermittedEvents(
    analyticsPermissions: AnalyticsPermissions,
    conditions: PermissionConditions,
    vararg events: AnalyticsEvent,
) {
    // Choose appropriate permission and verify
    val checker = conditions as PermissionChecker
    // Both casts throw ClassCastException if the conditions or its reader are some other
    // implementation.
    val reader = checker.syvaLiaRepositoryReader as JourneyStateRepository
    // A repository with no backend mode yet counts as V1, so the permission check applies unless a
    // mode has been set.
    val modeResult = reader.backendMode ?: BackendMode.V1
    // The when has no else branch, so a new BackendMode value will not compile here until it is
    // given a permission rule.
    val hasPermission = when (modeResult) {
        BackendMode.V1 -> {
            checker.isPermissionGranted(analyticsPermissions)
        }
        BackendMode.V2, BackendMode.Bypass -> {
            true
        }
    }
    applyItems(hasPermission, *events)
}
