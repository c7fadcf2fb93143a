package httpclient

import java.io.IOException

/** A reply from the connector whose HTTP status is not a success. */
class HttpStatusException(val statusCode: Int, val statusMessage: String?) : IOException("HTTP $statusCode ${statusMessage ?: ""}".trim())
