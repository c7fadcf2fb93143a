/*
 * Gson-mapped record that holds only a capture's required completion.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep

@Keep
data class VizCaptureCustom(
    @JsonField("completion") val completion: Completion,
)
