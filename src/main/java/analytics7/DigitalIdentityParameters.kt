/*
 * Builds fixed digital identity analytics parameters plus the default locale's language, and adds
 * cri_journey only when the journey type is not empty.
 */
package analytics7

import java.util.Locale

class DigitalIdentityParameters(
    val journeyType: String
) : AnalyticsParameter {
    override fun toMap(): Map<String, String> = mutableMapOf(
        "di_identifier" to "digital identity",
        "di_journey" to "document checking application",
        "language" to Locale.getDefault().language
    ).also { parameters ->
        if (!journeyType.isNullOrEmpty()) {
            parameters["cri_journey"] = journeyType
        }
    }
}
