/*
 * Only the endpoint is lowercased; the status code is written as its decimal string, so 404
 * becomes "404".
 */
package analytics7

/**
 * Error details that override an event's parameters: the endpoint that failed and its HTTP
 * status code.
 */
data class ParameterOverrides(
    val requestUrl: String,
    val responseStatusCode: Int,
) : AnalyticsParameter {

    override fun toMap(): Map<String, String> = mutableMapOf(
        "endpoint" to requestUrl.lowercase(),
        "status_code" to responseStatusCode.toString(),
    )
}
