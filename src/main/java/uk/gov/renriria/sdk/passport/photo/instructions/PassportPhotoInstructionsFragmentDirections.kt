/*
 * Offers factories that wrap both nav models in the global directions, so the screen does not
 * build GlobalConfirmAnotherWayDirections or GlobalNoNfcErrorDirections itself. The private
 * constructor leaves the companion as the only entry point.
 */
package uk.gov.renriria.sdk.passport.photo.instructions

import androidx.navigation.NavDirections
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import ui.navigation.directions.GlobalNoNfcErrorDirections
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

/**
 * The directions that the passport photo instructions screen takes: the SDK graph's global
 * actions to confirm the identity another way and to the no-NFC error.
 */
class PassportPhotoInstructionsFragmentDirections private constructor() {
    companion object {
        /**
         * Both factories take the same two models and differ only in the directions they build.
         */
        fun globalConfirmAnotherWay(
            model: ConfirmIdentityAnotherWayNavModel,
            abortedModel: ConfirmationAbortedNavModel,
        ): NavDirections = GlobalConfirmAnotherWayDirections(model, abortedModel)

        fun globalNoNfc(
            model: ConfirmIdentityAnotherWayNavModel,
            abortedModel: ConfirmationAbortedNavModel,
        ): NavDirections = GlobalNoNfcErrorDirections(model, abortedModel)
    }
}
