/*
 * Converts a SkipTime to and from a JSON object holding integer "start" and "end" keys. fromJson
 * reads the object's names one at a time and matches each against the prepared options table. It
 * builds SkipTime only after endObject, and only once both keys have been seen. toJson writes the
 * two keys in a fixed order. Both directions share the one Int adapter.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SkipTimeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SkipTime>() {
    /**
     * The order here matters, because selectName returns the index of the matched name: 0 is start
     * and 1 is end in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "start")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("SkipTime").append(')')
    }

    override fun fromJson(reader: JsonReader): SkipTime {
        var start: Int? = null
        var end: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    start = intAdapter.fromJson(reader)
                    // A JSON null for either key fails at once, naming the key and the reader's
                    // path, instead of being treated as an absent key.
                    if (start == null) throw Util.unexpectedNull("start", "start", reader)
                }
                1 -> {
                    end = intAdapter.fromJson(reader)
                    if (end == null) throw Util.unexpectedNull("end", "end", reader)
                }
                -1 -> {
                    // Any other key is skipped along with its value, so extra fields never make
                    // parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key overwrites the earlier value. A key that never appeared is still null
        // here and raises a missing-property error.
        return SkipTime(
            start = start ?: throw Util.missingProperty("start", "start", reader),
            end = end ?: throw Util.missingProperty("end", "end", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SkipTime?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("start")
        intAdapter.toJson(writer, value_.start)
        writer.name("end")
        intAdapter.toJson(writer, value_.end)
        writer.endObject()
    }
}
