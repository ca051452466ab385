// Stand-in for the content backend, which can't be had: an HTTP server on loopback over a content folder.
// - Every request but a file's (below) needs an Authorization header (its value is not checked), else 401
//   {"resultCode": 401}.
// - GET /<file> of any file of the content folder (e.g. files/office.jpg): its bytes, with a content type from its
//   extension.
// - GET /<path>: content/<path>.json (empty path: root.json), wrapped as {"resultCode": 0, "returnObject": …} unless
//   its top level already has "resultCode" (sent as is, also for a POST there; 4xx/5xx codes also set the HTTP
//   status). Missing: 404.
//   page=<n> reads content/<path>/page-<n>.json instead; filter=<valueId> (repeatable) and search=<text> keep the
//   top-level "items" holding each value id / holding the text (case-insensitive) in some value.
// - POST /<path> (JSON): appended to the document there if it is an array or has an "items" array (with a new Long
//   "id" if it has none), else stored as that document; kept in memory, so later reads show it. A posted
//   {"value": …} also becomes the "currentValue" of every DTODynamicRestAction in the documents whose requestInfo url
//   is that path.
// - POST /<card path>/answers {"answerIds": [...]}: compared with the card's correct "answerOptions". Its result code:
//   1004 (time's up) if the card's group (the document at its parentContainerLink) has a timeLimitPerQuestion and
//   the answer comes more than that many seconds after the card was last served; else, on a group's last card (no
//   nextContainerAction), an exam group gives 1002 (passed) when the share of its cards (whose parentContainerLink
//   it is) last answered correctly reaches percentageNeededToPass (a fraction; above 1, a percentage), else 1003;
//   a learning group 1001. Else 0.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLConnection
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BackendStub(private val contentDir: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0)
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val documents = mutableMapOf<String, JsonElement>() // posted-to documents, by path
    private val postedBodies = mutableMapOf<String, MutableList<JsonElement>>()
    private val served = mutableMapOf<String, Long>() // when each document was last read, by path
    private val answeredCorrectly = mutableMapOf<String, Boolean>() // each card's latest answer, by path

    val baseUrl: String get() = "http://localhost:${server.address.port}/"

    fun start(): BackendStub {
        server.executor = executor
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, result(500))
            }
        }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    /** What was posted to [path], in order. */
    fun posted(path: String): List<JsonElement> = synchronized(documents) { postedBodies[key(path)].orEmpty().toList() }

    private fun handle(exchange: HttpExchange) {
        if (serveFile(exchange)) return
        if (exchange.requestHeaders.getFirst("Authorization") == null) return reply(exchange, 401, result(401))
        val path = key(exchange.requestURI.path)
        if (exchange.requestMethod == "POST" && (load(path) as? JsonObject)?.containsKey("resultCode") == true)
            return get(exchange, path, emptyMap()) // a refusing document refuses a POST too
        when (exchange.requestMethod) {
            "GET" -> get(exchange, path, parameters(exchange.requestURI.rawQuery))
            "POST" -> post(exchange, path)
            else -> reply(exchange, 405, result(405))
        }
    }

    private fun get(exchange: HttpExchange, path: String, query: Map<String, List<String>>) {
        val document = load(query["page"]?.firstOrNull()?.let { "$path/page-$it" } ?: path)
            ?: return reply(exchange, 404, result(404))
        synchronized(documents) { served[path] = System.currentTimeMillis() }
        if (document is JsonObject && "resultCode" in document) {
            val code = document["resultCode"]?.jsonPrimitive?.intOrNull ?: 0
            return reply(exchange, if (code in 400..599) code else 200, document)
        }
        reply(exchange, 200, success(filtered(document, query["filter"].orEmpty(), query["search"]?.firstOrNull())))
    }

    private fun filtered(document: JsonElement, filterIds: List<String>, search: String?): JsonElement {
        val items = (document as? JsonObject)?.get("items") as? JsonArray ?: return document
        if (filterIds.isEmpty() && search == null) return document
        val kept = items.filter { item ->
            val values = primitives(item)
            filterIds.all { id -> values.any { it.content == id } } &&
                (search == null || values.any { it.isString && it.content.contains(search, ignoreCase = true) })
        }
        return JsonObject(document + ("items" to JsonArray(kept)))
    }

    private fun post(exchange: HttpExchange, path: String) {
        val body = try {
            Json.parseToJsonElement(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        } catch (e: Exception) {
            return reply(exchange, 400, result(400))
        }
        synchronized(documents) { postedBodies.getOrPut(path) { mutableListOf() } += body }
        (body as? JsonObject)?.get("value")?.let { applyValue(path, it) }
        val card = if (path.endsWith("/answers")) load(path.removeSuffix("/answers")) as? JsonObject else null
        val options = card?.get("answerOptions") as? JsonArray
            ?: return reply(exchange, 200, success(synchronized(documents) { store(path, body) }))

        val correctIds = options.filterIsInstance<JsonObject>()
            .filter { it["correct"]?.jsonPrimitive?.booleanOrNull == true }
            .mapNotNull { it["id"]?.jsonPrimitive?.content }
        val postedIds = ((body as? JsonObject)?.get("answerIds") as? JsonArray).orEmpty().map { it.jsonPrimitive.content }
        val correct = postedIds.toSet() == correctIds.toSet()
        val code = synchronized(documents) { resultCode(path.removeSuffix("/answers"), card, correct) }
        reply(
            exchange, 200, JsonObject(
                mapOf(
                    "resultCode" to JsonPrimitive(code),
                    "returnObject" to JsonObject(
                        mapOf(
                            "correct" to JsonPrimitive(correct),
                            "correctAnswerIds" to JsonArray(correctIds.map { JsonPrimitive(it) }),
                        )
                    ),
                )
            )
        )
    }

    /** The result code of a [correct] or wrong answer to the card at [path] (see the top of this file). */
    private fun resultCode(path: String, card: JsonObject, correct: Boolean): Int {
        answeredCorrectly[path] = correct
        val groupPath = linkPath(card["parentContainerLink"]) ?: return 0
        val group = load(groupPath) as? JsonObject ?: return 0
        val limit = group["timeLimitPerQuestion"]?.jsonPrimitive?.longOrNull ?: 0
        val servedAt = served[path]
        if (limit > 0 && servedAt != null && System.currentTimeMillis() - servedAt > limit * 1000) return 1004
        if (card["nextContainerAction"] is JsonObject) return 0
        return when (group["type"]?.jsonPrimitive?.content) {
            "DTOLearningCardGroupContainer" -> 1001
            "DTOExamGroupContainer" -> {
                val cards = contentDir.walk().filter { it.extension == "json" }
                    .map { key(it.relativeTo(contentDir).path.removeSuffix(".json")) }
                    .filter { linkPath((load(it) as? JsonObject)?.get("parentContainerLink")) == groupPath }.toList()
                val share = cards.count { answeredCorrectly[it] == true }.toDouble() / cards.size
                val needed = group["percentageNeededToPass"]?.jsonPrimitive?.doubleOrNull ?: 0.0
                if (share >= if (needed > 1) needed / 100 else needed) 1002 else 1003
            }
            else -> 0
        }
    }

    private fun linkPath(link: JsonElement?): String? =
        ((link as? JsonObject)?.get("requestInfo") as? JsonObject)?.get("url")?.jsonPrimitive?.content?.let { key(URI(it).path) }

    /** Appends [body] to the document at [path] (or makes it that document); returns the stored element. */
    private fun store(path: String, body: JsonElement): JsonElement {
        val document = load(path)
        val list = when (document) {
            is JsonArray -> document
            is JsonObject -> document["items"] as? JsonArray
            else -> null
        } ?: return body.also { documents[path] = it }
        val element = if (body is JsonObject && "id" !in body) {
            val nextId = (list.mapNotNull { (it as? JsonObject)?.get("id")?.jsonPrimitive?.longOrNull }.maxOrNull() ?: 0) + 1
            JsonObject(body + ("id" to JsonPrimitive(nextId)))
        } else body
        val appended = JsonArray(list + element)
        documents[path] = if (document is JsonObject) JsonObject(document + ("items" to appended)) else appended
        return element
    }

    /** Answers a GET of a file of the content folder with its bytes; false for any other request. */
    private fun serveFile(exchange: HttpExchange): Boolean {
        val file = File(contentDir, exchange.requestURI.path).takeIf { exchange.requestMethod == "GET" && it.isFile } ?: return false
        exchange.responseHeaders.set("Content-Type", URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
        exchange.sendResponseHeaders(200, file.length())
        exchange.responseBody.use { it.write(file.readBytes()) }
        return true
    }

    /** Sets [value] as the currentValue of the dynamic actions posting to [path], in every document. */
    private fun applyValue(path: String, value: JsonElement) = synchronized(documents) {
        val paths = contentDir.walk().filter { it.extension == "json" }.map { it.relativeTo(contentDir).path.removeSuffix(".json") }
        (paths + documents.keys).toSet().forEach { document ->
            val old = load(document)!!
            val new = withValue(old, path, value)
            if (new != old) documents[document] = new
        }
    }

    private fun withValue(element: JsonElement, path: String, value: JsonElement): JsonElement = when (element) {
        is JsonArray -> JsonArray(element.map { withValue(it, path, value) })
        is JsonObject -> JsonObject(element.mapValues { withValue(it.value, path, value) }).let { changed ->
            val url = ((changed["requestInfo"] as? JsonObject)?.get("url") as? JsonPrimitive)?.content
            val dynamic = (changed["type"] as? JsonPrimitive)?.content == "DTODynamicRestAction"
            if (dynamic && url != null && key(url) == path) JsonObject(changed + ("currentValue" to value)) else changed
        }
        else -> element
    }

    private fun load(path: String): JsonElement? = synchronized(documents) {
        documents[path] ?: File(contentDir, "$path.json").takeIf { it.isFile }?.let { Json.parseToJsonElement(it.readText()) }
    }

    private fun primitives(element: JsonElement): List<JsonPrimitive> = when (element) {
        is JsonObject -> element.values.flatMap(::primitives)
        is JsonArray -> element.flatMap(::primitives)
        is JsonNull -> emptyList()
        is JsonPrimitive -> listOf(element)
    }

    private fun parameters(query: String?): Map<String, List<String>> =
        query.orEmpty().split('&').filter { it.isNotEmpty() }.map { it.split('=', limit = 2) }
            .groupBy({ URLDecoder.decode(it[0], "UTF-8") }, { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") })

    private fun key(path: String) = path.trim('/').ifEmpty { "root" }

    private fun result(code: Int) = JsonObject(mapOf("resultCode" to JsonPrimitive(code)))

    private fun success(returnObject: JsonElement) =
        JsonObject(mapOf("resultCode" to JsonPrimitive(0), "returnObject" to returnObject))

    private fun reply(exchange: HttpExchange, status: Int, body: JsonElement) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
