package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Contains information about the document data group 5 (DG5), such as the size
 * and the MIME type of the image.
 */
@Keep
internal data class EDLDocumentDG5(
  @field:b_2("imageSize") val imageSize: Int,
  @field:b_2("mimeType") val mimeType: String
)
