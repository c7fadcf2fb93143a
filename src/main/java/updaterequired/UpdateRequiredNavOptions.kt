/*
 * Gives each button choice as a singleton subtype of a sealed class, so a when over the options
 * can be exhaustive.
 */
package updaterequired

import options.NavigationOption2

/**
 * What the update-required screen's buttons ask for: open the app's store listing, confirm the
 * person's identity another way, or close the screen.
 */
sealed class UpdateRequiredNavOptions : NavigationOption2 {
    object OpenStore : UpdateRequiredNavOptions()
    object ConfirmAnotherWay : UpdateRequiredNavOptions()
    object Dismiss : UpdateRequiredNavOptions()
}
