package app.alrolio

import app.navigation.NavigationAction

/**
 * Data class representing an error together with its reason.
 */
data class Error(
    val reason: String,
) : NavigationAction(14)
