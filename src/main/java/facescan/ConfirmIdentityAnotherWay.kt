/*
 * Navigation option pairing the two dialog models that the option handler passes to the global
 * confirm-another-way directions.
 */
package facescan

import app.navigation.NavigationAction
import navigation.NavigationOption
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

internal data class ConfirmIdentityAnotherWay(
    val model: ConfirmIdentityAnotherWayNavModel,
    val abortedModel: ConfirmationAbortedNavModel
) : NavigationAction(), NavigationOption
