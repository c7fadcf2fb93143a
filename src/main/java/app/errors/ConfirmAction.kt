package app.errors

import navigation.NavigationOption

/**
 * The error screen's secondary button was pressed: confirm the identity another way.
 */
object ConfirmAction : NavigationOption
