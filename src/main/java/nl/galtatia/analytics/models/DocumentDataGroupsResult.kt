package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

@Keep
data class DocumentDataGroupsResult(
    @b_2("dg1") val dg1: DgResult? = null,
    @b_2("dg2") val dg2: DgResult? = null,
    @b_2("dg5") val dg5: DgResult? = null,
    @b_2("dg6") val dg6: DgResult? = null,
    @b_2("dg7") val dg7: DgResult? = null,
    @b_2("dg11") val dg11: DgResult? = null,
    @b_2("dg12") val dg12: DgResult? = null,
    @b_2("dg13") val dg13: DgResult? = null,
    @b_2("dg14") val dg14: DgResult? = null,
    @b_2("dg15") val dg15: DgResult? = null,
)
