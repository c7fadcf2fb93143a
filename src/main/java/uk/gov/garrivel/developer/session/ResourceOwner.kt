/*
 * Serializable holder for a resource owner's list of document groups.
 */
package uk.gov.garrivel.developer.session

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import l9.b_2

@Keep
@Serializable
data class ResourceOwner(
    @field:b_2("documentGroups") val documents: ArrayList<DocumentGroups>,
)
