/*
 * Converts WatchProgressRequest to and from JSON with Moshi, using the snake_case keys listed in
 * options. fromJson walks the object once, keeping each recognised value in a local and clearing
 * one bit of mask0 for every optional key it sees. Afterwards it calls the primary constructor if
 * all six optional keys were present, or otherwise the reflective defaults constructor, which it
 * caches in constructorRef. toJson writes all ten keys in a fixed order using the same per-type
 * adapters, which are resolved once from the Moshi instance given at construction.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class WatchProgressRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatchProgressRequest>() {
    /**
     * Positions here are the indices that selectName returns in fromJson, so reordering the names
     * means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content_id", "content_type",
        "progress", "duration", "season_id", "series_id", "episode_id", "link_id", "link_type",
        "guest_id")

    /**
     * Shared by the two required String fields; it can return null for a JSON null, which fromJson
     * turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "contentId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "progress")

    /**
     * Boxed Int adapter, so a JSON null maps to a Kotlin null for the three optional numeric ids.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "seasonId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "linkId")

    /**
     * Filled on the first fromJson call that needs defaults and reused afterwards; concurrent
     * callers may each look it up, and the last one stored is kept.
     */
    @Volatile
    private var constructorRef: Constructor<WatchProgressRequest>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("WatchProgressRequest").append(')')
        }

    /**
     * Unknown keys are skipped, and a repeated key keeps its last value. An explicit null on a
     * required key fails at once with unexpectedNull, while an absent required key fails with
     * missingProperty after the object is closed.
     */
    override fun fromJson(reader: JsonReader): WatchProgressRequest {
        var contentId: String? = null
        var contentType: String? = null
        var progress: Long? = null
        var duration: Long? = null
        var seasonId: Int? = null
        var seriesId: Int? = null
        var episodeId: Int? = null
        var linkId: String? = null
        var linkType: String? = null
        var guestId: String? = null
        // Starts with every bit set; bit n stands for constructor parameter n, and a set bit means
        // that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    contentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
                            "content_id", reader)
                }
                1 -> {
                    contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType",
                            "content_type", reader)
                }
                2 -> {
                    progress = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
                            "progress", reader)
                }
                3 -> {
                    duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                            "duration", reader)
                }
                4 -> {
                    seasonId = nullableIntAdapter.fromJson(reader)
                    // Clears bit 4 for seasonId, parameter 4; the five branches below clear bits 5
                    // to 9 the same way, even when the JSON value is null.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    seriesId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    episodeId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    linkId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    linkType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    guestId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffc0f is -1 with bits 4 through 9 cleared, meaning all six optional keys were
        // present. For example, if only season_id and link_id arrived, mask0 is 0xffffff6f, so
        // this test fails and the else branch runs.
        if (mask0 == 0xfffffc0f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return WatchProgressRequest(
                contentId = contentId ?: throw Util.missingProperty("contentId", "content_id", reader),
                contentType = contentType ?: throw Util.missingProperty("contentType", "content_type", reader),
                progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                seasonId = seasonId,
                seriesId = seriesId,
                episodeId = episodeId,
                linkId = linkId,
                linkType = linkType,
                guestId = guestId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: WatchProgressRequest::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Argument order must match the looked-up constructor: the ten field values, then the
            // mask, then a marker slot left null, twelve in all.
            var result: Array<Any?>
            var argIndex = 0
            result  = arrayOfNulls<Any?>(12)
            result[argIndex++] = contentId ?: throw Util.missingProperty("contentId", "content_id", reader)
            result[argIndex++] = contentType ?: throw Util.missingProperty("contentType", "content_type", reader)
            // Required checks still run here because the mask covers only the optional parameters.
            result[argIndex++] = progress ?: throw Util.missingProperty("progress", "progress", reader)
            result[argIndex++] = duration ?: throw Util.missingProperty("duration", "duration", reader)
            result[argIndex++] = seasonId
            result[argIndex++] = seriesId
            result[argIndex++] = episodeId
            result[argIndex++] = linkId
            result[argIndex++] = linkType
            result[argIndex++] = guestId
            // The constructor uses the defaults declared in WatchProgressRequest, all null, for
            // every parameter whose bit is still set.
            result[argIndex++] = mask0
            result[argIndex++] = null
            return localConstructor.newInstance(*result)
        }
    }

    /**
     * Required keys are always written; whether null optional values appear in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: WatchProgressRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content_id")
        stringAdapter.toJson(writer, value_.contentId)
        writer.name("content_type")
        stringAdapter.toJson(writer, value_.contentType)
        writer.name("progress")
        longAdapter.toJson(writer, value_.progress)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("season_id")
        nullableIntAdapter.toJson(writer, value_.seasonId)
        writer.name("series_id")
        nullableIntAdapter.toJson(writer, value_.seriesId)
        writer.name("episode_id")
        nullableIntAdapter.toJson(writer, value_.episodeId)
        writer.name("link_id")
        nullableStringAdapter.toJson(writer, value_.linkId)
        writer.name("link_type")
        nullableStringAdapter.toJson(writer, value_.linkType)
        writer.name("guest_id")
        nullableStringAdapter.toJson(writer, value_.guestId)
        writer.endObject()
    }
}
