/*
 * Sealed, so a when over JourneyOptions is exhaustive with these three singletons.
 */
package journeyoptions

import journey.JourneyOption

/**
 * The session screen's ways back to the start of the journey when its session can't be used:
 * IdCheckAppActivity turns each into its restart or no-session error screen.
 */
sealed class JourneyOptions : JourneyOption {
    object RestartDesktopJourney : JourneyOptions()
    object RestartMobileJourney : JourneyOptions()
    object RestartJourney : JourneyOptions()
}
