/*
 * Top-level wrappers that forward analytics events to the app.helpers extension; the import alias
 * keeps that call from resolving to this file's own dispatchPermittedEvents.
 */
package tracking

import app.analytics.ToggleControl
import events.AnalyticsEvent
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import app.helpers.dispatchPermittedEvents as dispatchIfPermitted

/**
 * Hands [events] to [analyticsLogger] when [permissions] allow it (see
 * app.helpers.dispatchPermittedEvents).
 */
fun dispatchPermittedEvents(
    analyticsLogger: ToggleControl,
    permissions: AnalyticsPermissions,
    conditions: PermissionConditions,
    vararg events: AnalyticsEvent,
) = analyticsLogger.dispatchIfPermitted(permissions, conditions, *events)

/**
 * Same forwarding as dispatchPermittedEvents, for exactly one event.
 */
fun logAnalyticsEvent(
    analyticsLogger: ToggleControl,
    permissions: AnalyticsPermissions,
    conditions: PermissionConditions,
    event: AnalyticsEvent,
) = analyticsLogger.dispatchIfPermitted(permissions, conditions, event)
