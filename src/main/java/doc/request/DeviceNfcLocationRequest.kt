/*
 * A Gson and Serializable request body that names a device by manufacturer and model, with value
 * equality over both non-null fields.
 */
package doc.request

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonKey

class DeviceNfcLocationRequest(
    @field:JsonKey("manufacturer") private val manufacturer: String,
    @field:JsonKey("deviceModel") private val deviceModel: String
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceNfcLocationRequest) return false
        if (manufacturer != other.manufacturer) return false
        if (deviceModel != other.deviceModel) return false
        return true
    }

    /**
     * Gives 31 × hash(manufacturer) + hash(deviceModel), matching equals, so equal requests hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = manufacturer.hashCode()
        result = 31 * result + deviceModel.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceNFCLocationRequest(manufacturer=$manufacturer, deviceModel=$deviceModel)"
    }
}
