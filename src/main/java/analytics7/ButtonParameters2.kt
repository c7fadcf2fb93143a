/*
 * Describes a button tap as analytics parameters and checks them on construction. require throws
 * IllegalArgumentException when the lowercased call-to-action text is longer than 100 characters,
 * or when the event name (the lowercased type) is longer than 40 characters or fails the shared
 * key pattern.
 */
package analytics7

import app.analytics.ValidationPatterns

data class ButtonParameters(
    val callToActionText: String,
    val name: String,
    val type: String = "navigation",
    val action: String = "submit form",
    val overrides: AnalyticsParameter? = null
) : AnalyticsParameter {

    init {
        require(callToActionText.lowercase().length <= 100) {
            "The callToActionText parameter length is higher than 100!: ${callToActionText.lowercase().length}"
        }
        require(eventName().length <= 40) { "The eventName parameter length is higher than 40!: ${eventName().length}" }
        require(ValidationPatterns.keyPattern.matcher(eventName()).matches()) {
            "The eventName parameter is not considered lower snake-cased ( ${ValidationPatterns.keyPattern.pattern()} )!: ${eventName()}"
        }
    }

    fun eventName() = type.lowercase()

    /**
     * The type entry holds the lowercased action, not type. Override entries are written last, so
     * they replace any keys with the same name.
     */
    override fun toMap(): Map<String, String> = mutableMapOf(
        "eventName" to eventName(),
        "text" to callToActionText.lowercase(),
        "type" to action.lowercase(),
        "screen_name" to name
    ).also { it.putAll(overrides?.toMap() ?: emptyMap()) }
}

/** The name most callers give [ButtonParameters]. */
typealias ButtonParameters2 = ButtonParameters
