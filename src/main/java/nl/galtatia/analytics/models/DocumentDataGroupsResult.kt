/*
 * Gson model with one optional DgResult per data group, each read from the same-named JSON key.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class DocumentDataGroupsResult(
    @SerializedName("dg1") val dg1: DgResult? = null,
    @SerializedName("dg2") val dg2: DgResult? = null,
    @SerializedName("dg5") val dg5: DgResult? = null,
    @SerializedName("dg6") val dg6: DgResult? = null,
    @SerializedName("dg7") val dg7: DgResult? = null,
    @SerializedName("dg11") val dg11: DgResult? = null,
    @SerializedName("dg12") val dg12: DgResult? = null,
    @SerializedName("dg13") val dg13: DgResult? = null,
    @SerializedName("dg14") val dg14: DgResult? = null,
    @SerializedName("dg15") val dg15: DgResult? = null,
)
