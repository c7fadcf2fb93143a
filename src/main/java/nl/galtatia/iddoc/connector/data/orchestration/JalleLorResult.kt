package nl.galtatia.iddoc.connector.data.orchestration

/**
 * The outcome of a verify-token request: a [RetrieveJalleLorVerifyTokenResponse] or a
 * [ValidateJalleLorVerifyTokenResponse], or null when the server answered with an error.
 */
class JalleLorResult(state: State, val jallelorResponse: Any?, orchestrationError: ErrorResponse?) :
    OrchestrationResult(state, orchestrationError)
