package documentcheck

import analytics8.GarriVelParams
import app.analytics.ToggleControl
import app.concurrency.AbstractAnalyticsTracker
import locale.EnglishResources

/**
 * The analytics tracker of one document-checking screen: its events carry the session's document
 * and journey type (DocumentCheckComponent builds it for each injected screen).
 */
class DocumentCheckState(
    resourceProvider: EnglishResources,
    analyticsLogger: ToggleControl,
    requiredParameters: GarriVelParams,
) : AbstractAnalyticsTracker(resourceProvider, analyticsLogger, requiredParameters)
