/*
 * Lets a screen receive each navigation option its view model posts, and act on it.
 */
package navigation

/**
 * A screen that carries out the navigation options its view model posts.
 */
interface JourneyAware {
    fun handleNavigation(option: NavigationOption)
}
