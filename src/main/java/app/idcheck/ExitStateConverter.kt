package app.idcheck

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import androidx.core.content.IntentCompat
import dates.IntentConverter
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.IdCheckSdkExitState.Companion.ExitStateTransformers

/**
 * Converter for transforming between IdCheckSdkExitState and various types used by the SDK.
 *
 * @param kind The conversion to perform (0 to 2, any other value reads an Intent).
 */
internal class ExitStateConverter(private val kind: Int) : IntentConverter {

    /**
 * Converts the input using the configured conversion kind.
 *
 * The conversion behaviour depends on the converter's kind property:
 * - 0: Passes the exit state to the SDK's exit state transformer
 * - 1: Returns an integer result code (0 for error, -1 otherwise)
 * - 2: Wraps the exit state in a new intent
 * - otherwise: Extracts the exit state from an intent, returns IdCheckSdkExitState.Nowhere if not found
 *
 * @param input The input object to convert (IdCheckSdkExitState or Intent depending on kind)
 * @return The converted value
 */
override fun convert(input: Any?): Any? = when (kind) {
        0 -> ExitStateTransformers.toActivityResult(input as IdCheckSdkExitState)
        // SdkError maps to RESULT_CANCELED (0). Every other exit state maps to RESULT_OK (-1).
        1 -> if ((input as IdCheckSdkExitState) is IdCheckSdkExitState.SdkError) RESULT_CANCELED else RESULT_OK
        2 -> Intent().also { intent ->
            intent.putExtra("uk.gov.renriria.idcheck.sdk.EXTRA_EXIT_STATE", input as IdCheckSdkExitState)
        }

        else -> (input as Intent?)?.let { intent ->
            intent.setExtrasClassLoader(IdCheckSdkExitState::class.java.classLoader)
            // The extras class loader is set first so the SDK's parcelable can be read. On API 34
            // and up the typed lookup is used. Older versions read untyped and discard
            // non-matching types, so both paths give null for a wrong type.
            val extra = if (Build.VERSION.SDK_INT >= 34) {
                IntentCompat.getParcelableExtra(
                    intent,
                    "uk.gov.renriria.idcheck.sdk.EXTRA_EXIT_STATE",
                    IdCheckSdkExitState::class.java
                )
            } else {
                val parcelableExtra = intent.getParcelableExtra<Parcelable>("uk.gov.renriria.idcheck.sdk.EXTRA_EXIT_STATE")
                if (IdCheckSdkExitState::class.java.isInstance(parcelableExtra)) parcelableExtra else null
            }
            // A null intent or a missing extra falls back to Nowhere, so this branch never returns
            // null.
            extra as IdCheckSdkExitState?
        } ?: IdCheckSdkExitState.Nowhere
    }
}
