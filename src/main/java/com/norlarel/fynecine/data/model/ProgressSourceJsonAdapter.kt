/*
 * Converts ProgressSource to and from JSON by hand with Moshi readers and writers. fromJson reads
 * keys in any order into local variables and records in a bitmask which defaulted skip fields
 * appeared. It then checks the three required strings and builds the object with the primary
 * constructor, or, if a skip field was absent, through the reflective defaults constructor, which
 * it caches. toJson writes all eight keys in a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProgressSourceJsonAdapter(moshi: Moshi) : JsonAdapter<ProgressSource>() {
    /**
     * Position in this list is the index selectName returns, so it must match when branches 0 to
     * 7.
     */
    private val options = JsonReader.Options.of(
        "id", "name", "url", "type", "quality", "player_sub",
        "skip_intro", "skip_ending",
    )

    /**
     * The last argument names the property for error messages; this one adapter also serves name
     * and type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")
    /**
     * One adapter serves both skip fields.
     */
    private val nullableSkipTimeAdapter: JsonAdapter<SkipTime?> = moshi.adapter(SkipTime::class.java, emptySet(), "skipIntro")

    /**
     * Filled on the first decode that lacks a skip field; concurrent first calls may each look it
     * up, and the last assignment is kept.
     */
    @Volatile private var constructorRef: Constructor<ProgressSource>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProgressSource)"

    override fun fromJson(reader: JsonReader): ProgressSource {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var url: String? = null
        var type: String? = null
        var quality: String? = null
        var playerSub: String? = null
        var skipIntro: SkipTime? = null
        var skipEnding: SkipTime? = null
        // Bits 0x40 and 0x80 are cleared when the defaulted skip fields are present.
        var mask = -1
        // A repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required string fails here, apart from the
                    // missing-key check after the loop.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> url = nullableStringAdapter.fromJson(reader)
                3 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) throw Util.unexpectedNull("type", "type", reader)
                }
                4 -> quality = nullableStringAdapter.fromJson(reader)
                5 -> playerSub = nullableStringAdapter.fromJson(reader)
                // Presence is what counts: "skip_intro": null still clears the bit and yields
                // null, the same as the default.
                6 -> { skipIntro = nullableSkipTimeAdapter.fromJson(reader); mask = mask and 0x40.inv() }
                7 -> { skipEnding = nullableSkipTimeAdapter.fromJson(reader); mask = mask and 0x80.inv() }
            }
        }
        reader.endObject()
        // -193 is -1 with 0x40 and 0x80 cleared, meaning both skip keys were seen, so every
        // argument is known and the plain constructor suffices.
        if (mask == -193) {
            if (id == null) throw Util.missingProperty("id", "id", reader)
            if (name == null) throw Util.missingProperty("name", "name", reader)
            if (type == null) throw Util.missingProperty("type", "type", reader)
            return ProgressSource(
                id = id,
                name = name,
                url = url,
                type = type,
                quality = quality,
                playerSub = playerSub,
                skipIntro = skipIntro,
                skipEnding = skipEnding,
            )
        } else {
            // The synthetic constructor takes the eight fields plus the mask and a marker, and
            // each set bit makes it use that parameter's declared default. For example, mask -65
            // (only skip_intro seen) still has 0x80 set, so skipEnding is defaulted.
            val localConstructor = constructorRef ?: run {
                val c = ProgressSource::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, SkipTime::class.java, SkipTime::class.java,
                    Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                constructorRef = c
                c
            }
            // Required fields are checked before the reflective call so that their absence is
            // reported as a missing property.
            if (id == null) throw Util.missingProperty("id", "id", reader)
            if (name == null) throw Util.missingProperty("name", "name", reader)
            if (type == null) throw Util.missingProperty("type", "type", reader)
            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                id, name, url, type, quality, playerSub, skipIntro, skipEnding, mask, null,
            ) as ProgressSource
        }
    }

    override fun toJson(writer: JsonWriter, value: ProgressSource?) {
        // A null value is rejected; wrap the adapter with nullSafe() to allow it.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); stringAdapter.toJson(writer, value.id)
        writer.name("name"); stringAdapter.toJson(writer, value.name)
        // Whether a null appears in the output depends on the writer's serializeNulls setting.
        writer.name("url"); nullableStringAdapter.toJson(writer, value.url)
        writer.name("type"); stringAdapter.toJson(writer, value.type)
        writer.name("quality"); nullableStringAdapter.toJson(writer, value.quality)
        writer.name("player_sub"); nullableStringAdapter.toJson(writer, value.playerSub)
        writer.name("skip_intro"); nullableSkipTimeAdapter.toJson(writer, value.skipIntro)
        writer.name("skip_ending"); nullableSkipTimeAdapter.toJson(writer, value.skipEnding)
        writer.endObject()
    }
}
