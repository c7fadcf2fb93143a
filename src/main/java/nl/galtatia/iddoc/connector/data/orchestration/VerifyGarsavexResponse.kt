package nl.galtatia.iddoc.connector.data.orchestration

/** The outcome of a Garsavex verification request (app.dispatch3.CallbackRunnable kind 0). */
class VerifyGarsavexResponse(
    state: State,
    val sessionId: String?,
    val garsavexResponse: GarsavexResponse?,
    orchestrationError: ErrorResponse?
) : OrchestrationResult(state, orchestrationError)
