/*
 * Drives the vendor server's session API as the app does. Each test starts a VendorServer, points
 * HttpRequest's shared TLS factory at the server's client context and builds a
 * ConnectorConfiguration that uses access-key auth. A new session comes from getChallenges, and
 * createChallenge then sends a fresh DG14 encrypted with the server's certificate. The tests check
 * the parsed chip authentication parameters against the session the server holds. They also check
 * that an unknown session and a forced server error surface as HttpStatusException with the
 * matching status code.
 */
package app.helpers

import httpclient.HttpRequest
import httpclient.HttpStatusException
import httpclient.TlsSocketFactory
import java.math.BigInteger
import java.net.URL
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import app.mime.JsonResponsePart
import app.mime.MimePart
import auth.AuthMethod
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.jmrtd.lds.icao.DG14File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import vendor.VendorServer

/**
 * The capture vendor's session as the app drives it: a new session from the server's challenges,
 * then the chip's DG14 sent (encrypted for the server) for chip authentication parameters.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VendorChipSessionTest {
    private lateinit var server: VendorServer
    private lateinit var config: ConnectorConfiguration

    @Before
    fun setUp() {
        server = VendorServer().start()
        // sslSocketFactory is a static on HttpRequest, so it is set before any request in the
        // test.
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        config = ConnectorConfiguration(server.baseUrl).apply {
            authMethod = AuthMethod.ACCESS_KEY
            accessKey = server.accessKey
        }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Bridges the callback API into a CompletableFuture and waits at most 10 seconds. A failure
     * arrives wrapped in an ExecutionException, which failure unwraps, and a timeout escapes as a
     * TimeoutException.
     */
    private fun send(request: HttpRequest): MimePart {
        val result = CompletableFuture<MimePart>()
        request.sendAsync().andThen({ result.complete(it as MimePart) }, { result.completeExceptionally(it) })
        return result.get(10, TimeUnit.SECONDS)
    }

    /**
     * Asks for one challenge and reads sessionId from the first element of the reply's value
     * array.
     */
    private fun newSession(): String {
        val reply = send(HttpRequest(URL(config.baseURL, "getChallenges(number=1)"), config)) as JsonResponsePart
        return reply.json.getJSONArray("value").getJSONObject(0).getString("sessionId")
    }

    /**
     * Each call makes a new P-256 key, so every DG14 differs. Both infos use key id 1, which pairs
     * the public key with the ECDH AES-CBC-CMAC-128 protocol, version 1.
     */
    private fun dg14(): Pair<ByteArray, ECPublicKey> {
        val key = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair().public
        val file = DG14File(listOf(
            ChipAuthenticationPublicKeyInfo(key, BigInteger.ONE),
            ChipAuthenticationInfo(ChipAuthenticationInfo.ID_CA_ECDH_AES_CBC_CMAC_128, 1, BigInteger.ONE),
        ))
        return file.encoded to key as ECPublicKey
    }

    @Test
    fun newSessionThenChipDataGivesChipAuthenticationParameters() {
        val sessionId = newSession()
        val (dg14, chipKey) = dg14()

        // The DG14 is encrypted for the server's certificate before it is sent under the session
        // id.
        val reply = send(createChallenge(config, sessionId, dg14, server.certificate))
        val params = parseChallengeResponse(reply)!!

        val held = server.sessions.getValue(sessionId)
        assertArrayEquals(dg14, held.dg14)
        // The key id the app parses is the one the server stored for that session.
        assertEquals(held.caKeyId, params.keyId)
        assertEquals(ChipAuthenticationInfo.ID_CA_ECDH_AES_CBC_CMAC_128, params.oid)
        val ephemeral = java.security.KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(params.ephemeralPublicKey)) as ECPublicKey
        // The ephemeral key arrives as X.509-encoded bytes and must lie on the chip key's curve.
        assertEquals(chipKey.params.curve, ephemeral.params.curve)
        assertEquals(8, params.challenge.size)
    }

    @Test
    fun chipDataForAnUnknownSessionFailsWithNotFound() {
        val error = failure { send(createChallenge(config, "no-such-session", dg14().first, server.certificate)) }
        assertEquals(404, (error as HttpStatusException).statusCode)
    }

    @Test
    fun serverErrorReachesTheErrorHandler() {
        // Only the next request is answered with 500.
        server.failNext = 500
        val error = failure { newSession() }
        assertEquals(500, (error as HttpStatusException).statusCode)
        // The failed getChallenges left no session on the server.
        assertTrue(server.sessions.isEmpty())
    }

    /**
     * A block that returns throws AssertionError, which is not an ExecutionException, so the test
     * fails with it. Otherwise the wrapped cause is returned for the status check.
     */
    private fun failure(block: () -> Unit): Throwable =
        try { block(); throw AssertionError("expected a failure") } catch (e: ExecutionException) { e.cause!! }
}
