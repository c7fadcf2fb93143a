package actions

import navigation.NavigationOption

/**
 * The error screen's retry button was pressed.
 */
object RetryAction : NavigationOption
