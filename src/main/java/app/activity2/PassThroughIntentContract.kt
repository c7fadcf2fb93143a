/*
 * Launches a caller-built Intent unchanged and hands back the raw result code and data as an
 * ActivityResult, leaving callers to interpret the outcome.
 */
package app.activity2

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.ActivityResult

class PassThroughIntentContract() : ActivityResultContract<Intent, ActivityResult>()
{
    // The value is not used
    constructor(variant: Int) : this()

    override fun createIntent(context: Context, input: Intent): Intent
    {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult
    {
        return ActivityResult(resultCode, intent)
    }
}
