/*
 * An immutable holder for five boolean switches and an EvaluationTrace, exposed to Java as plain
 * fields.
 */
package app.document2

import garratec.trace.EvaluationTrace

public class EvaluationFlags(
    @JvmField val tracing: Boolean,
    @JvmField val verbose: Boolean,
    @JvmField val strict: Boolean,
    @JvmField val debug: Boolean,
    @JvmField val skipped: Boolean,
    @JvmField val frame: EvaluationTrace,
)
