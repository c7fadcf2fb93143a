/*
 * Maps a lowercased error reason to analytics parameters, and any override entries replace keys
 * with the same name.
 */
package analytics7

data class ErrorParameters(
    val reason: String,
    val overrides: ParameterOverrides?
) : AnalyticsParameter {

    override fun toMap(): Map<String, String> = mutableMapOf(
        "reason" to reason.lowercase()
    ).also {
        it.putAll(overrides?.toMap() ?: emptyMap())
    }
}
