package navigation

/**
 * An outcome that a screen's view model posts and the screen turns into navigation.
 */
interface NavigationOption
