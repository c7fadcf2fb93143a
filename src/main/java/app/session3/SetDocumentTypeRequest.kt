/*
 * Sets the URL path to the resource-owner document group for the given id. It also fills the
 * captured request with the document type, serialized to JSON and sent as text. Each invocation
 * writes the request builder as a side effect, and the root builder is never read.
 */
package app.session3

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.http.content.NullBody
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.InternalAPI
import json.JsonSerializer
import kotlin.reflect.typeOf
import uk.gov.renriria.app.developer.session.api.setdocumenttype.SessionSetDocumentType
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

internal class SetDocumentTypeRequest(
    private val documentGroupId: String,
    private val requestBuilder: HttpRequestBuilder,
    private val documentType: DocumentType
) : (URLBuilder, URLBuilder) -> Unit {
    @OptIn(InternalAPI::class)
    override fun invoke(urlBuilder: URLBuilder, rootUrlBuilder: URLBuilder) {
        urlBuilder.path("/resourceOwner/documentGroups/$documentGroupId")
        requestBuilder.contentType(ContentType.Application.Json)
        // The serializer output is turned into a String with toString, which is why bodyType below
        // records String.
        val string = JsonSerializer().serialize(
            SessionSetDocumentType(documentType).body
        ).toString()
        // Any exception thrown by typeOf is caught, so TypeInfo gets a null reified type instead
        // of the call failing.
        val reifiedType = kotlin.runCatching { typeOf<String>() }.getOrNull()
        if (string == null) {
            requestBuilder.body = NullBody
            requestBuilder.bodyType = TypeInfo(String::class, reifiedType)
        } else {
            requestBuilder.body = string
            requestBuilder.bodyType = TypeInfo(String::class, reifiedType)
        }
    }
}
