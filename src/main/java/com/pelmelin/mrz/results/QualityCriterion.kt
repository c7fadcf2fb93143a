package com.pelmelin.mrz.results

/** One image quality check of a captured page (sharp image, no glare, no finger). */
data class QualityCriterion(
    @get:JvmName("isRequired") val isRequired: Boolean,
    val result: Result
) {
    enum class Result {
        PASSED,
        DEGRADED,
        FAILED,
        DISABLED
    }
}
