/*
 * Internal Gson model bundling five EDL data groups with the EFCOM and EFSOD records, each read
 * from its JSON key.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Every field defaults to null, so absent keys stay null.
 */
@Keep
internal data class DocumentEDLDataGroups(
    @SerializedName("dg1") val dg1: EDLDocumentDG1? = null,
    @SerializedName("dg5") val dg5: EDLDocumentDG5? = null,
    @SerializedName("dg6") val dg6: EDLDocumentDG6? = null,
    @SerializedName("dg11") val dg11: EDLDocumentDG11? = null,
    @SerializedName("dg12") val dg12: EDLDocumentDG12? = null,
    @SerializedName("efCom") val efCom: DocumentEFCOM? = null,
    @SerializedName("efSod") val efSod: DocumentEFSOD? = null
)
