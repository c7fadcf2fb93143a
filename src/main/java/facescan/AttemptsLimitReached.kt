package facescan

import app.navigation.NavigationAction

/**
 * Unlike the handover session id, vendorSessionId may be null.
 */
internal data class AttemptsLimitReached(
    val handoverSessionId: String,
    val vendorSessionId: String?
) : NavigationAction()
