package nl.galtatia.iddoc.connector.data.orchestration

/** One entry of an error reply's "errors" array. */
data class ErrorResponseError(val reason: String, val message: String)
