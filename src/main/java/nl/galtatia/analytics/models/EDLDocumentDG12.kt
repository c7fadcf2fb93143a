package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Contains information about the document data group 12 (DG12), such as the method,
 * the SAI bit string and its length.
 */
@Keep
internal data class EDLDocumentDG12(
  @field:b_2("method") val method: String,
  @field:b_2("saiBitString") val saiBitString: String,
  @field:b_2("saiLength") val saiLength: Int
)
