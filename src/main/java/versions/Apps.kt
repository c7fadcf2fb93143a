package versions

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
@Serializable(with = AppsSerializer::class)
data class Apps(public val info: AppInfo) {
    // Used by the serializer; fails when the required field was not decoded.
    constructor(seen: Int, info: AppInfo?) : this(
        info.also {
            // Bit 1 is set only when "info" (or "apps") was read. If it is missing, this throws
            // before the cast to AppInfo.
            if (1 != (seen and 1)) {
                throwMissingFieldException(seen, 1, AppsSerializer.descriptor)
            }
        } as AppInfo
    )
}
