package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Represents the quality criterion info
 */
@Keep
data class QualityCriterion(
  @SerializedName("required") val required: Boolean? = null,
  @SerializedName("result") val result: Result
){

  /**
   * Represents the quality result
   *
   * Indicates what was the result of the corresponding quality check
   */
  @Keep
  enum class Result(val value: String) {
    /**
     * Each constant's serialized name matches its value string, so change both together to keep
     * them equal.
     */
    @SerializedName("PASSED") PASSED("PASSED"),

    @SerializedName("FAILED") FAILED("FAILED"),

    @SerializedName("DEGRADED") DEGRADED("DEGRADED"),

    @SerializedName("DISABLED") DISABLED("DISABLED"),
  }
}
