/*
 * Package-level wrappers forward to the helpers in app.helpers, so code here can build button,
 * link, screen-view and error screen-view events and send them through the permission check. Each
 * builder passes its arguments straight through, in the same order.
 */
package analytics

import app.analytics.ToggleControl
import events.AnalyticsEvent
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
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

fun buttonEvent(text: String, section: String, url: String): AnalyticsEvent =
    app.helpers.buttonEvent(text, section, url)

/**
 * Unlike buttonEvent, the section comes first here; the order matches the helper it forwards to,
 * so swapped arguments still compile.
 */
fun linkEvent(section: String, text: String, url: String): AnalyticsEvent =
    app.helpers.linkEvent(section, text, url)

fun screenViewEvent(screenClass: String, screenName: String, documentType: DocumentType): AnalyticsEvent =
    app.helpers.screenViewEvent(screenClass, screenName, documentType)

fun screenViewErrorEvent(
    screenClass: String,
    screenName: String,
    documentType: DocumentType,
    reason: String,
    endpoint: String,
): AnalyticsEvent = app.helpers.screenViewErrorEvent(screenClass, screenName, documentType, reason, endpoint)
