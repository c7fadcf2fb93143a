package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Basic access control status object
 *
 * @property reason Reason
 * @property verdict Verdict
 */
@Keep
data class BACStatus(
    @SerializedName("reason")
    val reason: AccessControlReason,
    @SerializedName("verdict")
    val verdict: AccessControlVerdict? = null
)
