package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * ldsVersion and tagList must be given; only unicodeVersion defaults to null.
 */
@Keep
data class DocumentEFCOM (
    @b_2("ldsVersion") val ldsVersion: String,
    @b_2("tagList") val tagList: String,
    @b_2("unicodeVersion") val unicodeVersion: String? = null
)
