package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Contains information about the document data group 5 (DG5), such as the size
 * and the MIME type of the image.
 */
@Keep
internal data class EDLDocumentDG5(
  @field:SerializedName("imageSize") val imageSize: Int,
  @field:SerializedName("mimeType") val mimeType: String
)
