/*
 * Sorts the session ID into missing, invalid or valid and maps that to a navigation option, where
 * null lets startup continue.
 */
package app.startup

import navigation.NavigationOption
import uk.gov.renriria.repositories.api.syvalia.sessionid.SessionIdValidatorResult

class SessionIdCheck(private val viewModel: StartupViewModel, private val sessionId: String?) {

    fun check(): NavigationOption? {
        // Lowercase UUID format
        val regex = Regex("^[\\da-f]{8}-[\\da-f]{4}-[0-5][\\da-f]{3}-[089ab][\\da-f]{3}-[\\da-f]{12}$")
        // Blank is checked first, so null, empty and whitespace-only IDs count as Missing rather
        // than Invalid. The smart cast after isNullOrBlank gives regex.matches a non-null string.
        // An uppercase UUID is Invalid.
        val result: SessionIdValidatorResult = if (sessionId.isNullOrBlank()) {
            SessionIdValidatorResult.Missing
        } else if (!regex.matches(sessionId)) {
            SessionIdValidatorResult.Invalid
        } else {
            SessionIdValidatorResult.Valid
        }
        val navigationOption: NavigationOption? = when (result) {
            SessionIdValidatorResult.Invalid -> PresetDestination.INVALID_SESSION
            SessionIdValidatorResult.Missing -> PresetDestination.MISSING_SESSION
            SessionIdValidatorResult.Valid -> null
        }
        viewModel.logger.debug(viewModel.tag, "Validated Session ID. Navigation option: $navigationOption")
        return navigationOption
    }
}
