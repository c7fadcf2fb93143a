package navigation

/**
 * A navigation step that a screen's view model posts for the screen's router to carry out.
 */
interface NavigationAction
