package app.idcheck

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import dates.IntentConverter
import logging.Loggable
import logging.Logger
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.IdCheckSdkParameters
import util.getSimpleClassName

/**
 * Contract for launching the ID Check SDK.
 *
 * This class extends ActivityResultContract to handle launching the SDK activity
 * and parsing the result into an exit state.
 *
 * @param exitState Optional exit state to use when creating synchronous result.
 * @param logger Logger for debug messages.
 * @param createIntentBehaviour Behaviour for creating the intent from parameters.
 * @param parseResultBehaviour Behaviour for parsing the result intent into exit state.
 */
internal class SdkResultContract(private val exitState: IdCheckSdkExitState?, private val logger: Logger,
                               private val createIntentBehaviour: (Context) -> IntentConverter,
                               private val parseResultBehaviour: () -> IntentConverter
) : ActivityResultContract<IdCheckSdkParameters, IdCheckSdkExitState?>(), Loggable {

    /**
     * A non-null exitState is delivered straight back as the result, so the SDK activity is not
     * launched. Only a null exitState leads to createIntent.
     */
    override fun getSynchronousResult(context: Context, input: IdCheckSdkParameters): SynchronousResult<IdCheckSdkExitState?>? {
        return exitState?.let { SynchronousResult(it) }
    }

    /**
 * Creates an Intent from the provided SDK parameters using the configured intent creation behaviour.
 *
 * @param context The context to use for creating the intent.
 * @param input The SDK parameters to convert into an intent.
 * @return An Intent configured for launching the ID Check SDK.
 */
override fun createIntent(context: Context, input: IdCheckSdkParameters): Intent =
        (createIntentBehaviour(context).convert(input) as Intent).also {
            // The converter's result is cast to Intent, so a converter returning anything else
            // throws here before this log line runs.
            this@SdkResultContract.logger.d(
                tag = getSimpleClassName(),
                message = "Converted SDK Parameters into Intent: $input"
            )
        }

    /**
 * Parses the activity result intent into an IdCheckSdkExitState.
 *
 * This method uses the configured parseResultBehaviour to convert the intent into an
 * exit state and logs the result.
 *
 * @param resultCode The result code from the activity (unused).
 * @param intent The intent returned from the activity.
 * @return The IdCheckSdkExitState parsed from the intent.
 */
override fun parseResult(resultCode: Int, intent: Intent?): IdCheckSdkExitState? = (parseResultBehaviour()
        .convert(intent) as IdCheckSdkExitState?)
        .also {
            // resultCode is ignored, so the outcome depends on the intent alone. A null result is
            // logged and returned, not rejected.
            this@SdkResultContract.logger.d(
                tag = getSimpleClassName(),
                message = "Converted Intent into ID Check SDK exit state: $it"
            )
        }
}
