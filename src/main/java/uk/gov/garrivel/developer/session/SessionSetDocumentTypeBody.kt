/*
 * Carries the ResourceOwner as a request body, written under the key resourceOwner when Gson
 * serializes it.
 */
package uk.gov.garrivel.developer.session

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SessionSetDocumentTypeBody(
    @SerializedName("resourceOwner")
    val owner: ResourceOwner
)
