/*
 * Four fixed choices that can be posted through any channel typed as NavigationOption.
 */
package app.navigation

import navigation.NavigationOption

/**
 * What the residence permit's NFC instructions do next: leave back, prove identity another way,
 * go on to the chip read, or stay and show the current page.
 */
enum class NfcInstructionStep : NavigationOption {
    BACK,
    CONFIRM_ANOTHER_WAY,
    EXIT,
    STAY,
}
