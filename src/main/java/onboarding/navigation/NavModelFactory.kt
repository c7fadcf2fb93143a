/*
 * Builds the two navigation models for the flow where the user confirms identity another way,
 * filling them with strings read from the given context's resources. Both models receive the same
 * section string. The aborted model also gets two details texts with the app name inserted and an
 * intent for OnboardingActivity, and the identity model gets the analytics name, handback URL and
 * global flag. The object keeps no state, so each call reads the resources afresh.
 */
package onboarding.navigation

import android.content.Context
import android.content.Intent
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

object NavModelFactory {
    /**
     * Arguments are positional: section, correct-details text, provide-details text, then the
     * intent.
     */
    fun createConfirmationAbortedModel(context: Context, section: String): ConfirmationAbortedNavModel =
        ConfirmationAbortedNavModel(
            section,
            correctDetailsText(context),
            pleaseProvideDetailsText(context),
            mainActivityIntent(context)
        )

    /**
     * Creates navigation model for confirm your identity screen that is created when user chooses
     * confirm your identity another way option.
     */
    fun createConfirmIdentityModel(
        context: Context,
        analyticsScreenName: String,
        section: String,
        webHandbackUrl: String,
        global: Boolean
    ): ConfirmIdentityAnotherWayNavModel =
        ConfirmIdentityAnotherWayNavModel(
            analyticsScreenName,
            webHandbackUrl,
            section,
            pleaseContactText(context),
            contactSeriousFraudTitle(context),
            appNameText(context),
            global
        )

    /**
     * Explicit intent with no flags or extras; each call returns a new one.
     */
    private fun mainActivityIntent(context: Context): Intent {
        val intent: Intent = Intent(context, OnboardingActivity::class.java)
        return intent
    }

    private fun correctDetailsText(context: Context): String {
        // The app name is passed as a format argument into the details string, the same way as in
        // the provide-details text below.
        return context.getString(R.string.div_correct_your_details, context.getString(R.string.div_app_name))
    }

    private fun pleaseProvideDetailsText(context: Context): String {
        return context.getString(R.string.div_please_provide_details, context.getString(R.string.div_app_name))
    }

    private fun contactSeriousFraudTitle(context: Context): String {
        return context.getString(R.string.div_contact_serious_fraud_title)
    }

    private fun pleaseContactText(context: Context): String {
        return context.getString(R.string.div_id_anotherway_tap)
    }

    private fun appNameText(context: Context): String {
        return context.getString(R.string.div_app_name)
    }
}
