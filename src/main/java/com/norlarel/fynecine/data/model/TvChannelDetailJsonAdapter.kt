/*
 * Reads and writes TvChannelDetail as a JSON object with Moshi. fromJson walks the object's keys
 * and matches each against the options table by index. It hands each value to one of the per-type
 * delegate adapters, which are built once in the constructor. toJson emits the same six keys in a
 * fixed order. The required id, name and slug are checked twice: an explicit null fails as soon as
 * it is read, and a key that never appeared fails after the object closes, while the nullable
 * fields simply stay null when absent.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TvChannelDetailJsonAdapter(moshi: Moshi) : JsonAdapter<TvChannelDetail>() {
    /**
     * The capacity 37 is the exact length of the result: a 21-character prefix, 15 for the class
     * name and the closing parenthesis.
     */
    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("TvChannelDetail").append(')')
        }

    /**
     * The order of these JSON names sets the indices selectName returns, so the branches in
     * fromJson must follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug",
            "image_url", "categories", "play_links")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Shared by name and slug, which are both required strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "imageUrl")

    private val nullableListOfTvCategoryAdapter: JsonAdapter<List<TvCategory>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TvCategory::class.java),
            emptySet(), "categories")

    private val nullableListOfPlayLinkAdapter: JsonAdapter<List<PlayLink>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PlayLink::class.java),
            emptySet(), "playLinks")

    public override fun fromJson(reader: JsonReader): TvChannelDetail {
        var id: Int? = null
        var name: String? = null
        var slug: String? = null
        var imageUrl: String? = null
        var categories: List<TvCategory>? = null
        var playLinks: List<PlayLink>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped together with their value, so extra fields in the input do
            // not stop parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                2 -> {
                    slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug",
                            "slug", reader)
                }
                3 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    categories = nullableListOfTvCategoryAdapter.fromJson(reader)
                }
                5 -> {
                    playLinks = nullableListOfPlayLinkAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // A required key absent from the whole object is reported only here, after endObject, so
        // the whole object has been consumed before the error is raised.
        return TvChannelDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
            imageUrl = imageUrl,
            categories = categories,
            playLinks = playLinks,
        )
    }

    public override fun toJson(writer: JsonWriter, `value_`: TvChannelDetail?) {
        // A null channel is rejected rather than written; a caller that needs JSON null must use
        // the nullSafe wrapper that the message names.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, `value_`.id)
        writer.name("name")
        stringAdapter.toJson(writer, `value_`.name)
        writer.name("slug")
        stringAdapter.toJson(writer, `value_`.slug)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, `value_`.imageUrl)
        writer.name("categories")
        nullableListOfTvCategoryAdapter.toJson(writer, `value_`.categories)
        writer.name("play_links")
        nullableListOfPlayLinkAdapter.toJson(writer, `value_`.playLinks)
        writer.endObject()
    }
}
