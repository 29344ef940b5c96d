/*
 * Reads and writes Network as a JSON object with keys id, name, slug and image_url, mapping
 * image_url to imageUrl. fromJson loops over the keys in any order, collects the values into
 * locals, skips unknown keys, and then builds the Network after the object closes. id, name and
 * slug are required; image_url may be null or absent, and either way imageUrl is left null. No
 * property has a default, so the primary constructor is always used.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Network>() {
    /**
     * Indices 0 to 3 here are the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug",
        "image_url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "imageUrl")

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("Network").append(')') }

    override fun fromJson(reader: JsonReader): Network {
        var imageUrl: String? = null
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        var slug: String? = null
        while (reader.hasNext()) {
            // selectName returns -1 for any key outside options.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required key throws here, while an absent key throws
                    // missingProperty after endObject.
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                }
                2 -> {
                    slug = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug",
                        "slug", reader)
                }
                3 -> imageUrl = this.nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The missing-key checks run in argument order, so with id and name both absent the error
        // names id.
        return Network(id ?: throw Util.missingProperty("id", "id", reader), name ?: throw
            Util.missingProperty("name", "name", reader), slug ?: throw Util.missingProperty("slug",
            "slug", reader), imageUrl)
    }

    override fun toJson(writer: JsonWriter, value_: Network?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        this.stringAdapter.toJson(writer, value_.slug)
        writer.name("image_url")
        this.nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.endObject()
    }
}
