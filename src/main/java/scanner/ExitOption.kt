/*
 * Because the interface is sealed, a when over the scanner's exits can be exhaustive.
 */
package scanner

import navigation.NavigationOption

/** The licence front scanner's own exits: close it (back press) or scan again. */
sealed interface ExitNavigationOption : NavigationOption

enum class ExitOption : ExitNavigationOption {
    CLOSE,
    RETRY,
}
