package journey

/**
 * A choice about how the identity check journey goes on, reported to the screen that shows it.
 */
interface JourneyOption : navigation.NavigationOption
