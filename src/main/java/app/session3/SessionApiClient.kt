/*
 * Sends session-related POST requests through a shared Ktor HttpClient, with base addresses read
 * from Android string resources through the held Context. Each method posts once and checks the
 * status against one expected success code, throwing ResponseException on any other status. The
 * start and verify calls parse the reply text into typed results with a new JsonSerializer, while
 * the upload returns nothing. startSession's result supplies the address that verifySession posts
 * to.
 */
package app.session3

import android.content.Context

import json.JsonSerializer
import app.logging.Loggable
import app.logging.Logger2

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import uk.gov.renriria.app.R
import uk.gov.renriria.app.developer.session.api.response.SessionStartResponse
import uk.gov.renriria.app.developer.session.api.response.SessionVerifyResponse
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

class SessionApiClient(
    private val client: HttpClient,
    val context: Context,
    val logger: Logger2
) : SessionApi,
    Loggable {

    override suspend fun uploadDocumentType(documentType: DocumentType, documentGroupId: String) {
        val response: HttpResponse =
            client.post(context.getString(R.string.base_api)) {
                // The group id names the path, and the document type goes as a JSON body.
                url(SetDocumentTypeRequest(documentGroupId, this, documentType))
            }
        // Only 200 counts as success here, so any other 2xx reply is also thrown.
        when (response.status) {
            HttpStatusCode.OK -> {
                // Do nothing
            }
            else -> {
                throw ResponseException(response, response.body())
            }
        }
    }

    override suspend fun startSession(journeyId: String): SessionStartResponse {
        val response: HttpResponse = client.post(context.getString(R.string.api_base) + "/start") {
            // The journey id goes in the query, with a JSON body.
            url(SessionParametersBuilder(this, journeyId))
        }

        when (response.status) {
            // Starting expects 201 Created, not 200, so a 200 reply is raised as an error.
            HttpStatusCode.Created -> {
                // The reply text is parsed with JsonSerializer rather than decoded with the
                // client's body().
                return JsonSerializer().fromJson(SessionStartResponse::class.java, response.bodyAsText())
            }
            else -> {
                throw ResponseException(response, response.body())
            }
        }
    }

    override suspend fun verifySession(session: SessionStartResponse): SessionVerifyResponse {
        // The request has no body and goes to the api address from the start response.
        val response: HttpResponse = client.post(session.api)
        when (response.status) {
            HttpStatusCode.OK -> {
                return JsonSerializer().fromJson(SessionVerifyResponse::class.java, response.bodyAsText())
            }
            else -> {
                throw ResponseException(response, response.body())
            }
        }
    }

}
