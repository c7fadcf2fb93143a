/*
 * Shortens text to a maximum length, marking any cut with an ellipsis, and holds two shared helper
 * instances.
 */
package app.mapper

import app.info.AppInfoReader
import kotlin.math.max

object TextUtils2 {
    val textOptions = ViewModelFactoryProvider()
    val characterTable = AppInfoReader()

    /**
     * Negative limits count as 0. Limit 5 on "abcdefg" gives "abcd…", while limits 0 and 1 give ""
     * and "…".
     */
    fun truncate(maxLength: Int, input: String): String {
        val safeMax = max(0, maxLength)

        if (input.length <= safeMax) {
            return input
        }

        if (safeMax <= 1) {
            return "…".substring(0, safeMax)
        }

        return input.substring(0, safeMax - 1) + "…"
    }
}
