/*
 * Configures a request URL in one of two modes, chosen by the constructor. The request-builder
 * constructor adds fixed query parameters and the journey id, then sets a JSON string body on the
 * captured request. The string constructor adds the journey id and a second id as session query
 * parameters. Instances are passed where a (URLBuilder, URLBuilder) function is expected, and the
 * root builder is never read.
 */
package app.session3

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.InternalAPI
import kotlin.reflect.typeOf

internal class SessionParametersBuilder private constructor(
    private val mode: Int,
    private val journeyId: String,
    private val value: Any
) : (URLBuilder, URLBuilder) -> Unit {
    @OptIn(InternalAPI::class)
    override fun invoke(urlBuilder: URLBuilder, rootUrlBuilder: URLBuilder) {
        when (mode) {
            0 -> {
                urlBuilder.parameters.run {
                    append("sub", "00000000-0000-0000-0000-000000000000")
                    append("state", "af0ifjsldkj")
                    append("journeyId", journeyId)
                }
                // Only the request-builder constructor sets mode 0, so for instances built through
                // it this cast holds.
                val r = value as HttpRequestBuilder
                val body = "{\"frontendUri\":\"https://frontend.example\"}"
                val reifiedType = kotlin.runCatching { typeOf<String>() }.getOrNull()
                r.body = body
                r.bodyType = TypeInfo(String::class, reifiedType)
                r.contentType(ContentType.Application.Json)
            }
            else -> {
                urlBuilder.parameters.run {
                    append("authSessionId", journeyId)
                    // Any mode other than 0 comes from the string constructor, which stores a
                    // String here.
                    append("biometricSessionId", value as String)
                }
            }
        }
    }

    constructor(journeyId: String,value: String) : this(1, journeyId, value)

    constructor(requestBuilder: HttpRequestBuilder, journeyId: String) : this( 0, journeyId, requestBuilder)
}
