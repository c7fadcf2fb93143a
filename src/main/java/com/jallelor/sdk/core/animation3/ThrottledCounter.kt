package com.jallelor.sdk.core.animation3

/**
 * Decides from the time since the first call and an incoming score whether
 * a score change is allowed. The time limit moves linearly from [threshold]
 * at a score of 6 or less to [baseLimit] at a score of 25 or more.
 */
class ThrottledCounter(private val baseLimit: Int, private val threshold: Int) {

    private var lastCallMillis: Long = 0L
    private val scale = threshold - baseLimit

    fun reset() {
        lastCallMillis = 0L
    }

    fun isDue(incomingScore: Double): Boolean {

        // Invalid parameters (non-positive base limit or threshold below it) never allow a change.
        if (baseLimit <= 0 || threshold < baseLimit) return false

        // First call
        if (lastCallMillis == 0L) {
            lastCallMillis = System.currentTimeMillis()
            return true
        }

        // Elapsed time counts from the first call only and is never updated here, so a score once
        // refused stays refused until reset.
        return (System.currentTimeMillis() - lastCallMillis) < computeLimit(incomingScore)
    }

    /**
     * Example: baseLimit 100, threshold 400, score 15.5 gives 300 * 0.5 + 100 = 250 ms.
     */
    private fun computeLimit(score: Double): Int = when {
        score <= 6 -> threshold
        score >= 25 -> baseLimit
        else -> (scale * (1 - (score - 6) / 19) + baseLimit).toInt()
    }

    companion object

}
