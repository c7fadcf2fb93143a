// Stand-in for the program's backends (session, biometric token, TxMA audit, abort, finish
// biometric session, app info, remote logs, the developer session). The real backends can't be had here: this small
// server keeps the sessions it is told of and answers each call from what it is sent.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * One journey the server was told of. documents are the documents the person may use.
 */
class BackendSession(val sessionId: String, @Volatile var documents: List<String>) {
    @Volatile var state: String = "STARTED"
    @Volatile var accessToken: String? = null
    @Volatile var biometricSessionId: String? = null
    val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun toJson(): JsonObject = buildJsonObject {
        put("sessionId", sessionId)
        put("state", state)
        putJsonArray("documents") { documents.forEach { add(JsonPrimitive(it)) } }
        biometricSessionId?.let { put("biometricSessionId", it) }
        putJsonArray("events") { synchronized(events) { events.forEach { add(JsonPrimitive(it)) } } }
    }
}

private class Reply(val status: Int, val body: JsonElement)

/**
 * The server. Sessions come in through POST /stub/session; the app's version policy through
 * POST /stub/appInfo (or the start arguments).
 */
class BackendServer(
    port: Int = 0,
    @Volatile var minVersion: String = "1.0.0",
    @Volatile var available: Boolean = true,
) {
    val sessions = ConcurrentHashMap<String, BackendSession>()
    val logs: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The status the app info call answers with: 200, or an error such as 503 while the backend is down. */
    @Volatile var appInfoStatus: Int = 200
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it, "backend-stand-in").apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                serve(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): BackendServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val text = exchange.requestBody.readBytes().decodeToString()
        val reply = try {
            route(method, path, query(exchange.requestURI.rawQuery), text)
        } catch (e: IllegalArgumentException) {
            error(400, e.message ?: "bad request")
        } catch (e: Exception) {
            error(500, e.toString())
        }
        val bytes = reply.body.toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(method: String, path: String, query: Map<String, String>, text: String): Reply =
        when ("$method $path") {
            "POST /stub/session" -> register(json(text))
            "GET /stub/session" -> known(query["sessionId"]) { Reply(200, it.toJson()) }
            "POST /stub/appInfo" -> json(text).let { body ->
                minVersion = body.string("minVersion")
                available = body["available"]?.jsonPrimitive?.booleanOrNull ?: true
                appInfo()
            }
            "GET /appInfo" -> appInfo()
            "GET /biometricToken/v2" -> biometricToken(query["sessionId"])
            "POST /txmaEvent", "POST /async/txmaEvent" -> json(text).let { body ->
                val eventName = body.string("eventName")
                known(body.string("sessionId")) { session ->
                    session.events += eventName
                    Reply(200, buildJsonObject { put("eventName", eventName); put("count", session.events.size) })
                }
            }
            "POST /abortSession", "POST /async/abortSession" -> known(json(text).string("sessionId")) { session ->
                session.state = "ABORTED"
                Reply(200, session.toJson())
            }
            "POST /finishBiometricSession", "POST /async/finishBiometricSession" -> json(text).let { body ->
                val biometricSessionId = body.string("biometricSessionId")
                known(body.string("sessionId")) { session ->
                    if (session.state == "ABORTED") {
                        error(409, "session ${session.sessionId} was aborted")
                    } else {
                        session.biometricSessionId = biometricSessionId
                        session.state = "FINISHED"
                        Reply(200, session.toJson())
                    }
                }
            }
            "POST /logs" -> {
                val log = Json.parseToJsonElement(text)
                logs += log.toString()
                Reply(200, buildJsonObject { put("received", logs.size) })
            }
            "POST /start" -> startSession(query, json(text))
            else -> when {
                method == "POST" && path.startsWith("/verify/") -> known(path.removePrefix("/verify/")) { session ->
                    Reply(200, buildJsonObject {
                        put("sessionId", session.sessionId)
                        put("resultAvailable", session.state == "FINISHED")
                    })
                }
                method == "POST" && path.startsWith(DOCUMENT_GROUPS) -> known(path.removePrefix(DOCUMENT_GROUPS)) { session ->
                    val groups = json(text)["resourceOwner"]?.jsonObject?.get("documentGroups")?.jsonArray
                    val documents = groups?.flatMap { group -> group.jsonObject["allowableDocuments"]?.jsonArray.orEmpty() }
                        ?.map { it.jsonPrimitive.content }.orEmpty().filter { it.isNotBlank() }
                    require(documents.isNotEmpty()) { "resourceOwner.documentGroups allow no document" }
                    session.documents = documents
                    Reply(200, session.toJson())
                }
                else -> error(404, "no route $method $path")
            }
        }

    /**
     * The developer session: a new session for the journey, verified at ApiLocation and opened by
     * the person at WebLocation on the front end that the request names.
     */
    private fun startSession(query: Map<String, String>, body: JsonObject): Reply {
        val journeyId = query["journeyId"]?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("journeyId is missing")
        val frontendUri = body.string("frontendUri")
        val session = BackendSession(UUID.randomUUID().toString(), emptyList())
        sessions[session.sessionId] = session
        return Reply(201, buildJsonObject {
            put("ApiLocation", "$baseUrl/verify/${session.sessionId}")
            put("WebLocation", "$frontendUri/?sessionId=${session.sessionId}")
        })
    }

    private fun register(body: JsonObject): Reply {
        val sessionId = body.string("sessionId")
        val documents = body["documents"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()
        val session = BackendSession(sessionId, documents)
        sessions[sessionId] = session
        return Reply(200, session.toJson())
    }

    private fun appInfo() = Reply(appInfoStatus, buildJsonObject {
        putJsonObject("apps") {
            putJsonObject("android") {
                put("minVersion", minVersion)
                put("available", available)
            }
        }
    })

    /**
     * A new token for each call; the person's documents make the one document group.
     */
    private fun biometricToken(sessionId: String?): Reply {
        val session = sessionId?.let { sessions[it] }
        if (session == null || session.state != "STARTED") {
            return error(401, "no open session ${sessionId.orEmpty()}")
        }
        val token = UUID.randomUUID().toString()
        session.accessToken = token
        return Reply(200, buildJsonObject {
            put("accessToken", token)
            put("opaqueId", UUID.nameUUIDFromBytes(session.sessionId.encodeToByteArray()).toString())
            put("documentGroups", JsonArray(listOf(buildJsonObject {
                put("groupName", "Documents")
                putJsonArray("allowableDocuments") { session.documents.forEach { add(JsonPrimitive(it)) } }
            })))
        })
    }

    private fun known(sessionId: String?, answer: (BackendSession) -> Reply): Reply {
        val session = sessionId?.let { sessions[it] } ?: return error(404, "unknown session ${sessionId.orEmpty()}")
        return answer(session)
    }

    private fun error(status: Int, message: String) = Reply(status, buildJsonObject { put("error", message) })

    private fun json(text: String): JsonObject = try {
        Json.parseToJsonElement(text).jsonObject
    } catch (e: Exception) {
        throw IllegalArgumentException("body is not a JSON object")
    }

    private fun JsonObject.string(name: String): String =
        this[name]?.jsonPrimitive?.content?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("$name is missing")

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { '=' in it }.associate {
            val (key, value) = it.split('=', limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    companion object {
        private const val DOCUMENT_GROUPS = "/resourceOwner/documentGroups/"

        /**
         * Arguments: [port] [minVersion] [available]; the port defaults to 18080, the one the app's
         * base URL settings name.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer(
                port = args.getOrNull(0)?.toInt() ?: 18080,
                minVersion = args.getOrNull(1) ?: "1.0.0",
                available = args.getOrNull(2)?.toBooleanStrict() ?: true,
            ).start()
            println("Backend stand-in listening on ${server.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
