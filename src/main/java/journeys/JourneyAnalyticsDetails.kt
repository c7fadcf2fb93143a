package journeys

/**
 * The journey that a screen's analytics belong to.
 */
data class JourneyAnalyticsDetails(
    val digitalIdentityJourney: String,
    val journeyType: String,
)
