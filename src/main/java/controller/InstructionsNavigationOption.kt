/*
 * A sealed interface whose three singletons sit in the InstructionsNavigationOptions object, so a
 * when over it can cover every button without an else branch.
 */
package controller

import navigation.NavigationOption

/**
 * What the buttons of an instructions screen ask for.
 */
sealed interface InstructionsNavigationOption : NavigationOption

object InstructionsNavigationOptions {
    /** Take the photo (after the camera permission). */
    object TakePhoto : InstructionsNavigationOption

    /** Leave the app journey and prove identity another way. */
    object ConfirmAnotherWay : InstructionsNavigationOption

    /** Start the journey again (the back press of the licence instructions). */
    object Restart : InstructionsNavigationOption
}
