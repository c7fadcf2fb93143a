package nl.galtatia.iddoc.connector.data.orchestration

/** The "error" object of an orchestration reply (AbstractSessionFactory.parseErrorResponse). */
data class ErrorResponse(val code: Int, val message: String, val errors: List<ErrorResponseError>)
