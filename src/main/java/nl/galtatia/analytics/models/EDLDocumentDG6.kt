package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Contains information about the document data group 6 (DG6), such as the face images.
 */
@Keep
internal data class EDLDocumentDG6 (
  @field:b_2("faceImages") val faceImages: List<AnalyticsImage>
)
