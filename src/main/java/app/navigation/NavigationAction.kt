package app.navigation

import navigation.NavigationOption

/**
 * A navigation step posted by a view model. The type given by subclasses is not kept.
 */
abstract class NavigationAction(type: Int = 0) : NavigationOption
