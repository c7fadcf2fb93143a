/*
 * Describes an app for Gson serialization by its customer name, package name and version, plus the
 * cross-platform framework and wrapper it reports, each an enum nested here.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class App(
    @SerializedName("customerName")
    val customerName: String,
    @SerializedName("multiplatformFramework")
    val multiplatformFramework: MultiplatformFramework,
    @SerializedName("multiplatformWrapper")
    val multiplatformWrapper: MultiplatformWrapper,
    @SerializedName("packageName")
    val packageName: String,
    @SerializedName("version")
    val version: String,
) {
    @Keep
    enum class MultiplatformFramework(val value: String) {
        @SerializedName("NOT_FOUND")
        NOT_FOUND("NOT_FOUND"),
        @SerializedName("FLUTTER")
        FLUTTER("FLUTTER"),
        @SerializedName("REACT_NATIVE")
        REACT_NATIVE("REACT_NATIVE"),
    }

    /**
     * Carries the same three constants and strings as MultiplatformFramework but is a separate
     * type, so a value of one cannot be passed as the other.
     */
    @Keep
    enum class MultiplatformWrapper(val value: String) {
        @SerializedName("NOT_FOUND")
        NOT_FOUND("NOT_FOUND"),
        @SerializedName("FLUTTER")
        FLUTTER("FLUTTER"),
        @SerializedName("REACT_NATIVE")
        REACT_NATIVE("REACT_NATIVE"),
    }
}
