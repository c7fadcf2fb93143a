package app.startup

import navigation.NavigationOption

/** The session could not be synced; the error screen shows the log id when there is one. */
data class ErrorState(val logId: String?) : NavigationOption
