/*
 * The nested objects are separate NavigationOption singletons, not ExitState subtypes, so an
 * ExitState check never matches them.
 */
package facescan

import navigation.NavigationOption

/**
 * Where the face scanner screen goes when the scan gives no option of its own: ExitState itself
 * when the check of a scan failed or broke off, or one of the exits that FaceScannerOptionHandler routes.
 */
object ExitState : NavigationOption {
    object Dismiss : NavigationOption

    object Offboarding : NavigationOption

    object Cancel : NavigationOption
}
