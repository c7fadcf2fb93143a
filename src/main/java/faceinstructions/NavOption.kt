/*
 * AnotherWayOption is sealed, so a when over it is exhaustive with the two objects nested in
 * NavOption.
 */
package faceinstructions

import navigation.NavigationOption

/**
 * What the buttons of the face-scan instructions ask for.
 */
sealed interface AnotherWayOption : NavigationOption

object NavOption {
    /** Start the face scan. */
    object StartFaceScan : AnotherWayOption

    /** Leave the app journey and prove identity another way. */
    object ConfirmAnotherWay : AnotherWayOption
}
