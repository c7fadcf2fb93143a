/*
 * Asks the biometric API for a token using the journey's session ID and maps each kind of response
 * to a ZallaNiaResult. A success also stores the built token in the token repository and picks a
 * document type. Every converted result is logged before it is returned. The shown flow extension
 * calls fetchZallaNia only after it has checked that the session ID is not blank.
 */
package app.zallania

import app.biometric.BiometricApi
import app.dispatch2.getSimpleClassName
import app.logging.Loggable
import app.logging.Logger
import app.network2.ZallaNiaDocument
import app.network2.ZallaNiaResult
import app.network2.ZallaNiaV2Response
import app.network2.Failure2
import app.network2.NetworkFailure
import app.network2.Pending
import app.network2.ServerFailure
import app.network2.UnauthorizedFailure
import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import io.ktor.http.HttpStatusCode
import network.api.ZallaNiaSuccessResponse
import network.api.Failure2 as HttpFailure
import network.api.NetworkErrorResponse
import network.api.ServerErrorResponse
import uk.gov.renriria.repositories.api.vendor.BiometricToken
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import versioncheck.HandoverStep

class ZallaNiaV2Service(
    val api: BiometricApi,
    val logger: Logger,
    val vendorRepository: TokenRepository,
    val syvaLiaSessionRepository: JourneyStateRepository,
) : HandoverStep, Loggable {

    suspend fun fetchZallaNia(): ZallaNiaResult {
        val zallaNiaResponse = when (
            val validatedResponse = api.getZallaNia(
                sessionId = syvaLiaSessionRepository.sessionId,
            )
        ) {
            is HttpFailure -> if (validatedResponse.status == HttpStatusCode.Unauthorized.value) {
                // A 401 status maps to UnauthorizedFailure, and any other status, such as 500,
                // maps to ServerFailure; both keep the status code.
                Failure2(UnauthorizedFailure, validatedResponse.status)
            } else {
                // A ServerErrorResponse, unlike this branch, is reported as Pending rather than as
                // a failure.
                Failure2(ServerFailure, validatedResponse.status)
            }
            is ServerErrorResponse -> Pending
            is NetworkErrorResponse -> Failure2(NetworkFailure, null)
            is ZallaNiaSuccessResponse -> {
                // Throws ClassCastException if the success result is not a ZallaNiaV2Response.
                val result = validatedResponse.data as ZallaNiaV2Response
                // The token is saved before the document type is chosen, so it stays stored even
                // if that lookup throws.
                with(result) {
                    BiometricToken(accessToken, opaqueId).also {
                        // Only the first allowable document of the first group decides the type.
                        // For example, "UK_DRIVING_LICENCE" gives DRIVING_LICENCE and any unlisted
                        // string gives UNDEFINED. An empty list throws IndexOutOfBoundsException.
                        vendorRepository.setZallaNia(it)
                    }
                }.let { token ->
                    ZallaNiaDocument(
                        zallaNia = token,
                        document = when (result.documentGroups[0].allowableDocuments[0]) {
                            "UK_NFC_BRP" -> DocumentType.BRP
                            "UK_DRIVING_LICENCE" -> DocumentType.DRIVING_LICENCE
                            "NFC_PASSPORT" -> DocumentType.NFC_PASSPORT
                            else -> DocumentType.UNDEFINED
                        },
                    )
                }
            }
        }

        logger.d(getSimpleClassName(), "Converted the ZallaNia V2 API response into: $zallaNiaResponse")

        return zallaNiaResponse
    }
}
