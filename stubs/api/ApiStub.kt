// Stand-in for the app's API server: HTTP plumbing, routing, static files and the test hooks.
package stubs.api

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.Normalizer
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal typealias Obj = Map<String, Any?>

class ApiError(val status: Int, message: String, val errors: Map<String, List<String>>? = null) : RuntimeException(message)

internal class Reply(val status: Int, val body: Any?)

internal class Call(
    val exchange: HttpExchange,
    val path: Map<String, String>,
    val query: Map<String, String>,
    val body: Obj,
    val session: Session?,
    private val stub: ApiStub,
) {
    val user: User? get() = session?.user

    fun requireUser(): User = session?.user ?: throw ApiError(401, "Unauthenticated.")

    /** The profile named by X-Profile-Id when it is one of the user's, else the main profile. */
    fun profile(): Profile = stub.accounts.activeProfile(requireUser(), header("X-Profile-Id")?.toIntOrNull())

    /** Whether the caller's plan unlocks premium links of an area ("vod" or "live"). */
    fun unlocks(area: String): Boolean = user?.let { area in stub.accounts.access(it) } ?: false

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun text(name: String): String? = body.str(name)?.trim()?.ifEmpty { null }

    fun number(name: String): Double? = when (val v = body[name]) {
        is Number -> v.toDouble()
        is String -> v.trim().toDoubleOrNull()
        else -> null
    }

    fun flag(name: String): Boolean? = when (val v = body[name]) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> v.trim().lowercase() in setOf("1", "true", "on", "yes")
        else -> null
    }

    fun queryInt(name: String): Int? = query[name]?.trim()?.toIntOrNull()

    fun require(vararg names: String): List<String> {
        val missing = names.filter { text(it) == null }
        if (missing.isNotEmpty()) invalid(missing.associateWith { listOf("O campo $it é obrigatório.") })
        return names.map { text(it)!! }
    }
}

internal fun invalid(errors: Map<String, List<String>>): Nothing = throw ApiError(422, errors.values.first().first(), errors)

internal fun invalid(field: String, message: String): Nothing = invalid(mapOf(field to listOf(message)))

internal fun notFound(message: String = "Recurso não encontrado."): Nothing = throw ApiError(404, message)

class ApiStub(private val seed: File = File("stubs/api/seed.json")) {
    internal val dataDir: File = seed.absoluteFile.parentFile
    private val lock = Any()
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var port = 0

    internal lateinit var accounts: Accounts
    internal lateinit var catalogue: Catalogue
    internal lateinit var engagement: Engagement

    val origin: String
        get() {
            check(port != 0) { "ApiStub not started" }
            return "http://127.0.0.1:$port"
        }
    val baseUrl: String get() = "$origin/api/"

    /** Items per page in the paginated lists (movies, series, channels, sections, genres, networks). */
    var pageSize = 3

    /** Support tickets one user may open per day before the server answers 429. */
    var ticketLimit = 3

    /** The values GET settings returns; a test may change any of them. */
    lateinit var settings: MutableMap<String, Any?>
        private set

    fun start(port: Int = 0): Int {
        check(server == null) { "ApiStub already started" }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        this.port = http.address.port
        try {
            load()
        } catch (e: Exception) {
            http.stop(0)
            this.port = 0
            throw e
        }
        executor = Executors.newCachedThreadPool { r -> Thread(r, "api-stub").apply { isDaemon = true } }
        http.executor = executor
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        return this.port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        port = 0
    }

    fun addCoupon(code: String, planType: String, days: Int, uses: Int = 1) = synchronized(lock) { accounts.addCoupon(code, planType, days, uses) }

    /** Gives the user a plan until expiresAt (null: no end); planType null removes it. */
    fun setUserPlan(email: String, planType: String?, expiresAt: Instant?) = synchronized(lock) { accounts.setPlan(email, planType, expiresAt) }

    fun resetCodeFor(email: String): String? = synchronized(lock) { accounts.resetCodeFor(email) }

    val loggedViews: List<Map<String, Any?>> get() = synchronized(lock) { engagement.views.toList() }
    val loggedDownloads: List<Map<String, Any?>> get() = synchronized(lock) { engagement.downloads.toList() }

    /** FCM tokens by device uuid. */
    val fcmTokens: Map<String, String> get() = synchronized(lock) { engagement.fcmTokens.toMap() }
    val tickets: List<Map<String, Any?>> get() = synchronized(lock) { engagement.tickets.toList() }
    val contentRequests: List<Map<String, Any?>> get() = synchronized(lock) { engagement.requests.toList() }
    val payments: List<Map<String, Any?>> get() = synchronized(lock) { accounts.payments.map { it.toMap() } }

    internal fun route(method: String, pattern: String, handler: (Call) -> Any?) {
        routes += Route(method, pattern.split('/'), handler)
    }

    private fun load() {
        @Suppress("UNCHECKED_CAST")
        val data = normalize(jsonAdapter.fromJson(seed.readText().replace("{origin}", origin))) as Obj
        settings = LinkedHashMap(data.obj("settings"))
        routes.clear()
        accounts = Accounts(this, data)
        catalogue = Catalogue(this, data)
        engagement = Engagement(this, data)
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            when {
                path.startsWith("/api/") -> handleApi(ex, path.removePrefix("/api/"))
                path.startsWith("/media/") -> serveFile(ex, File(dataDir, "media"), path.removePrefix("/media/"))
                path.startsWith("/images/") -> serveFile(ex, File(dataDir, "images"), path.removePrefix("/images/"))
                path == "/terms" -> sendHtml(ex, 200, page("Termos de Uso", TERMS))
                path == "/privacy" -> sendHtml(ex, 200, page("Política de Privacidade", PRIVACY))
                path.startsWith("/embed/") -> sendHtml(ex, 200, embedPage())
                path.startsWith("/pix/checkout/") -> {
                    val html = synchronized(lock) { accounts.checkoutPage(path.substringAfterLast('/').toIntOrNull()) }
                    if (html != null) sendHtml(ex, 200, html) else sendHtml(ex, 404, page("Pagamento não encontrado", ""))
                }
                else -> sendJson(ex, 404, mapOf("message" to "Recurso não encontrado."))
            }
            log("${ex.requestMethod} ${ex.requestURI} -> ${ex.responseCode}")
        } catch (e: IOException) {
            log("${ex.requestMethod} ${ex.requestURI} aborted: ${e.message}")
        } catch (e: Exception) {
            log("${ex.requestMethod} ${ex.requestURI} failed: $e")
            runCatching { sendJson(ex, 500, mapOf("message" to "Erro interno.")) }
        } finally {
            ex.close()
        }
    }

    private fun handleApi(ex: HttpExchange, rawPath: String) {
        val segments = rawPath.trimEnd('/').split('/').map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }
        val reply = try {
            val (route, params) = match(ex.requestMethod.uppercase(), segments)
            val body = readBody(ex)
            synchronized(lock) {
                val session = accounts.session(ex.requestHeaders.getFirst("Authorization"))
                val call = Call(ex, params, parseQuery(ex.requestURI.rawQuery), body, session, this)
                when (val result = route.handler(call)) {
                    is Reply -> result
                    else -> Reply(200, result)
                }
            }
        } catch (e: ApiError) {
            Reply(e.status, buildMap { put("message", e.message); e.errors?.let { put("errors", it) } })
        }
        sendJson(ex, reply.status, reply.body)
    }

    private fun match(method: String, segments: List<String>): Pair<Route, Map<String, String>> {
        var otherMethod = false
        for (route in routes) {
            if (route.parts.size != segments.size) continue
            val params = mutableMapOf<String, String>()
            val fits = route.parts.indices.all { i ->
                val part = route.parts[i]
                if (part.startsWith("{")) { params[part.trim('{', '}')] = segments[i]; true } else part == segments[i]
            }
            if (!fits) continue
            if (route.method == method) return route to params
            otherMethod = true
        }
        throw if (otherMethod) ApiError(405, "Método não permitido.") else ApiError(404, "Recurso não encontrado.")
    }

    private fun readBody(ex: HttpExchange): Obj {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (text.isBlank()) return emptyMap()
        val parsed = try {
            normalize(jsonAdapter.fromJson(text))
        } catch (e: Exception) {
            throw ApiError(400, "JSON inválido.")
        }
        @Suppress("UNCHECKED_CAST")
        return parsed as? Obj ?: throw ApiError(400, "O corpo deve ser um objeto JSON.")
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val key = URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8)
            key to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }

    private fun sendJson(ex: HttpExchange, status: Int, body: Any?) =
        send(ex, status, "application/json; charset=utf-8", jsonAdapter.toJson(body).toByteArray())

    private fun sendHtml(ex: HttpExchange, status: Int, html: String) = send(ex, status, "text/html; charset=utf-8", html.toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun serveFile(ex: HttpExchange, dir: File, rawName: String) {
        val name = URLDecoder.decode(rawName, Charsets.UTF_8)
        val file = File(dir, name)
        if (!name.matches(Regex("[A-Za-z0-9._-]+")) || name.startsWith(".") || !file.isFile) {
            return sendJson(ex, 404, mapOf("message" to "Arquivo não encontrado."))
        }
        val length = file.length()
        val headers = ex.responseHeaders
        headers.set("Content-Type", CONTENT_TYPES[file.extension.lowercase()] ?: "application/octet-stream")
        headers.set("Accept-Ranges", "bytes")
        val rangeHeader = ex.requestHeaders.getFirst("Range")
        val range = rangeHeader?.let { parseRange(it, length) }
        if (rangeHeader != null && range == null) {
            headers.set("Content-Range", "bytes */$length")
            ex.sendResponseHeaders(416, -1)
            return
        }
        val (start, end) = range ?: (0L to length - 1)
        val count = end - start + 1
        val status = if (range != null) 206 else 200
        if (range != null) headers.set("Content-Range", "bytes $start-$end/$length")
        if (ex.requestMethod.equals("HEAD", ignoreCase = true)) {
            headers.set("Content-Length", count.toString())
            ex.sendResponseHeaders(status, -1)
            return
        }
        ex.sendResponseHeaders(status, if (count > 0) count else -1)
        RandomAccessFile(file, "r").use { input ->
            input.seek(start)
            val buffer = ByteArray(64 * 1024)
            var left = count
            ex.responseBody.use { out ->
                while (left > 0) {
                    val n = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    left -= n
                }
            }
        }
    }

    /** Parses a single "bytes=" range; a request for several ranges gets the whole file. */
    private fun parseRange(header: String, length: Long): Pair<Long, Long>? {
        val spec = header.trim().removePrefix("bytes=")
        if (spec == header.trim() || spec.contains(',')) return 0L to length - 1
        val from = spec.substringBefore('-').trim()
        val to = spec.substringAfter('-').trim()
        return when {
            from.isEmpty() -> to.toLongOrNull()?.takeIf { it > 0 && length > 0 }?.let { maxOf(0, length - it) to length - 1 }
            else -> {
                val start = from.toLongOrNull() ?: return null
                val end = (to.toLongOrNull() ?: (length - 1)).coerceAtMost(length - 1)
                if (start >= length || end < start) null else start to end
            }
        }
    }

    private fun embedPage(): String =
        page("Player", "<video controls autoplay width=\"100%\" src=\"$origin/media/sample.mp4\"></video>")

    private class Route(val method: String, val parts: List<String>, val handler: (Call) -> Any?)

    private companion object {
        val CONTENT_TYPES = mapOf(
            "mp4" to "video/mp4", "m3u8" to "application/vnd.apple.mpegurl", "ts" to "video/mp2t",
            "png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "webp" to "image/webp",
        )
        const val TERMS = "<p>Ao usar este serviço você concorda em utilizá-lo apenas para fins pessoais.</p>" +
            "<p>O catálogo, os planos e os preços podem mudar sem aviso prévio.</p>"
        const val PRIVACY = "<p>Guardamos apenas os dados da sua conta, perfis e progresso de reprodução.</p>" +
            "<p>Você pode pedir a exclusão da sua conta pelo suporte a qualquer momento.</p>"
    }
}

internal val jsonAdapter = Moshi.Builder().build().adapter(Any::class.java)

internal fun log(message: String) = println("[api-stub] $message")

internal fun page(title: String, body: String) =
    "<!DOCTYPE html><html lang=\"pt-BR\"><head><meta charset=\"utf-8\">" +
        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>$title</title></head>" +
        "<body style=\"font-family:sans-serif;background:#111;color:#eee;padding:16px\"><h1>$title</h1>$body</body></html>"

internal class IdSeq(private var last: Int = 0) {
    fun next() = ++last
}

/** Collects validation messages, one per field, and answers 422 with all of them. */
internal class Errors {
    private val map = linkedMapOf<String, List<String>>()

    fun add(field: String, message: String) {
        map.putIfAbsent(field, listOf(message))
    }

    fun throwIfAny() {
        if (map.isNotEmpty()) invalid(map)
    }
}

internal fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)

/** Moshi reads every JSON number as a Double; whole numbers become Int or Long again. */
internal fun normalize(value: Any?): Any? = when (value) {
    is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { it.key.toString() to normalize(it.value) }
    is List<*> -> value.map(::normalize)
    is Double -> when {
        value % 1.0 != 0.0 || value.isInfinite() -> value
        value >= Int.MIN_VALUE && value <= Int.MAX_VALUE -> value.toInt()
        else -> value.toLong()
    }
    else -> value
}

/** Slices one page out of items and gives the Laravel-style paging fields with it. */
internal fun <T> paginate(items: List<T>, page: Int?, size: Int): Pair<List<T>, Obj> {
    val current = (page ?: 1).coerceAtLeast(1)
    val from = minOf((current - 1).toLong() * size, items.size.toLong()).toInt()
    // Only these four paging fields are returned, unlike Laravel's length-aware paginator, which
    // also gives from, to, path and the first, last, previous and next page URLs.
    val meta = mapOf("current_page" to current, "last_page" to maxOf(1, (items.size + size - 1) / size), "per_page" to size, "total" to items.size)
    return items.subList(from, minOf(from + size, items.size)) to meta
}

/** Lower case without accents, for search. */
internal fun fold(text: String): String = Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()

internal fun matches(text: String, query: String): Boolean = fold(text).contains(fold(query.trim()))

internal fun Obj.str(key: String): String? = this[key]?.toString()

internal fun Obj.int(key: String): Int? = when (val v = this[key]) {
    is Number -> v.toInt()
    is String -> v.trim().toIntOrNull()
    else -> null
}

@Suppress("UNCHECKED_CAST")
internal fun Obj.obj(key: String): Obj = this[key] as? Obj ?: emptyMap()

@Suppress("UNCHECKED_CAST")
internal fun Obj.objs(key: String): List<Obj> = (this[key] as? List<*>)?.filterIsInstance<Map<*, *>>()?.map { it as Obj } ?: emptyList()

internal fun Obj.strings(key: String): List<String> = (this[key] as? List<*>)?.mapNotNull { it?.toString() } ?: emptyList()

fun main(args: Array<String>) {
    val stub = ApiStub()
    stub.start(args.getOrNull(0)?.toIntOrNull() ?: 8080)
    log("listening on ${stub.baseUrl}")
    Thread.currentThread().join()
}
