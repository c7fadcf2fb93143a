package nl.galtatia.analytics.models

import A5.b_2

import androidx.annotation.Keep

@Keep
data class App(
    @b_2("customerName")
    val customerName: String,
    @b_2("multiplatformFramework")
    val multiplatformFramework: MultiplatformFramework,
    @b_2("multiplatformWrapper")
    val multiplatformWrapper: MultiplatformWrapper,
    @b_2("packageName")
    val packageName: String,
    @b_2("version")
    val version: String,
) {
    @Keep
    enum class MultiplatformFramework(val value: String) {
        /**
         * NOT_FOUND, not null, marks absence; both App properties are non-null.
         */
        @b_2("NOT_FOUND")
        NOT_FOUND("NOT_FOUND"),
        @b_2("FLUTTER")
        FLUTTER("FLUTTER"),
        @b_2("REACT_NATIVE")
        REACT_NATIVE("REACT_NATIVE"),
    }

    /**
     * These are the same constants as MultiplatformFramework but a separate type, so convert
     * between them by value.
     */
    @Keep
    enum class MultiplatformWrapper(val value: String) {
        @b_2("NOT_FOUND")
        NOT_FOUND("NOT_FOUND"),
        @b_2("FLUTTER")
        FLUTTER("FLUTTER"),
        @b_2("REACT_NATIVE")
        REACT_NATIVE("REACT_NATIVE"),
    }
}
