// Stand-in for the app's API server: watchlist, progress, comments, notifications, logs and support.
package stubs.api

import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset

internal class Progress(val id: Int, val owner: String, val contentId: String, val contentType: String) {
    var progress = 0L
    var duration = 0L
    var seasonId: Int? = null
    var seriesId: Int? = null
    var episodeId: Int? = null
    var linkId: String? = null
    var linkType: String? = null
    var updatedAt: Instant = now()
}

internal class ListEntry(val id: Int, val profileId: Int, val title: Title, val addedAt: Instant)

internal class Comment(
    val id: Int,
    val title: Title,
    val userId: Int,
    val profileId: Int,
    val profileName: String,
    val profileAvatar: String?,
    val body: String,
    val createdAt: Instant,
    val approved: Boolean,
)

/** What a progress entry points at: a movie, a series, or one episode of a series. */
private class Target(val title: Title, val episode: EpisodeRef?)

internal class Engagement(private val stub: ApiStub, seed: Obj) {
    val views = mutableListOf<Map<String, Any?>>()
    val downloads = mutableListOf<Map<String, Any?>>()
    val fcmTokens = mutableMapOf<String, String>()
    val tickets = mutableListOf<Map<String, Any?>>()
    val requests = mutableListOf<Map<String, Any?>>()
    private val catalogue = stub.catalogue
    private val watchlist = mutableListOf<ListEntry>()
    private val progress = mutableListOf<Progress>()
    private val comments = mutableListOf<Comment>()
    private val topics = seed.objs("support_topics")
    private val notifications = seed.objs("notifications").map { n ->
        val hoursAgo = (n["hours_ago"] as? Number)?.toDouble() ?: 0.0
        n - "hours_ago" + ("created_at" to now().minus(Duration.ofMinutes((hoursAgo * 60).toLong())).toString())
    }.sortedByDescending { it.str("created_at") }
    private val listIds = IdSeq()
    private val progressIds = IdSeq()
    private val commentIds = IdSeq()
    private val ticketIds = IdSeq()
    private val requestIds = IdSeq()

    init {
        stub.route("GET", "list") { call ->
            val profile = call.profile()
            watchlist.filter { it.profileId == profile.id }.sortedByDescending { it.id }.map(::listItemJson)
        }
        stub.route("POST", "list/toggle", ::toggleWatchlist)
        stub.route("GET", "list/check") { call ->
            val profile = call.profile()
            val title = findTitle(call.query["type"], call.query["id"])
            mapOf("in_list" to watchlist.any { it.profileId == profile.id && it.title === title })
        }
        stub.route("POST", "progress", ::saveProgress)
        stub.route("GET", "progress") { call ->
            val owner = owner(call)
            val limit = (call.queryInt("limit") ?: 20).coerceIn(1, 100)
            val entries = progress.filter { it.owner == owner }
                .sortedWith(compareByDescending<Progress> { it.updatedAt }.thenByDescending { it.id })
            mapOf("data" to entries.take(limit).map { progressJson(it, call) }, "total" to entries.size)
        }
        stub.route("DELETE", "progress") { call ->
            val owner = owner(call)
            val removed = progress.count { it.owner == owner }
            progress.removeIf { it.owner == owner }
            mapOf("message" to "Progresso apagado.", "deleted" to removed)
        }
        stub.route("GET", "progress/{contentId}") { call -> progressJson(findProgress(call), call) }
        stub.route("DELETE", "progress/{contentId}") { call ->
            progress.remove(findProgress(call))
            mapOf("message" to "Progresso removido.")
        }
        stub.route("POST", "views") { call ->
            val entry = record(views, call)
            catalogue.kindOf(entry.str("content_type"))?.let { catalogue.find(it, entry.str("content_id")!!) }?.let { it.views++ }
            mapOf("message" to "Visualização registrada.")
        }
        stub.route("POST", "downloads/log") { call -> record(downloads, call); mapOf("message" to "Download registrado.") }
        for (type in listOf("movies", "series")) {
            stub.route("GET", "$type/{key}/comments") { call -> listComments(call, commentedTitle(type, call)) }
            stub.route("POST", "$type/{key}/comments") { call -> postComment(call, commentedTitle(type, call)) }
        }
        stub.route("DELETE", "comments/{id}") { call ->
            val user = call.requireUser()
            val comment = comments.firstOrNull { it.id == call.path["id"]?.toIntOrNull() } ?: notFound("Comentário não encontrado.")
            if (comment.userId != user.id) throw ApiError(403, "Você só pode excluir seus próprios comentários.")
            comments.remove(comment)
            mapOf("message" to "Comentário excluído.")
        }
        stub.route("GET", "notifications") { call ->
            val read = call.user?.readNotifications.orEmpty()
            val list = notifications.map { it + ("is_read" to (it.int("id") in read)) }
            mapOf("notifications" to list, "unread_count" to list.count { it["is_read"] == false })
        }
        stub.route("POST", "notifications/{id}/read") { call ->
            val user = call.requireUser()
            val notification = notifications.firstOrNull { it.int("id") == call.path["id"]?.toIntOrNull() }
                ?: notFound("Notificação não encontrada.")
            user.readNotifications += notification.int("id")!!
            mapOf("message" to "Notificação marcada como lida.", "unread_count" to notifications.count { it.int("id") !in user.readNotifications })
        }
        stub.route("POST", "notifications/read-all") { call ->
            call.requireUser().readNotifications += notifications.mapNotNull { it.int("id") }
            mapOf("message" to "Todas as notificações foram marcadas como lidas.", "unread_count" to 0)
        }
        stub.route("POST", "fcm/register") { call ->
            call.requireUser()
            val (token) = call.require("device_token")
            fcmTokens[call.session!!.device.uuid] = token
            mapOf("message" to "Token registrado.")
        }
        stub.route("GET", "tickets/topics") { topics }
        stub.route("POST", "tickets", ::submitTicket)
        stub.route("POST", "requests", ::submitRequest)
        stub.route("GET", "requests/search") { call -> searchRequests(call.query["q"]?.trim().orEmpty()) }
    }

    fun forgetProfile(profileId: Int) {
        watchlist.removeIf { it.profileId == profileId }
        progress.removeIf { it.owner == "profile:$profileId" }
    }

    private fun findTitle(type: String?, id: String?): Title {
        val kind = catalogue.kindOf(type) ?: invalid("type", "Tipo inválido: use movie ou series.")
        if (id.isNullOrBlank()) invalid("id", "O campo id é obrigatório.")
        return catalogue.find(kind, id.trim()) ?: notFound("Conteúdo não encontrado.")
    }

    private fun toggleWatchlist(call: Call): Any {
        val profile = call.profile()
        val title = findTitle(call.text("type"), call.text("id"))
        val existing = watchlist.firstOrNull { it.profileId == profile.id && it.title === title }
        if (existing != null) {
            watchlist.remove(existing)
            return mapOf("in_list" to false, "message" to "Removido da sua lista.")
        }
        val entry = ListEntry(listIds.next(), profile.id, title, now())
        watchlist += entry
        return mapOf("in_list" to true, "list_id" to entry.id, "message" to "Adicionado à sua lista.")
    }

    private fun listItemJson(entry: ListEntry): Obj = mapOf(
        "list_id" to entry.id,
        "type" to entry.title.kind,
        "added_at" to entry.addedAt.toString(),
        "content" to mapOf(
            "id" to entry.title.id,
            (if (entry.title.kind == MOVIE) "title" else "name") to entry.title.name,
            "slug" to entry.title.slug,
            "poster_path" to entry.title.data["poster"],
        ),
    )

    /** Signed-in callers keep progress per profile; guests by the guest_id they send. */
    private fun owner(call: Call): String =
        if (call.session != null) "profile:${call.profile().id}"
        else (call.query["guest_id"] ?: call.text("guest_id"))?.takeIf { it.isNotBlank() }?.let { "guest:$it" }
            ?: throw ApiError(401, "Unauthenticated.")

    private fun saveProgress(call: Call): Any {
        val owner = owner(call)
        val (contentId, contentType) = call.require("content_id", "content_type")
        val position = call.number("progress")?.toLong() ?: invalid("progress", "O campo progress é obrigatório.")
        val duration = call.number("duration")?.toLong() ?: invalid("duration", "O campo duration é obrigatório.")
        if (position < 0 || duration < 0) invalid("progress", "Progresso e duração não podem ser negativos.")
        val episodeId = call.number("episode_id")?.toInt()
        val seriesId = call.number("series_id")?.toInt()
        if (contentType !in setOf(MOVIE, "episode", SERIES, "serie")) invalid("content_type", "Tipo inválido: use movie, episode ou series.")
        val target = target(contentType, contentId, episodeId, seriesId) ?: notFound("Conteúdo não encontrado.")
        val entry = progress.firstOrNull { it.owner == owner && it.contentId == contentId && it.contentType == contentType }
            ?: Progress(progressIds.next(), owner, contentId, contentType).also { progress += it }
        entry.progress = position
        entry.duration = duration
        entry.episodeId = target.episode?.episode?.int("id")
        entry.seasonId = call.number("season_id")?.toInt() ?: target.episode?.season?.int("id")
        entry.seriesId = if (target.title.kind == SERIES) target.title.id else null
        entry.linkId = call.text("link_id")
        entry.linkType = call.text("link_type")
        entry.updatedAt = now()
        return mapOf("message" to "Progresso salvo.", "data" to progressJson(entry, call))
    }

    private fun target(contentType: String, contentId: String, episodeId: Int?, seriesId: Int?): Target? = when (contentType) {
        MOVIE -> catalogue.find(MOVIE, contentId)?.let { Target(it, null) }
        "episode" -> catalogue.episode(episodeId ?: contentId.removePrefix("ep_").toIntOrNull() ?: -1)?.let { Target(it.title, it) }
        else -> catalogue.find(SERIES, seriesId?.toString() ?: contentId)?.let { series ->
            Target(series, episodeId?.let(catalogue::episode)?.takeIf { it.title === series })
        }
    }

    private fun findProgress(call: Call): Progress {
        val owner = owner(call)
        val type = call.query["content_type"]?.takeIf { it.isNotBlank() }
        return progress.firstOrNull { it.owner == owner && it.contentId == call.path["contentId"] && (type == null || it.contentType == type) }
            ?: notFound("Progresso não encontrado.")
    }

    private fun progressJson(entry: Progress, call: Call): Obj = mapOf(
        "id" to entry.id,
        "content_id" to entry.contentId,
        "content_type" to entry.contentType,
        "progress" to entry.progress,
        "duration" to entry.duration,
        "season_id" to entry.seasonId,
        "episode_id" to entry.episodeId,
        "series_id" to entry.seriesId,
        "progress_percent" to if (entry.duration > 0) minOf(100.0, Math.round(entry.progress * 1000.0 / entry.duration) / 10.0) else 0.0,
        "updated_at" to entry.updatedAt.toString(),
        "content" to target(entry.contentType, entry.contentId, entry.episodeId, entry.seriesId)?.let { describe(it, entry, call.unlocks("vod")) },
    )

    private fun describe(target: Target, entry: Progress, unlocked: Boolean): Obj {
        val title = target.title
        val ref = target.episode
        val label = ref?.let { "T${it.season.int("season_number")}:E${it.episode.int("episode_number")}" }
        val links = ref?.episode?.objs("links") ?: if (title.kind == MOVIE) title.data.objs("play_links") else emptyList()
        return mapOf(
            "title" to title.name,
            "sub_title" to ref?.let { "$label - ${it.episode.str("name")}" },
            "backdrop_path" to (ref?.episode?.get("still") ?: title.data["backdrop"]),
            "poster_path" to title.data["poster"],
            "type" to if (ref != null) "episode" else title.kind,
            "label" to (label ?: if (title.kind == MOVIE) "Filme" else "Série"),
            "year" to title.data.int("year"),
            "last_link_id" to entry.linkId,
            "sources" to sources(links, unlocked),
            "next_episode" to ref?.let(catalogue::nextEpisode)?.let { next ->
                mapOf(
                    "id" to next.episode["id"], "episode_number" to next.episode["episode_number"],
                    "season_number" to next.season["season_number"], "name" to next.episode["name"],
                    "backdrop_path" to next.episode["still"], "sources" to sources(next.episode.objs("links"), unlocked),
                )
            },
        )
    }

    private fun sources(links: List<Obj>, unlocked: Boolean): List<Obj> = catalogue.gate(links, "player_sub", unlocked).map { link ->
        mapOf(
            "id" to link.str("id"), "name" to link["name"], "url" to link["url"],
            "type" to (link.str("type") ?: "direct"), "quality" to link["quality"], "player_sub" to link["player_sub"],
            "skip_intro" to skipTime(link, "skip_intro"), "skip_ending" to skipTime(link, "skip_ending"),
        )
    }

    private fun skipTime(link: Obj, prefix: String): Obj? {
        val start = link.int("${prefix}_start") ?: return null
        val end = link.int("${prefix}_end") ?: return null
        return mapOf("start" to start, "end" to end)
    }

    private fun record(into: MutableList<Map<String, Any?>>, call: Call): Map<String, Any?> {
        val (contentId, contentType) = call.require("content_id", "content_type")
        val entry = mapOf(
            "content_id" to contentId, "content_type" to contentType,
            "user_id" to call.user?.id, "profile_id" to call.user?.let { call.profile().id },
            "device_uuid" to call.header("X-Device-Uuid"), "at" to now(),
        )
        into += entry
        return entry
    }

    private fun commentedTitle(type: String, call: Call): Title =
        catalogue.find(if (type == "movies") MOVIE else SERIES, call.path.getValue("key")) ?: notFound("Conteúdo não encontrado.")

    private fun listComments(call: Call, title: Title): Obj {
        val viewer = call.user?.id
        val visible = if (stub.settings["comments_status"] == false) emptyList()
        else comments.filter { it.title === title && (it.approved || it.userId == viewer) }
        val (data, meta) = paginate(visible, call.queryInt("page"), COMMENTS_PER_PAGE)
        return mapOf("data" to data.map(::commentJson)) + meta
    }

    private fun postComment(call: Call, title: Title): Reply {
        val user = call.requireUser()
        if (stub.settings["comments_status"] == false) throw ApiError(403, "Os comentários estão desativados.")
        val profile = call.text("profile_id")?.let { id ->
            stub.accounts.profile(id.toIntOrNull() ?: -1)?.takeIf { it.userId == user.id } ?: throw ApiError(403, "Perfil inválido.")
        } ?: call.profile()
        if (profile.isKids) throw ApiError(403, "Perfis infantis não podem comentar.")
        val body = call.text("body") ?: invalid("body", "O comentário não pode ficar vazio.")
        if (body.length > 1000) invalid("body", "O comentário pode ter até 1000 caracteres.")
        val approved = stub.settings["comments_auto_approve"] != false
        val comment = Comment(commentIds.next(), title, user.id, profile.id, profile.name, profile.avatar, body, now(), approved)
        comments += comment
        val message = if (approved) "Comentário publicado." else "Comentário enviado para aprovação."
        return Reply(201, mapOf("message" to message, "comment" to commentJson(comment)))
    }

    private fun commentJson(comment: Comment): Obj {
        val profile = stub.accounts.profile(comment.profileId)
        return mapOf(
            "id" to comment.id, "body" to comment.body, "profile_id" to comment.profileId,
            "profile_name" to (profile?.name ?: comment.profileName), "profile_avatar" to (profile?.avatar ?: comment.profileAvatar),
            "created_at" to comment.createdAt.toString(), "approved" to comment.approved,
        )
    }

    private fun submitTicket(call: Call): Reply {
        val user = call.requireUser()
        val (topicName) = call.require("topic")
        // The app sends an empty message for topics whose subtopic says it all.
        val message = call.text("message").orEmpty()
        val topic = topics.firstOrNull { it.str("id") == topicName || it.str("name") == topicName } ?: invalid("topic", "Tópico inválido.")
        val subtopic = call.text("subtopic")
        val subtopics = topic.strings("subtopics")
        if (subtopic != null && subtopics.isNotEmpty() && subtopic !in subtopics) invalid("subtopic", "Subtópico inválido.")
        val today = Instant.now().atOffset(ZoneOffset.UTC).toLocalDate()
        val sentToday = tickets.count { it["user_id"] == user.id && (it["created_at"] as Instant).atOffset(ZoneOffset.UTC).toLocalDate() == today }
        if (sentToday >= stub.ticketLimit) throw ApiError(429, "Limite diário de tickets atingido. Tente novamente amanhã.")
        val id = ticketIds.next()
        tickets += mapOf(
            "id" to id, "user_id" to user.id, "email" to user.email, "topic" to topic.str("id"),
            "subtopic" to subtopic, "message" to message, "created_at" to now(),
        )
        return Reply(201, mapOf("message" to "Ticket enviado com sucesso!", "ticket_id" to id))
    }

    private fun submitRequest(call: Call): Reply {
        val (type, title) = call.require("type", "title")
        val year = call.text("year")
        if (year != null && !year.matches(Regex("\\d{4}"))) invalid("year", "Informe o ano com 4 dígitos.")
        val id = requestIds.next()
        requests += mapOf("id" to id, "user_id" to call.user?.id, "type" to type, "title" to title, "year" to year, "created_at" to now())
        return Reply(201, mapOf("message" to "Pedido enviado com sucesso!", "id" to id))
    }

    /** Requests already made whose title matches, grouped so each title shows how often it was asked for. */
    private fun searchRequests(query: String): List<Obj> {
        if (query.isEmpty()) return emptyList()
        return requests.filter { matches(it.str("title")!!, query) }
            .groupBy { fold(it.str("title")!!) to it.str("type") }
            .map { (key, group) ->
                mapOf(
                    "title" to group.first()["title"], "type" to key.second, "year" to group.first()["year"], "requests" to group.size,
                    "available" to catalogue.titles.any { fold(it.name) == key.first },
                )
            }
    }

    private companion object {
        const val COMMENTS_PER_PAGE = 20
    }
}
