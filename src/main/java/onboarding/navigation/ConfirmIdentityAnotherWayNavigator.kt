package onboarding.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import app.di.factories.ConfirmAnotherWayArgs
import androidx.navigation.NavDirections
import launcher.ActivityLauncher
import logging.Loggable
import logging.Logger2
import logging.getSimpleClassName
import app.repository2.JourneyStateRepository
import handover.WebHandoverSessionReader
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import uk.gov.renriria.app.R

/**
 * Assembles the confirm your identity (another way) screen model together with the dependent
 * aborted screen model and launches the matching directions.
 */
class ConfirmIdentityAnotherWayNavigator(
    @JvmField val context: Context,
    @JvmField val launcher: ActivityLauncher,
    @JvmField val reader: WebHandoverSessionReader,
    @JvmField val logger: Logger2,
    @JvmField val builder: NavModelFactory
) : Loggable {

    /**
     * Navigates to confirm your identity another way screen.
     *
     * @param screenName is name of the originating screen for analytics purposes
     * @param global true for the global directions, false for the in-SDK ones.
     */
    fun navigate(screenName: String, global: Boolean) {
        val handoverSessionId: String? = sessionId()
        // The session id goes into the template after the web_handback string. A null id is
        // formatted as the text "null".
        val webHandbackUrl = context.getString(2131952567, context.getString(R.string.web_handback_base_url), handoverSessionId)

        // Both models use the same section constant, so the aborted screen refers to the same
        // section.
        val confirmIdentityModel = builder.createConfirmIdentityModel(context, screenName, confirmIdentityAnotherWay, webHandbackUrl, global)
        // Model for the screen shown when the confirmation is aborted.
        val confirmationAbortedModel = builder.createConfirmationAbortedModel(context, confirmIdentityAnotherWay)

        // Both branches carry the same two models and differ only in the directions type.
        val directions: NavDirections =
            if (global) {
                GlobalConfirmAnotherWayDirections(confirmIdentityModel, confirmationAbortedModel)
            } else
                ConfirmAnotherWayArgs(
                    confirmIdentityModel,
                    confirmationAbortedModel
                )

        // Only ActivityNotFoundException is caught. It is logged and navigation does not happen.
        // Other exceptions reach the caller.
        try {
            launcher.launch(directions)
        } catch (e: ActivityNotFoundException) {
            logger.error(getSimpleClassName(this), "Couldn't navigate to confirm ID another way! Navigating within SDK: $global", e)
        }
    }

    /**
     * The reader must be a JourneyStateRepository, or the cast throws.
     */
    private fun sessionId() = (reader as JourneyStateRepository).sessionId

    companion object {
        private const val confirmIdentityAnotherWay = "confirm_identity_another_way"
    }
}
