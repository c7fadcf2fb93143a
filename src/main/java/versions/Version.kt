/*
 * Carries a minimum version string and a nullable availability flag. The constructor used by the
 * serializer demands both keys, so "available" must appear in input even when its value is null.
 */
package versions

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonNames

@OptIn(InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@Serializable
@SerialName("uk.gov.renriria.network.api.model.versions.Version")
data class Version(@JsonNames("minimumVersion") public val minVersion: String, public val available: Boolean?) {
    // Used by the serializer; fails unless both fields were decoded.
    constructor(seen: Int, minVersion: String?, available: Boolean?) : this(
        minVersion.also {
            // Mask 3 covers both fields: reading only minVersion gives seen 1, and since 1 ≠ 3 the
            // constructor throws.
            if (3 != (seen and 3)) {
                throwMissingFieldException(seen, 3, serializer().descriptor)
            }
        } as String,
        available
    )
}
