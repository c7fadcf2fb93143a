package network.api

/**
 * The outcome of one backend call: the body on a 200, the status and cause of a failed call, no
 * allowed network, or a server error that carries no status.
 */
sealed class ZallaNiaHttpResponse

/**
 * A 200 reply; data is the decoded body, or Unit where the body is not read.
 */
data class ZallaNiaSuccessResponse(val data: Any?) : ZallaNiaHttpResponse()

/**
 * No request was sent because the device has no allowed transport.
 */
object NetworkErrorResponse : ZallaNiaHttpResponse()

/**
 * A server error without a status code.
 */
object ServerErrorResponse : ZallaNiaHttpResponse()
