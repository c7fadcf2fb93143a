/*
 * Wraps a screen view name as an option for navigation handlers.
 */
package app.startup

import navigation.NavigationOption

data class DadConfirmationAborted(val screenViewName: String) : NavigationOption
