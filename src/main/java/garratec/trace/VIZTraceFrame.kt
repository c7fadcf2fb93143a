/*
 * Pairs a detection frame with its evaluation, candidate flag and optional processing time.
 */
package garratec.trace

internal data class VIZTraceFrame @JvmOverloads constructor(
    val detection: GarraTecTraceFrame,
    val evaluation: EvaluationTrace = EvaluationTrace.EMPTY,
    val isCandidate: Boolean = false,
    val processingTime: Long?
)
