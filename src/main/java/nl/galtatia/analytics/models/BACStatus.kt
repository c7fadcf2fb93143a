package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Basic access control status object
 *
 * @property reason Reason
 * @property verdict Verdict
 */
@Keep
data class BACStatus(
    @b_2("reason")
    val reason: AccessControlReason,
    @b_2("verdict")
    val verdict: AccessControlVerdict? = null
)
