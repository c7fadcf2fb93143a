// Stand-in for the document-capture vendor's server (the connector API that ClientServerSession,
// MrtdSessionManager and ChipAuthChallenges talk to). The real server can't be had here: this
// small HTTPS server on loopback keeps the sessions it hands out and answers each call from what
// it is sent: new sessions (getChallenges), chip authentication parameters from the chip's DG14
// (getBlindedCAParameters), the $batch commit of a session with its images (answered with what it
// was sent and the document content read from its chip data; the images served at the paths that the
// answer names), and document metadata (the versions of a document by issuing country and code, as a
// DER database). Bodies that the app encrypts for the server's certificate are decrypted with the
// server's key. Its certificate is the one fixed in VendorCertificate.kt, which the app's
// readid_certificate_pins setting pins.
package vendor

import backend.BackendServer
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.ByteArrayInputStream
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.DERSet
import org.bouncycastle.asn1.DERTaggedObject
import org.bouncycastle.asn1.DERUTF8String
import org.bouncycastle.cms.CMSEnvelopedData
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import nl.galtatia.mrtd.model.FaceImage
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG14File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File

/** One session the server handed out, and what the app has sent for it. */
class VendorSession(val sessionId: String, val challenge: ByteArray, val jwtToken: String) {
    /** The session JSON of the committed newSession request, once committed. */
    @Volatile var committed: JsonObject? = null
    /** Image bytes by side (vizFront, vizBack, vizCustom). */
    val images: MutableMap<String, ByteArray> = ConcurrentHashMap()
    /** The chip's DG14 as sent for chip authentication. */
    @Volatile var dg14: ByteArray? = null
    /** The chip authentication key the server chose from that DG14. */
    @Volatile var caKeyId: BigInteger? = null
    /** The analytics log envelopes posted with this session's token. */
    val analytics: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    /** Liveness attempts the person has left; a verify token is handed out only while some are left. */
    @Volatile var livenessAttempts = 3
    /** The verify tokens handed out, each with its liveness outcome once the scan is over (null before). */
    val verifyTokens: MutableMap<String, Boolean?> = java.util.Collections.synchronizedMap(mutableMapOf())
}

/** One version of a document in the server's metadata database; an ICAO document's has no EDL version. */
class DocumentVersionInfo(val edlVersion: Int?, val firstIssued: String, val chipSupport: Int, val readLocation: Int)

private class Reply(val status: Int, val contentType: String?, val body: ByteArray) {
    companion object {
        fun json(status: Int, json: JsonObject) = Reply(status, "application/json", json.toString().toByteArray())
        fun error(status: Int, message: String) =
            json(status, buildJsonObject { put("error", buildJsonObject { put("code", status); put("message", message) }) })
    }
}

/**
 * The server. It takes the access key it was made with, or an OAuth bearer token that [backend]
 * issued for one of its sessions (the biometric token the program hands the capture flow).
 */
class VendorServer(port: Int = 0, val accessKey: String = "vendor-access-key", val backend: BackendServer? = null) {
    private val provider = BouncyCastleProvider()
    private val privateKey: PrivateKey = KeyFactory.getInstance("RSA")
        .generatePrivate(PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pemBody(VendorCertificate.PRIVATE_KEY))))

    /** The server's one fixed certificate: it serves TLS with it and decrypts what is encrypted for it. */
    val certificate: X509Certificate = CertificateFactory.getInstance("X.509")
        .generateCertificate(ByteArrayInputStream(VendorCertificate.CERTIFICATE.trim().toByteArray())) as X509Certificate
    val sessions = ConcurrentHashMap<String, VendorSession>()

    /** The server's device database: NFC antenna location by (manufacturer, model); unknown devices get 404. */
    val deviceNfcLocations = ConcurrentHashMap<Pair<String, String>, Int>()

    /** The server's document metadata database: a document's versions by (issuing country, document code). */
    val documentMetadata = ConcurrentHashMap<Pair<String, String>, List<DocumentVersionInfo>>()
    val documentMetadataCreated = System.currentTimeMillis()

    /** How many device NFC location lookups the server has answered. */
    @Volatile var deviceLookups = 0

    /** The version of the client configuration that getConfig() answers with (the app reads 2 and up). */
    @Volatile var configVersion = 5

    /** When set, the next call fails with this HTTP status (a test's way to make the server fail). */
    @Volatile var failNext: Int? = null

    private val server: HttpsServer = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("server", privateKey, CharArray(0), arrayOf(certificate))
        }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, CharArray(0)) }
        val context = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        server.httpsConfigurator = HttpsConfigurator(context)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/api/") { exchange -> handle(exchange) }
    }

    val baseUrl: URL get() = URL("https://127.0.0.1:${server.address.port}/api/")

    /** A TLS context that trusts this server, for the app's HTTP client in tests and runs. */
    fun clientSslContext(): SSLContext {
        val trustStore = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("vendor", certificate) }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trustStore) }
        return SSLContext.getInstance("TLS").apply { init(null, tmf.trustManagers, null) }
    }

    fun start(): VendorServer { server.start(); return this }
    fun stop() { server.stop(0); (server.executor as java.util.concurrent.ExecutorService).shutdownNow() }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath.removePrefix("/api/")
            val body = exchange.requestBody.readBytes()
            val failure = failNext
            when {
                failure != null -> { failNext = null; Reply.error(failure, "Failure requested") }
                !authorized(exchange) -> Reply.error(401, "Unknown access key or token")
                exchange.requestMethod == "GET" && path == "getConfig()" -> clientConfig()
                exchange.requestMethod == "GET" && path.startsWith("getChallenges(number=") ->
                    newSessions(path.removePrefix("getChallenges(number=").removeSuffix(")").toInt())
                exchange.requestMethod == "POST" && path == "getBlindedCAParameters" ->
                    chipAuthentication(decrypted(exchange.requestHeaders.getFirst("Content-Type"), body))
                exchange.requestMethod == "GET" && path.startsWith("Sessions(") -> image(path)
                exchange.requestMethod == "POST" && path == "\$batch" -> batch(exchange.requestHeaders.getFirst("Content-Type"), body)
                exchange.requestMethod == "POST" && path == "metadata/device/nfclocation" -> deviceNfcLocation(exchange, body)
                exchange.requestMethod == "POST" && path == "metadata/document/icao/information" -> documentInformation(exchange, body, edl = false)
                exchange.requestMethod == "POST" && path == "metadata/document/edl/information" -> documentInformation(exchange, body, edl = true)
                exchange.requestMethod == "POST" && path == "analytics/events" -> analyticsEvents(exchange, body)
                exchange.requestMethod == "POST" && path == "iproov/api/v2/verifyToken" -> verifyToken(body)
                exchange.requestMethod == "POST" && path == "iproov/api/v2/validateVerifyToken" -> validateVerifyToken(body)
                else -> Reply.error(404, "No such call: ${exchange.requestMethod} $path")
            }
        } catch (e: Exception) {
            Reply.error(400, e.toString())
        }
        reply.contentType?.let { exchange.responseHeaders.add("Content-Type", it) }
        exchange.responseHeaders.add("X-Galtatia-Date", utcNow())
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    /** The access key, or a bearer token that the backend issued for a session it keeps. */
    private fun authorized(exchange: HttpExchange): Boolean {
        if (exchange.requestHeaders.getFirst("X-Galtatia-Authorization") == accessKey) return true
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: return false
        return backend?.sessions?.values?.any { it.accessToken == token } == true
    }

    /** The client configuration: standard sessions, analytics posted, and this server's certificate to encrypt for. */
    private fun clientConfig() = Reply.json(200, buildJsonObject {
        put("version", configVersion)
        put("config", buildJsonObject {
            put("application_session_type", "STANDARD")
            put("dgs_filter_enabled", false)
            put("viz", buildJsonObject { put("commit", true) })
            put("ocr", buildJsonObject { put("commit", true) })
            put("transport_encryption_certificate", Base64.getEncoder().encodeToString(certificate.encoded))
            put("analytics", buildJsonObject { put("posting_enabled", true); put("exclude_viz_and_data_groups_data", false) })
        })
    })

    private fun newSessions(count: Int): Reply {
        val random = SecureRandom()
        return Reply.json(200, buildJsonObject {
            putJsonArray("value") {
                repeat(count) {
                    val session = VendorSession(UUID.randomUUID().toString(), ByteArray(8).also { random.nextBytes(it) }, UUID.randomUUID().toString())
                    sessions[session.sessionId] = session
                    add(buildJsonObject {
                        put("sessionId", session.sessionId)
                        put("challenge", Base64.getEncoder().encodeToString(session.challenge))
                        put("expiryTime", System.currentTimeMillis() + 15 * 60 * 1000)
                        put("jwtToken", session.jwtToken)
                    })
                }
            }
        })
    }

    /** Keeps the posted log envelopes (a JSON array) with the session whose bearer token came with them. */
    private fun analyticsEvents(exchange: HttpExchange, body: ByteArray): Reply {
        val token = exchange.requestHeaders.getFirst("X-Galtatia-Session-Authorization")?.removePrefix("Bearer ")
        val session = sessions.values.firstOrNull { it.jwtToken == token } ?: return Reply.error(401, "Unknown session token")
        session.analytics += Json.parseToJsonElement(String(body)).jsonArray.map { it.jsonObject }
        return Reply(204, null, ByteArray(0))
    }

    /** Hands out a liveness verify token for the session while it has attempts left (else an ERROR state, 429). */
    private fun verifyToken(body: ByteArray): Reply {
        val request = Json.parseToJsonElement(String(body)).jsonObject
        val session = sessions[request["sessionID"]?.jsonPrimitive?.content] ?: return Reply.error(404, "Unknown session")
        if (session.livenessAttempts <= 0) return orchestrationError(429, "No liveness attempts left")
        val token = UUID.randomUUID().toString()
        session.verifyTokens[token] = null
        return Reply.json(200, buildJsonObject {
            put("state", "COMPLETE")
            put("pod", "local")
            put("jallelorResponse", buildJsonObject {
                put("verifyToken", token)
                put("attemptsLeft", session.livenessAttempts)
                put("riskProfile", "standard")
            })
        })
    }

    /** Checks a verify token: IN_PROGRESS until its scan is over, then its outcome; a failed scan uses up an attempt. */
    private fun validateVerifyToken(body: ByteArray): Reply {
        val request = Json.parseToJsonElement(String(body)).jsonObject
        val session = sessions[request["sessionID"]?.jsonPrimitive?.content] ?: return Reply.error(404, "Unknown session")
        val token = request["verifyToken"]?.jsonPrimitive?.content
        if (token == null || !session.verifyTokens.containsKey(token)) return orchestrationError(404, "Unknown verify token")
        val passed = session.verifyTokens[token]
            ?: return Reply.json(200, buildJsonObject { put("state", "IN_PROGRESS"); put("jallelorResponse", buildJsonObject { put("checked", false) }) })
        if (!passed && session.verifyTokens.remove(token) != null) session.livenessAttempts--
        return Reply.json(200, buildJsonObject {
            put("state", "COMPLETE")
            put("jallelorResponse", buildJsonObject {
                put("verifyToken", token)
                put("attemptsLeft", session.livenessAttempts)
                put("frameAvailable", true)
                put("passed", passed)
                put("checked", true)
                put("reason", if (passed) "" else "liveness_failed")
            })
        })
    }

    private fun orchestrationError(code: Int, message: String) =
        Reply.json(200, buildJsonObject { put("state", "ERROR"); put("error", buildJsonObject { put("code", code); put("message", message) }) })

    /** Looks the device up for a session's bearer token; the location is sent as integer text. */
    private fun deviceNfcLocation(exchange: HttpExchange, body: ByteArray): Reply {
        val token = exchange.requestHeaders.getFirst("X-Galtatia-Session-Authorization")?.removePrefix("Bearer ")
        if (sessions.values.none { it.jwtToken == token }) return Reply.error(401, "Unknown session token")
        val request = Json.parseToJsonElement(String(body)).jsonObject
        deviceLookups++
        val location = deviceNfcLocations[request["manufacturer"]!!.jsonPrimitive.content to request["deviceModel"]!!.jsonPrimitive.content]
            ?: return Reply.error(404, "Unknown device")
        return Reply(200, "text/plain", location.toString().toByteArray())
    }

    /**
     * Answers a session's document query with the database (DER: creation time, then each matching
     * document's country, code and versions) of the documents of its code and country: for an EDL
     * query its EDL version only, for an ICAO query the versions without one (the app picks by dates).
     */
    private fun documentInformation(exchange: HttpExchange, body: ByteArray, edl: Boolean): Reply {
        val token = exchange.requestHeaders.getFirst("X-Galtatia-Session-Authorization")?.removePrefix("Bearer ")
        if (sessions.values.none { it.jwtToken == token }) return Reply.error(401, "Unknown session token")
        val request = Json.parseToJsonElement(String(decrypted(exchange.requestHeaders.getFirst("Content-Type"), body))).jsonObject
        fun field(name: String) = request[name]?.jsonPrimitive?.contentOrNull
        fun name(value: String?) = value?.replace('<', ' ')?.trim()?.uppercase()
        val edlVersion = if (edl) field("edlVersion")?.toIntOrNull() ?: return Reply.error(400, "No EDL version") else null
        val documents = documentMetadata.mapNotNull { (key, versions) ->
            val asked = versions.filter { it.edlVersion == edlVersion }
            if (name(key.first) != name(field("issuingCountry")) || name(key.second) != name(field("documentCode")) || asked.isEmpty()) null
            else DERSequence(arrayOf(DERUTF8String(key.first), DERUTF8String(key.second), DERSet(asked.map { version(it) }.toTypedArray())))
        }
        if (documents.isEmpty()) return Reply.error(404, "Unknown document")
        val database = DERSequence(arrayOf(ASN1Integer(documentMetadataCreated), DERSequence(documents.toTypedArray())))
        return Reply(200, "application/octet-stream", database.encoded)
    }

    /** A document version's tagged fields: [1] EDL version, [2] first issued, [4] chip support, [5] read location. */
    private fun version(info: DocumentVersionInfo) = DERSequence(listOfNotNull<ASN1Encodable>(
        info.edlVersion?.let { DERTaggedObject(true, 1, DEROctetString(byteArrayOf(it.toByte()))) },
        DERTaggedObject(true, 2, DERUTF8String(info.firstIssued)),
        DERTaggedObject(true, 4, ASN1Integer(info.chipSupport.toLong())),
        DERTaggedObject(true, 5, ASN1Integer(info.readLocation.toLong())),
    ).toTypedArray())

    /** Picks the chip's chip-authentication key from DG14 and answers with fresh parameters on its domain. */
    private fun chipAuthentication(body: ByteArray): Reply {
        val request = Json.parseToJsonElement(String(body)).jsonObject
        val session = sessions[request["sessionId"]?.jsonPrimitive?.content] ?: return Reply.error(404, "Unknown session")
        val dg14Bytes = Base64.getDecoder().decode(request["dg14Contents"]!!.jsonPrimitive.content)
        val dg14 = DG14File(ByteArrayInputStream(dg14Bytes))
        val keyInfo = dg14.securityInfos.filterIsInstance<ChipAuthenticationPublicKeyInfo>().firstOrNull()
            ?: return Reply.error(422, "DG14 holds no chip authentication key")
        val info = dg14.securityInfos.filterIsInstance<ChipAuthenticationInfo>().firstOrNull { it.keyId == keyInfo.keyId }
        val chipKey = keyInfo.subjectPublicKey
        val ephemeral = KeyPairGenerator.getInstance(chipKey.algorithm.let { if (it == "EC" || it == "ECDH") "EC" else "DH" }, provider).apply {
            initialize((chipKey as? java.security.interfaces.ECKey)?.params ?: (chipKey as javax.crypto.interfaces.DHKey).params)
        }.generateKeyPair()
        session.dg14 = dg14Bytes
        session.caKeyId = keyInfo.keyId
        val challenge = ByteArray(8).also { SecureRandom().nextBytes(it) }
        return Reply.json(200, buildJsonObject {
            put("keyId", keyInfo.keyId?.let { Base64.getEncoder().encodeToString(it.toByteArray()) } ?: "null")
            put("oid", info?.objectIdentifier ?: if (chipKey.algorithm.startsWith("EC")) ChipAuthenticationInfo.ID_CA_ECDH_3DES_CBC_CBC else ChipAuthenticationInfo.ID_CA_DH_3DES_CBC_CBC)
            put("pcdPublicKeyBytes", Base64.getEncoder().encodeToString(ephemeral.public.encoded))
            put("challengeBytes", Base64.getEncoder().encodeToString(challenge))
        })
    }

    /** The OData batch: each part is an embedded HTTP request, answered by an embedded HTTP response. */
    private fun batch(contentType: String?, body: ByteArray): Reply {
        val plain = decrypted(contentType, body)
        val boundary = contentType?.substringAfter("boundary=", "")?.trim()?.ifEmpty { null } ?: return Reply.error(400, "No boundary")
        val replyBoundary = UUID.randomUUID().toString()
        val out = StringBuilder()
        for (part in parts(String(plain, Charsets.ISO_8859_1), boundary)) {
            val (partHead, request) = part.split("\r\n\r\n", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            if (!partHead.contains("application/http")) return Reply.error(400, "Batch part is not an HTTP request")
            val (requestHead, content) = request.split("\r\n\r\n", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            val (method, target) = requestHead.lines().first().split(" ").let { it[0] to it[1] }
            val (status, json) = batchRequest(method, target, content.toByteArray(Charsets.ISO_8859_1))
            out.append("--$replyBoundary\r\nContent-Type: application/http\r\n\r\n")
            out.append("HTTP/1.1 $status ${if (status < 300) "OK" else "Error"}\r\n")
            if (json != null) {
                val bytes = json.toString().toByteArray()
                out.append("Content-Type: application/json\r\nContent-Length: ${bytes.size}\r\n\r\n").append(String(bytes, Charsets.ISO_8859_1))
            } else {
                out.append("\r\n")
            }
            out.append("\r\n")
        }
        out.append("--$replyBoundary--\r\n")
        return Reply(200, "multipart/mixed; boundary=$replyBoundary", out.toString().toByteArray(Charsets.ISO_8859_1))
    }

    private fun batchRequest(method: String, target: String, content: ByteArray): Pair<Int, JsonObject?> {
        if (method == "POST" && target == "newSession") {
            // The OData action's one parameter, "session", holds the session.
            val json = Json.parseToJsonElement(String(content)).jsonObject["session"]?.jsonObject
                ?: return 400 to buildJsonObject { put("error", "No session parameter") }
            val session = sessions[json["sessionId"]?.jsonPrimitive?.content]
                ?: return 404 to buildJsonObject { put("error", "Unknown session") }
            if (session.committed != null) return 409 to buildJsonObject { put("error", "Session already committed") }
            session.committed = json
            return 201 to view(session)
        }
        val image = Regex("Sessions\\('([^']*)'\\)/vizImages/(viz\\w+)/image/image").matchEntire(target)
        if (method == "PUT" && image != null) {
            val session = sessions[image.groupValues[1]] ?: return 404 to buildJsonObject { put("error", "Unknown session") }
            session.images[image.groupValues[2]] = content
            return 204 to null
        }
        return 404 to buildJsonObject { put("error", "No such batch request: $method $target") }
    }

    /**
     * What the server tells the app about a committed session: what it was sent (with the chip's
     * session and its verification status, and the VIZ images' descriptions), the time it made it,
     * and the document content that it reads from the chip's data groups it was sent.
     */
    private fun view(session: VendorSession): JsonObject = buildJsonObject {
        val sent = session.committed ?: JsonObject(emptyMap())
        sent.forEach { (key, value) -> put(key, value) }
        put("creationDate", utcNow() + "Z")
        put("chip", buildJsonObject {
            sent["chip"]?.jsonObject?.forEach { (key, value) -> put(key, value) }
            put("chipRead", sent["nfcSession"]?.jsonObject?.get("data") != null)
        })
        documentContent(session)?.let { put("documentContent", it) }
    }

    /** An ICAO document's content from the sent chip data: DG1's MRZ, DG11's name and DG2's faces (served at their paths). */
    private fun documentContent(session: VendorSession): JsonObject? {
        val groups = session.committed?.get("nfcSession")?.jsonObject?.get("data")?.jsonArray.orEmpty().associate {
            it.jsonObject["fid"]!!.jsonPrimitive.content.toInt() to Base64.getDecoder().decode(it.jsonObject["data"]!!.jsonPrimitive.content)
        }
        val mrz = groups[0x0101]?.let { DG1File(ByteArrayInputStream(it)).mrzInfo } ?: return null
        val surname = mrz.primaryIdentifier.replace('<', ' ').trim()
        val givenNames = mrz.secondaryIdentifierComponents.joinToString(" ").trim()
        return buildJsonObject {
            put("@odata.type", "#nl.galtatia.mrtd.model.ICAODocumentContent")
            put("documentCode", mrz.documentCode)
            put("documentNumber", mrz.documentNumber)
            put("issuingCountry", mrz.issuingState)
            put("nationality", mrz.nationality)
            put("dateOfBirth", mrz.dateOfBirth)
            put("dateOfExpiry", mrz.dateOfExpiry)
            put("gender", mrz.gender.name)
            put("primaryIdentifier", surname)
            put("secondaryIdentifier", givenNames)
            put("mrzPrimaryIdentifier", mrz.primaryIdentifier)
            put("mrzSecondaryIdentifier", mrz.secondaryIdentifier)
            put("MRZString", mrz.toString().trim())
            put("nameOfHolder", groups[0x010B]?.let { DG11File(ByteArrayInputStream(it)).nameOfHolder?.replace("<<", ", ")?.replace('<', ' ') }
                ?: "$surname, $givenNames")
            putJsonArray("datagroupNumbers") { groups.keys.filter { it in 0x0101..0x0110 }.sorted().forEach { add(JsonPrimitive(it - 0x0100)) } }
            putJsonArray("faceImages") {
                faces(session).forEachIndexed { i, face ->
                    add(buildJsonObject {
                        put("width", face.width)
                        put("height", face.height)
                        put("mimeType", face.mimeType)
                        // ISO 19794-5 numbers the face image source types in this order.
                        put("source", FaceImage.SourceType.values().getOrElse(face.sourceType) { FaceImage.SourceType.UNKNOWN }.name)
                        put("original", "Sessions('${session.sessionId}')/documentContent/faceImages($i)/image")
                    })
                }
            }
        }
    }

    /** The faces in the chip's DG2 that the session was sent. */
    private fun faces(session: VendorSession): List<FaceImageInfo> =
        session.committed?.get("nfcSession")?.jsonObject?.get("data")?.jsonArray.orEmpty()
            .firstOrNull { it.jsonObject["fid"]!!.jsonPrimitive.content.toInt() == 0x0102 }
            ?.let { DG2File(ByteArrayInputStream(Base64.getDecoder().decode(it.jsonObject["data"]!!.jsonPrimitive.content))) }
            ?.faceInfos.orEmpty().flatMap { it.faceImageInfos }

    /** A committed session's image, as its view's paths name it: a VIZ image it was sent, or a face from its chip. */
    private fun image(path: String): Reply {
        val match = Regex("Sessions\\('([^']*)'\\)/(?:vizImages/(viz\\w+)/image/image|documentContent/faceImages\\((\\d+)\\)/image)").matchEntire(path)
            ?: return Reply.error(404, "No such image")
        val session = sessions[match.groupValues[1]] ?: return Reply.error(404, "Unknown session")
        if (match.groupValues[2].isNotEmpty()) {
            return session.images[match.groupValues[2]]?.let { Reply(200, "image/jpeg", it) } ?: Reply.error(404, "No such image")
        }
        val face = faces(session).getOrNull(match.groupValues[3].toInt()) ?: return Reply.error(404, "No such image")
        return Reply(200, face.mimeType, face.imageInputStream.readBytes())
    }

    private fun decrypted(contentType: String?, body: ByteArray): ByteArray {
        if (contentType == null || !(contentType.contains("encrypted"))) return body
        val recipient = CMSEnvelopedData(body).recipientInfos.recipients.first()
        return recipient.getContent(JceKeyTransEnvelopedRecipient(privateKey).setProvider(provider))
    }

    companion object {
        private fun parts(body: String, boundary: String): List<String> =
            body.split("--$boundary").drop(1).takeWhile { !it.startsWith("--") }
                .map { it.removePrefix("\r\n").removeSuffix("\r\n") }

        private fun utcNow(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

        private fun pemBody(pem: String): String = pem.lines().filter { !it.startsWith("-----") }.joinToString("")

        /** Starts a server on the given port and prints its base URL, for a manual run. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = VendorServer(args.firstOrNull()?.toInt() ?: 18443).start()
            println("Vendor stand-in at ${server.baseUrl}")
        }
    }
}
