package versions

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
@Serializable(with = VersionSerializer::class)
data class Version(public val minVersion: String, public val available: Boolean?) {
    // Used by the serializer; fails unless both fields were decoded.
    constructor(seen: Int, minVersion: String?, available: Boolean?) : this(
        minVersion.also {
            // Mask 3 needs bit 1 (minVersion) and bit 2 (available). For example, seen = 1 gives 1
            // != 3, so a missing "available" key throws.
            if (3 != (seen and 3)) {
                throwMissingFieldException(seen, 3, VersionSerializer.descriptor)
            }
        } as String,
        available
    )
}
