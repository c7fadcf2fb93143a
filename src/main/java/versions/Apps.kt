/*
 * Wraps one AppInfo whose JSON key may be "info" or the alternative name "apps", and the
 * constructor used by the serializer fails when neither key was decoded.
 */
package versions

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonNames

@OptIn(InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@Serializable
@SerialName("uk.gov.renriria.network.api.model.versions.Apps")
data class Apps(@JsonNames("apps") public val info: AppInfo) {
    // Used by the serializer; fails when the required field was not decoded.
    constructor(seen: Int, info: AppInfo?) : this(
        info.also {
            // Bit 0 of seen is set only when the info element was read.
            if (1 != (seen and 1)) {
                throwMissingFieldException(seen, 1, serializer().descriptor)
            }
        } as AppInfo
    )
}
