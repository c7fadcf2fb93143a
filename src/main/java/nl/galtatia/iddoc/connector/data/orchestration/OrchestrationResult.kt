/*
 * Base of JalleLorResult and VerifyGarsavexResponse. The subclasses add their payload, while the
 * state and the optional error body stay here.
 */
package nl.galtatia.iddoc.connector.data.orchestration

/**
 * A reply of the orchestration backend: the state the server reports for the request and, when it
 * sent one, its error body.
 */
open class OrchestrationResult(val state: State, val orchestrationError: ErrorResponse?) {

    /** The server's "state" field, read by name (AbstractSessionFactory.parseState). */
    enum class State {
        INIT,
        IN_PROGRESS,
        AWAITING_RESULT,
        COMPLETE,
        ERROR
    }
}
