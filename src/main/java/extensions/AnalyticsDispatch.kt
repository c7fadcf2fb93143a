/*
 * Forwards to the app.helpers functions of the same names; the import alias and the qualified call
 * keep each wrapper from resolving to itself and recursing.
 */
package extensions

import app.analytics.ToggleControl
import events.AnalyticsEvent
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import app.helpers.dispatchPermittedEvents as dispatchIfPermitted

/**
 * Hands [screenEvent] to this analytics sink when [actions] are permitted (see
 * app.helpers.dispatchPermittedEvents).
 */
fun ToggleControl.dispatchPermittedEvents(
    actions: AnalyticsPermissions,
    permissionConditions: PermissionConditions,
    screenEvent: AnalyticsEvent,
) = dispatchIfPermitted(actions, permissionConditions, screenEvent)

/**
 * Passes its three arguments to app.helpers.screenViewEvent unchanged and returns the event built
 * there.
 */
fun screenViewEvent(screenClass: String, screenName: String, documentType: DocumentType): AnalyticsEvent =
    app.helpers.screenViewEvent(screenClass, screenName, documentType)
