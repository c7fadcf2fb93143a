package app.idcheck

import android.content.Context
import android.content.Intent
import dates.IntentConverter
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.IdCheckSdkParameters

/**
 * Factory that converts SDK parameters to an intent for launching IdCheckSdkActivity.
 *
 * @param context The context used to build the intent.
 */
internal class SdkIntentFactory(private val context: Context) : IntentConverter {

    /**
 * Creates an Intent for launching the IdCheckSdkActivity with the provided SDK parameters.
 *
 * @param input The SDK parameters to include in the Intent.
 * @return An Intent configured for IdCheckSdkActivity.
 */
override fun convert(input: Any?): Intent =
        Intent(context, IdCheckSdkActivity::class.java).apply {
            // Input must be IdCheckSdkParameters; any other value, including null, makes the cast
            // throw before an intent is returned.
            putExtra("uk.gov.renriria.idcheck.sdk.EXTRA_INPUT_ARGUMENTS", input as IdCheckSdkParameters)
        }
}
