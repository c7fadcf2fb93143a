package sync

import navigation.NavigationOption

/** The desktop journey's session is synced: the person goes on at [proceedingUrl]. */
data class SyncSessionSuccess(val proceedingUrl: String) : NavigationOption
