package app.errors

import navigation.NavigationOption

/**
 * The error screen's detail button was pressed.
 */
object DetailAction : NavigationOption
