/*
 * Lists four result states: not present, or present and not read, failed, or succeeded; value and
 * the Gson JSON name equal each constant name.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
enum class DgResult(
    val value: String,
) {
    @SerializedName("NOT_PRESENT")
    NOT_PRESENT("NOT_PRESENT"),
    @SerializedName("PRESENT_NOT_READ")
    PRESENT_NOT_READ("PRESENT_NOT_READ"),
    @SerializedName("PRESENT_FAILED")
    PRESENT_FAILED("PRESENT_FAILED"),
    @SerializedName("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),
}
