/*
 * Reads and writes Episode JSON objects with Moshi. fromJson walks the object's keys and matches
 * each against the options table by index. It fills one local per property through a delegate
 * adapter for that type. Required keys whose value is null fail at once, while required keys that
 * are missing fail after the object ends. A bit mask records whether season_number was seen, which
 * chooses between the primary constructor and the cached default-argument constructor, and toJson
 * writes the same keys in the same order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpisodeJsonAdapter(moshi: Moshi) : JsonAdapter<Episode>() {

    /**
     * Order matters here: selectName returns the position in this list, and the when branches in
     * fromJson rely on positions 0 to 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "episode_number",
        "season_number",
        "name",
        "overview",
        "duration",
        "still",
        "embed",
        "links",
        "download_links"
    )

    /**
     * This is the primitive int delegate, and a JSON null read through it yields null, which
     * fromJson turns into an unexpected-null error for id and episode_number.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "id"
    )

    /**
     * A boxed Int type is used so that season_number may be null without an error.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "seasonNumber"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "overview"
    )

    /**
     * This untyped delegate keeps whatever JSON shape duration arrives in, and Moshi reads numbers
     * here as Double, so 45 becomes 45.0.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(
        Any::class.java,
        emptySet(),
        "duration"
    )

    private val nullableListOfPlayLinkAdapter: JsonAdapter<List<PlayLink>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PlayLink::class.java),
            emptySet(),
            "links"
        )

    private val nullableListOfDownloadLinkAdapter: JsonAdapter<List<DownloadLink>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, DownloadLink::class.java),
            emptySet(),
            "downloadLinks"
        )

    @Volatile
    private var constructorRef: Constructor<Episode>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Episode)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Episode? {
        reader.beginObject()
        var id: Int? = null
        var episodeNumber: Int? = null
        var seasonNumber: Int? = null
        var name: String? = null
        var overview: String? = null
        var duration: Any? = null
        var still: String? = null
        var embed: String? = null
        var links: List<PlayLink>? = null
        var downloadLinks: List<DownloadLink>? = null
        // All bits set means every parameter that has a default still uses it; only bit 2 (value
        // 4), for seasonNumber at parameter index 2, is ever cleared.
        var mask = -1

        while (reader.hasNext()) {
            // A key that appears twice in the object overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    episodeNumber = intAdapter.fromJson(reader)
                    if (episodeNumber == null) {
                        throw Util.unexpectedNull("episodeNumber", "episode_number", reader)
                    }
                }
                2 -> {
                    seasonNumber = nullableIntAdapter.fromJson(reader)
                    // -1 and -5 clears bit 2 and leaves -5, which marks season_number as present
                    // even when its value was null.
                    mask = mask and -5
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                4 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    duration = nullableAnyAdapter.fromJson(reader)
                }
                6 -> {
                    still = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    embed = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    links = nullableListOfPlayLinkAdapter.fromJson(reader)
                }
                9 -> {
                    downloadLinks = nullableListOfDownloadLinkAdapter.fromJson(reader)
                }
                -1 -> {
                    // For an unknown key, both the name and the value are skipped so that the
                    // reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // When every parameter was supplied, the primary constructor is called directly, and the
        // checks here catch required keys that never appeared.
        if (mask == -5) {
            if (id == null) throw Util.missingProperty("id", "id", reader)
            if (episodeNumber == null) throw Util.missingProperty("episodeNumber", "episode_number", reader)
            if (name == null) throw Util.missingProperty("name", "name", reader)
            return Episode(
                id = id,
                episodeNumber = episodeNumber,
                seasonNumber = seasonNumber,
                name = name,
                overview = overview,
                duration = duration,
                still = still,
                embed = embed,
                links = links,
                downloadLinks = downloadLinks
            )
        }

        // When season_number was absent, the synthetic constructor takes the ten values plus the
        // mask and a marker, and it uses the default for each parameter whose bit is set, giving
        // seasonNumber = null.
        val constructor = constructorRef ?: Episode::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            Any::class.java,
            String::class.java,
            String::class.java,
            List::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Required keys are checked again because this path bypasses the earlier block.
        val idValue = id ?: throw Util.missingProperty("id", "id", reader)
        val episodeNumberValue = episodeNumber ?: throw Util.missingProperty("episodeNumber", "episode_number", reader)
        val nameValue = name ?: throw Util.missingProperty("name", "name", reader)

        // The mask goes in the int slot and null goes in the marker slot.
        return constructor.newInstance(
            idValue,
            episodeNumberValue,
            seasonNumber,
            nameValue,
            overview,
            duration,
            still,
            embed,
            links,
            downloadLinks,
            mask,
            null
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun toJson(writer: JsonWriter, value: Episode?) {
        // Null values are rejected rather than written, so callers that need null output must wrap
        // this adapter with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are written under their JSON names in options order, so fromJson can read the
        // output back into the same fields.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("episode_number")
        intAdapter.toJson(writer, value.episodeNumber)
        writer.name("season_number")
        nullableIntAdapter.toJson(writer, value.seasonNumber)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value.overview)
        writer.name("duration")
        nullableAnyAdapter.toJson(writer, value.duration)
        writer.name("still")
        nullableStringAdapter.toJson(writer, value.still)
        writer.name("embed")
        nullableStringAdapter.toJson(writer, value.embed)
        writer.name("links")
        nullableListOfPlayLinkAdapter.toJson(writer, value.links)
        writer.name("download_links")
        nullableListOfDownloadLinkAdapter.toJson(writer, value.downloadLinks)
        writer.endObject()
    }
}
