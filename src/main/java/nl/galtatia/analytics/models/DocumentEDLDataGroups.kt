package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * All groups, efCom and efSod included, default to null, so any may be omitted.
 */
@Keep
data class DocumentEDLDataGroups(
    @b_2("dg1") val dg1: EDLDocumentDG1? = null,
    @b_2("dg5") val dg5: EDLDocumentDG5? = null,
    @b_2("dg6") val dg6: EDLDocumentDG6? = null,
    @b_2("dg11") val dg11: EDLDocumentDG11? = null,
    @b_2("dg12") val dg12: EDLDocumentDG12? = null,
    @b_2("efCom") val efCom: DocumentEFCOM? = null,
    @b_2("efSod") val efSod: DocumentEFSOD? = null
)
