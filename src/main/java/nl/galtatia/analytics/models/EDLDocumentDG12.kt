package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Contains information about the document data group 12 (DG12), such as the method,
 * the SAI bit string and its length.
 */
@Keep
internal data class EDLDocumentDG12(
  @field:SerializedName("method") val method: String,
  @field:SerializedName("saiBitString") val saiBitString: String,
  @field:SerializedName("saiLength") val saiLength: Int
)
