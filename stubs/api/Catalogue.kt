// Stand-in for the app's API server: the catalogue (home, lists, details, channels, events, search).
package stubs.api

import java.io.File
import java.text.Collator
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal const val MOVIE = "movie"
internal const val SERIES = "series"

internal class Title(val kind: String, val data: Obj) {
    val id = data.int("id")!!
    val slug = data.str("slug")!!
    val name = data.str(if (kind == MOVIE) "title" else "name")!!
    val genres = data.strings("genres")
    val categories = data.strings("categories")
    val network = data.str("network")
    val seasons = data.objs("seasons")
    var views = data.int("views") ?: 0
}

internal class EpisodeRef(val title: Title, val season: Obj, val episode: Obj)

internal class Catalogue(private val stub: ApiStub, seed: Obj) {
    val titles = seed.objs("movies").map { Title(MOVIE, it) } + seed.objs("series").map { Title(SERIES, it) }
    private val genres = seed.objs("genres")
    private val networks = seed.objs("networks")
    private val categories = seed.objs("categories")
    private val tvCategories = seed.objs("tv_categories")
    private val channels = seed.objs("channels")
    private val events = seed.objs("events")
    private val privateLinks = seed.obj("private_links")
    private val avatars = seed.objs("avatar_categories")
    private val home = seed.obj("home")
    private val loadedAt = now()

    init {
        stub.route("GET", "settings") { stub.settings }
        stub.route("GET", "home") { homePage() }
        stub.route("GET", "categories") { categories }
        stub.route("GET", "sections/page/{slug}") { call -> categoryPage(call.path.getValue("slug")) }
        stub.route("GET", "movies") { call -> pageOf(listTitles(MOVIE, call).map(::summary), call) }
        stub.route("GET", "movies/{slug}") { call ->
            movieDetail(find(MOVIE, call.path.getValue("slug")) ?: notFound("Filme não encontrado."), call.unlocks("vod"))
        }
        stub.route("GET", "series") { call ->
            val (data, meta) = paginate(listTitles(SERIES, call).map(::summary), call.queryInt("page"), stub.pageSize)
            mapOf("data" to data, "pagination" to meta)
        }
        stub.route("GET", "series/{slug}") { call ->
            seriesDetail(find(SERIES, call.path.getValue("slug")) ?: notFound("Série não encontrada."), call.unlocks("vod"))
        }
        stub.route("GET", "channels") { call -> pageOf(listChannels(call).map(::channelJson), call) }
        stub.route("GET", "channels/categories") {
            tvCategories.map { c -> c + ("channels_count" to channels.count { c.str("slug") in it.strings("categories") }) }
        }
        stub.route("GET", "channels/{idOrSlug}") { call ->
            val key = call.path.getValue("idOrSlug")
            val channel = channels.bySlugOrId(key) ?: notFound("Canal não encontrado.")
            channelJson(channel) + ("play_links" to gate(channel.objs("play_links"), "player_sub", call.unlocks("live")))
        }
        stub.route("GET", "avatars") { avatars }
        stub.route("GET", "search") { call -> search(call.query["q"]?.trim().orEmpty()) }
        stub.route("GET", "genres/{slug}") { call ->
            val key = call.path.getValue("slug")
            val genre = genres.bySlugOrId(key) ?: notFound("Gênero não encontrado.")
            val items = popular { genre.str("slug") in it.genres }
            mapOf("genre" to genre) + pageOf(items, call)
        }
        stub.route("GET", "networks/{slug}") { call ->
            val network = networks.firstOrNull { it.str("slug") == call.path["slug"] } ?: notFound("Emissora não encontrada.")
            val items = popular { it.network == network.str("slug") }
            network + pageOf(items, call)
        }
        stub.route("GET", "sections/{id}") { call ->
            val section = home.objs("sections").firstOrNull { it.int("id") == call.path["id"]?.toIntOrNull() } ?: notFound("Seção não encontrada.")
            mapOf("section" to sectionHeader(section)) + pageOf(sectionItems(section), call)
        }
        stub.route("GET", "events/{id}") { call ->
            val event = events.firstOrNull { it.int("id") == call.path["id"]?.toIntOrNull() } ?: notFound("Evento não encontrado.")
            val links = if (eventStatus(event) == LIVE) gate(event.objs("play_links"), "player_sub", call.unlocks("live")) else emptyList()
            eventSummary(event) - "type" - "content_type" + ("play_links" to links)
        }
        stub.route("GET", "play/{key}") { call ->
            val link = privateLinks.obj(call.path.getValue("key")).ifEmpty { notFound("Link não encontrado.") }
            if (link.str("player_sub") == "premium" && !call.unlocks("vod")) throw ApiError(403, "Link disponível apenas para assinantes.")
            mapOf("url" to link["url"], "headers" to link["headers"], "cookies" to link["cookies"])
        }
    }

    fun kindOf(type: String?): String? = when (type?.trim()?.lowercase()) {
        "movie", "movies" -> MOVIE
        "serie", "series" -> SERIES
        else -> null
    }

    fun find(kind: String, key: String): Title? = titles.firstOrNull { it.kind == kind && (it.slug == key || it.id.toString() == key) }

    fun episode(id: Int): EpisodeRef? = titles.flatMap(::episodesOf).firstOrNull { it.episode.int("id") == id }

    fun nextEpisode(ref: EpisodeRef): EpisodeRef? {
        val all = episodesOf(ref.title)
        return all.getOrNull(all.indexOfFirst { it.episode === ref.episode } + 1)
    }

    private fun episodesOf(title: Title): List<EpisodeRef> =
        title.seasons.sortedBy { it.int("season_number") }.flatMap { season ->
            season.objs("episodes").sortedBy { it.int("episode_number") }.map { EpisodeRef(title, season, it) }
        }

    private fun ref(ref: String): Title? = kindOf(ref.substringBefore(':'))?.let { find(it, ref.substringAfter(':')) }

    private fun pageOf(items: List<Obj>, call: Call): Obj {
        val (data, meta) = paginate(items, call.queryInt("page"), stub.pageSize)
        return mapOf("data" to data) + meta
    }

    private fun summary(title: Title): Obj = buildMap {
        put("id", title.id)
        put("slug", title.slug)
        put("type", title.kind)
        put("content_type", title.kind)
        put(if (title.kind == MOVIE) "title" else "name", title.name)
        for (key in listOf("year", "rating", "age_rating", "poster", "backdrop", "release_date", "tag_text", "trailer_key")) put(key, title.data[key])
        put("description", title.data["overview"])
        if (title.kind == SERIES) {
            put("seasons", title.seasons.size)
            put("episodes", title.seasons.sumOf { it.objs("episodes").size })
        }
        put("is_locked", false)
    }

    private fun movieDetail(title: Title, unlocked: Boolean): Obj = buildMap {
        for (key in listOf("id", "tmdb_id", "title", "slug", "year", "runtime") + DETAIL_KEYS) put(key, title.data[key])
        put("genres", genresOf(title))
        put("play_links", gate(title.data.objs("play_links"), "player_sub", unlocked))
        put("download_links", downloads(title.data.objs("download_links"), unlocked))
        put("related", related(title))
    }

    private fun seriesDetail(title: Title, unlocked: Boolean): Obj = buildMap {
        for (key in listOf("id", "tmdb_id", "name", "slug", "year", "last_year") + DETAIL_KEYS) put(key, title.data[key])
        put("genres", genresOf(title))
        put("seasons", title.seasons.sortedBy { it.int("season_number") }.map { season ->
            mapOf("id" to season["id"], "season_number" to season["season_number"], "episodes" to season.objs("episodes").map { episode ->
                episode + mapOf(
                    "season_number" to season["season_number"],
                    "links" to gate(episode.objs("links"), "player_sub", unlocked),
                    "download_links" to downloads(episode.objs("download_links"), unlocked),
                )
            })
        })
        put("related", related(title))
    }

    /** Premium links lose their url unless the caller's plan unlocks them; the app shows such links as locked. */
    fun gate(links: List<Obj>, subKey: String, unlocked: Boolean): List<Obj> =
        links.map { if (it.str(subKey) == "premium" && !unlocked) it - "url" else it }

    private fun downloads(links: List<Obj>, unlocked: Boolean): List<Obj> =
        gate(links.map { if (it["size"] == null) it + ("size" to sizeOf(it.str("url"))) else it }, "download_sub", unlocked)

    private fun sizeOf(url: String?): String? {
        val name = url?.removePrefix("${stub.origin}/media/")?.takeIf { it != url } ?: return null
        val bytes = File(stub.dataDir, "media/$name").takeIf { it.isFile }?.length() ?: return null
        return when {
            bytes >= 1L shl 30 -> String.format(Locale.ROOT, "%.1f GB", bytes / 1073741824.0)
            bytes >= 1L shl 20 -> String.format(Locale.ROOT, "%.1f MB", bytes / 1048576.0)
            else -> "${(bytes + 1023) / 1024} KB"
        }
    }

    /** The titles that [keep] keeps, most viewed first, as the app lists them. */
    private fun popular(keep: (Title) -> Boolean = { true }): List<Obj> = titles.filter(keep).sortedByDescending { it.views }.map(::summary)

    private fun List<Obj>.bySlugOrId(key: String): Obj? = firstOrNull { it.str("slug") == key || it.str("id") == key }

    private fun genresOf(title: Title): List<Obj> = title.genres.mapNotNull { slug -> genres.firstOrNull { it.str("slug") == slug } }

    private fun related(title: Title): List<Obj> =
        titles.filter { it !== title && it.genres.any(title.genres::contains) }.sortedByDescending { it.views }.take(6).map(::summary)

    private fun listTitles(kind: String, call: Call): List<Title> {
        var list = titles.filter { it.kind == kind }
        call.query["search"]?.takeIf { it.isNotBlank() }?.let { q -> list = list.filter { matches(it.name, q) } }
        call.query["genre"]?.takeIf { it.isNotBlank() }?.let { key ->
            val slug = genres.bySlugOrId(key)?.str("slug")
            list = list.filter { slug in it.genres }
        }
        call.query["category"]?.takeIf { it.isNotBlank() }?.let { key ->
            val slug = categories.bySlugOrId(key)?.str("slug")
            list = list.filter { slug in it.categories }
        }
        return when (call.query["sort"]?.lowercase()) {
            "popular", "views", "trending", "most_viewed" -> list.sortedByDescending { it.views }
            "rating", "top_rated" -> list.sortedByDescending { (it.data["rating"] as? Number)?.toDouble() ?: 0.0 }
            "title", "name", "az", "a-z" -> list.sortedWith(compareBy(COLLATOR) { it.name })
            "oldest" -> list.sortedWith(compareBy({ it.data.str("release_date") }, { it.id }))
            else -> list.sortedWith(compareByDescending<Title> { it.data.str("release_date") }.thenByDescending { it.id })
        }
    }

    private fun listChannels(call: Call): List<Obj> {
        var list = channels
        call.query["category"]?.takeIf { it.isNotBlank() }?.let { key ->
            val slug = tvCategories.bySlugOrId(key)?.str("slug")
            list = list.filter { slug in it.strings("categories") }
        }
        call.query["search"]?.takeIf { it.isNotBlank() }?.let { q -> list = list.filter { matches(it.str("name").orEmpty(), q) } }
        return list
    }

    private fun channelJson(channel: Obj): Obj = mapOf(
        "id" to channel["id"], "name" to channel["name"], "slug" to channel["slug"], "image_url" to channel["image_url"],
        "categories" to channel.strings("categories").mapNotNull { slug -> tvCategories.firstOrNull { it.str("slug") == slug } },
    )

    private fun search(query: String): Obj {
        if (query.isEmpty()) return mapOf("query" to query, "data" to emptyList<Obj>())
        val found = popular { matches(it.name, query) } +
            channels.filter { matches(it.str("name").orEmpty(), query) }.map { channel ->
                mapOf(
                    "id" to channel["id"], "slug" to channel["slug"], "name" to channel["name"], "type" to "tv", "content_type" to "tv",
                    "image_url" to channel["image_url"], "poster" to channel["image_url"],
                )
            }
        return mapOf("query" to query, "data" to found)
    }

    private fun homePage(): Obj = mapOf(
        "sliders" to home.strings("slider").mapNotNull(::ref).map(::summary),
        "genres" to genres,
        "networks" to networks,
        "sections" to home.objs("sections").map { section ->
            sectionHeader(section) + mapOf("slug" to section["slug"], "items" to sectionItems(section).take(HOME_ROW))
        },
    )

    private fun categoryPage(slug: String): Obj {
        val category = categories.firstOrNull { it.str("slug") == slug } ?: notFound("Categoria não encontrada.")
        val inCategory = titles.filter { slug in it.categories }.sortedByDescending { it.views }
        val genreRows = genres.filter { genre -> inCategory.any { genre.str("slug") in it.genres } }
        val trending = mapOf(
            "title" to "Em alta em ${category.str("name")}", "type" to "trending", "content_type" to "mixed",
            "slug" to "trending-$slug", "items" to inCategory.take(HOME_ROW).map(::summary),
        )
        return mapOf(
            "sliders" to inCategory.take(3).map(::summary),
            "genres" to genreRows,
            "networks" to networks.filter { network -> inCategory.any { it.network == network.str("slug") } },
            "sections" to listOf(trending) + genreRows.map { genre ->
                mapOf(
                    "title" to genre["name"], "type" to "genre", "content_type" to "mixed", "slug" to genre["slug"],
                    "items" to inCategory.filter { genre.str("slug") in it.genres }.take(HOME_ROW).map(::summary),
                )
            },
        )
    }

    private fun sectionHeader(section: Obj): Obj =
        mapOf("id" to section["id"], "title" to section["title"], "type" to section["type"], "content_type" to section["content_type"])

    private fun sectionItems(section: Obj): List<Obj> = when (section.str("type")) {
        "trending" -> popular()
        "events" -> events.filter { eventStatus(it) != FINISHED }.map(::eventSummary)
        "genre" -> popular { section.str("slug") in it.genres }
        "network" -> popular { it.network == section.str("slug") }
        "networks" -> networks.map { it + ("type" to "network") }
        else -> section.strings("items").mapNotNull(::ref).map(::summary)
    }

    private fun eventTimes(event: Obj): Pair<Instant, Instant> {
        val start = loadedAt.plus(Duration.ofMinutes((event.int("starts_in_minutes") ?: 0).toLong()))
        return start to start.plus(Duration.ofMinutes((event.int("duration_minutes") ?: 120).toLong()))
    }

    private fun eventStatus(event: Obj): String {
        val (start, end) = eventTimes(event)
        val now = Instant.now()
        return if (now.isBefore(start)) UPCOMING else if (now.isBefore(end)) LIVE else FINISHED
    }

    private fun eventSummary(event: Obj): Obj {
        val (start, end) = eventTimes(event)
        return mapOf(
            "id" to event["id"], "title" to event["title"], "type" to "event", "content_type" to "event",
            "home_team" to event["home_team"], "away_team" to event["away_team"],
            "home_team_image" to event["home_team_image"], "away_team_image" to event["away_team_image"],
            "image_url" to event["image_url"], "description" to event["description"],
            "start_time" to start.toString(), "end_time" to end.toString(), "display_time" to DISPLAY_TIME.format(start),
            "status" to eventStatus(event),
        )
    }

    private companion object {
        const val HOME_ROW = 10
        val DETAIL_KEYS = listOf("rating", "age_rating", "overview", "poster", "backdrop", "trailer", "cast", "tag_text")
        const val UPCOMING = "Em Breve"
        const val LIVE = "Ao Vivo"
        const val FINISHED = "Encerrado"
        val DISPLAY_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM HH:mm").withZone(ZoneId.of("America/Sao_Paulo"))
        val COLLATOR: Collator = Collator.getInstance(Locale.forLanguageTag("pt-BR"))
    }
}
