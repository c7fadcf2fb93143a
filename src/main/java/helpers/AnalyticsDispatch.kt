/*
 * Three entry points over app.helpers.dispatchPermittedEvents, each forwarding its arguments
 * unchanged; the import alias keeps the calls from resolving to the same-named wrappers.
 */
package helpers

import app.analytics.ToggleControl
import events.AnalyticsEvent
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import app.helpers.dispatchPermittedEvents as dispatchIfPermitted

/**
 * Hands [event] to this analytics sink when [permissions] allow it (see
 * app.helpers.dispatchPermittedEvents).
 */
fun ToggleControl.dispatchPermittedEvents(
    permissions: AnalyticsPermissions,
    conditions: PermissionConditions,
    event: AnalyticsEvent,
) = dispatchIfPermitted(permissions, conditions, event)

/**
 * The same as the extension above, with the analytics sink as the first argument.
 */
@JvmName("dispatchPermittedEventsTo")
fun dispatchPermittedEvents(
    analyticsLogger: ToggleControl,
    permissions: AnalyticsPermissions,
    permissionConditions: PermissionConditions,
    event: AnalyticsEvent,
) = analyticsLogger.dispatchIfPermitted(permissions, permissionConditions, event)

fun ToggleControl.dispatchPermittedEvent(
    permissions: AnalyticsPermissions,
    conditions: PermissionConditions,
    event: AnalyticsEvent,
) = dispatchIfPermitted(permissions, conditions, event)
