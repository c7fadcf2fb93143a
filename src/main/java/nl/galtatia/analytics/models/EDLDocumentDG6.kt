package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Contains information about the document data group 6 (DG6), such as the face images.
 */
@Keep
internal data class EDLDocumentDG6 (
  @field:SerializedName("faceImages") val faceImages: List<AnalyticsImage>
)
