package app.startup

import navigation.NavigationOption

/** A start-up check failed with this status code (null when the server gave none). */
data class ErrorDestination(val code: Int?) : NavigationOption
