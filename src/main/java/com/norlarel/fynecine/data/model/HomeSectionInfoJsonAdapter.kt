/*
 * Converts HomeSectionInfo values to and from JSON objects with Moshi. fromJson reads keys in any
 * order into nullable locals and checks afterwards that id, title and type were all present.
 * content_type is optional, and keys it does not know are skipped. toJson writes the four keys in
 * a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeSectionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<HomeSectionInfo>() {
    /**
     * selectName returns the index of the matched key here, 0 for "id" through 3 for
     * "content_type", or -1 for any other key, so this order must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "type",
        "content_type")

    /**
     * The last argument only names the property in error messages; the adapter itself is the plain
     * non-null Int adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "contentType")

    /**
     * A key repeated in the input overwrites the earlier value, because each branch simply assigns
     * its local.
     */
    override fun fromJson(reader: JsonReader): HomeSectionInfo {
        var id: Int? = null
        var title: String? = null
        var type: String? = null
        var contentType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for id, title or type throws at once, while a key that is
                // absent only fails after endObject.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                    reader)
                // A null value and a missing key both leave contentType null.
                3 -> contentType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and its value are skipped, so the reader stays aligned on the
                    // next property.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"A","type":"b"} reads cleanly but throws missingProperty for "id"
        // here.
        return HomeSectionInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            contentType = contentType
        )
    }

    /**
     * A null value is rejected, so a nullable HomeSectionInfo needs a nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: HomeSectionInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("content_type")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HomeSectionInfo)"
}
