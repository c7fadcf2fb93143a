package navigation

/**
 * A choice that a dialog hands back to the screen that opened it, as a fragment result.
 */
interface NavigationResult
