/*
 * Holds the android Version, and AppInfoSerializer builds it through the secondary constructor,
 * which rejects input that lacks that key.
 */
package versions

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
@Serializable
@SerialName("uk.gov.renriria.network.api.model.versions.AppInfo")
data class AppInfo(public val android: Version) {
    // Used by the serializer; fails when the required field was not decoded.
    constructor(seen: Int, android: Version?) : this(
        android.also {
            // Bit 0 of seen marks "android" as read, so seen 0 fails this test.
            if (1 != (seen and 1)) {
                throwMissingFieldException(seen, 1, serializer().descriptor)
            }
        } as Version
    )
}
