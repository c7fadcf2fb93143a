/*
 * Navigation option whose dialog model the handler passes to the global offline-error directions.
 */
package facescan

import app.navigation.NavigationAction
import navigation.NavigationOption
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

internal data class OfflineError(val model: ErrorOfflineDialogArgsModel) : NavigationAction(), NavigationOption
