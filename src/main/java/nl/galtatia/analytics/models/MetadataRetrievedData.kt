package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * documentMetadata has no default and cannot be null, so always supply it.
 */
@Keep
data class MetadataRetrievedData(
    @b_2("documentMetadata") val documentMetadata: DocumentMetadata,
)
