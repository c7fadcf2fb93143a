/*
 * Navigation option that ends the SDK with the face-scan limit exit for these sessions.
 */
package facescan

import app.navigation.NavigationAction
import navigation.NavigationOption

internal data class AttemptsLimitReached(
    val handoverSessionId: String,
    val vendorSessionId: String?
) : NavigationAction(), NavigationOption
