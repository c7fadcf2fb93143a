package ui.dialog

import navigation.NavigationOption

/**
 * What the buttons of the NFC instructions screen (ContentBinding) ask for.
 */
sealed interface DialogNavigationOption : NavigationOption
