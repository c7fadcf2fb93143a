/*
 * Eight fixed destinations of the residence permit scanner; as an enum, they compare by identity
 * and can be switched on exhaustively.
 */
package scanner.ui

import navigation.NavigationOption

/** Where the residence permit photo scanner goes after the capture (ScannerViewModel posts them). */
enum class NavigationOptions : NavigationOption {
    NAVIGATE_TO_LOADING_WITH_BRP_PROGRESS,
    NAVIGATE_TO_REJECTED_DOCUMENTS,
    NAVIGATE_TO_SCAN_FAILURES,
    NAVIGATE_TO_VERIFICATION_ERROR,
    NAVIGATE_TO_INTERNET_CONNECTIVITY_ERROR,
    NAVIGATE_TO_DOCUMENT_NOT_DETECTED,
    NAVIGATE_TO_CANT_USE_YOUR_ID,
    NAVIGATE_TO_GENERIC_ERRORS,
}
