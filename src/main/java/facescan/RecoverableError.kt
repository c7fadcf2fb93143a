/*
 * Navigation option whose model the handler uses to build the retryable network-error dialog.
 */
package facescan

import app.navigation.NavigationAction
import navigation.NavigationOption
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

internal data class RecoverableError(val model: ErrorNetworkDialogArgsModel) : NavigationAction(), NavigationOption
