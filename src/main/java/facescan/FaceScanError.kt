/*
 * Navigation option carrying a scan failure reason, with a mapper that builds the error dialog's
 * texts.
 */
package facescan

import app.navigation.NavigationAction
import navigation.NavigationOption
import jallelor.JalleLorError

internal data class FaceScanError(
    val jalleLorError: JalleLorError,
    internal val uiMap: JalleLorErrorMessageMapper = JalleLorErrorMessageMapper()
) : NavigationAction(), NavigationOption
