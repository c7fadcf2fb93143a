package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Represents the session created data type.
 */
@Keep
data class SessionCreatedSdkData(
  @SerializedName("app") val app: App,
  @SerializedName("lib") val lib: Lib,
  @SerializedName("device") val device: Device
)
