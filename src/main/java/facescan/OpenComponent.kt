package facescan

import navigation.NavigationOption

/**
 * Opens the liveness scan once the session holds its liveness token: [handoverSessionId] is the web
 * handover session and [transactionId] the ReadID session that the scan belongs to.
 */
data class OpenComponent(val handoverSessionId: String, val transactionId: String?) : NavigationOption
