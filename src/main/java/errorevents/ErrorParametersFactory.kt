/*
 * Puts the code in the error parameters, and the description and status code in their overrides;
 * nothing else is added.
 */
package errorevents

import analytics7.AnalyticsParameter
import analytics7.ErrorParameters
import analytics7.ParameterOverrides

/**
 * The error parameters of an error screen's event: the error code as its reason, with the failed
 * endpoint and the HTTP status code.
 */
object ErrorParametersFactory {
    fun createNonRecoverableOrDefaultError(code: String, statusCode: Int, description: String): AnalyticsParameter =
        ErrorParameters(code, ParameterOverrides(description, statusCode))
}
