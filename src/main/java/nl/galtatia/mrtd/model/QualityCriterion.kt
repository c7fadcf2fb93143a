/*
 * A serializable value that pairs a required flag, which Java reads as isRequired(), with one of
 * four outcomes. As a data class, its equality compares both fields.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * One image quality check (no glare, sharp image, no finger): whether it was required and its
 * outcome.
 */
data class QualityCriterion(
    @get:JvmName("isRequired") val isRequired: Boolean,
    val result: Result
) : Serializable {

    enum class Result {
        PASSED,
        DEGRADED,
        FAILED,
        DISABLED
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
