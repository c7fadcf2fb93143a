package app.activity2

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.result.ActivityResultData

class PassThroughIntentContract() : ActivityResultContract<Intent, ActivityResultData>()
{
    // The value is not used
    constructor(variant: Int) : this()

    override fun createIntent(context: Context, input: Intent): Intent
    {
        // The caller's intent is launched unchanged, and the context is not used.
        return input
    }

    /**
     * The result code is kept with the returned intent, which may be null.
     */
    override fun c(intent: Intent?, resultCode: Int): ActivityResultData
    {
        return ActivityResultData(intent, resultCode)
    }
}
