/*
 * Converts HomeSection values to and from JSON objects with Moshi. title, type and content_type
 * are required non-null, slug and items may be null or missing, and id may be null. A bitmask
 * records whether the "id" key appeared. When it did, the primary constructor is called. When it
 * did not, a reflective constructor that takes the mask is called so the class's default for id
 * applies, and that constructor is cached after the first lookup.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeSectionJsonAdapter(moshi: Moshi) : JsonAdapter<HomeSection>() {
    /**
     * Indices 0 to 5 follow this order and drive the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "type",
        "content_type", "slug", "items")

    /**
     * The boxed Int type lets this adapter return null, so "id": null is accepted rather than
     * rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "slug")

    /**
     * Each element is decoded by whatever adapter Moshi supplies for ContentSummary, and a JSON
     * null yields a null list.
     */
    private val nullableListOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
            emptySet(), "items")

    @Volatile
    private var constructorRef: Constructor<HomeSection>? = null

    override fun fromJson(reader: JsonReader): HomeSection {
        var id: Int? = null
        var title: String? = null
        var type: String? = null
        var contentType: String? = null
        var slug: String? = null
        var items: List<ContentSummary>? = null
        // All bits start set, and bit 0 stands for id: a set bit means "not supplied".
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into -2, which marks id as seen even if its value
                    // was null.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                }
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                }
                // Unlike HomeSectionInfo, content_type is required here, so a null or missing
                // value throws.
                3 -> {
                    contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "contentType", "content_type", reader)
                }
                4 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    items = nullableListOfContentSummaryAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask is -2 exactly when the "id" key appeared, so {"id":null,...} passes null explicitly
        // instead of taking the default.
        return if (mask == -2) {
            HomeSection(
                id = id,
                title = title ?: throw Util.missingProperty("title", "title", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                contentType = contentType ?: throw Util.missingProperty("contentType",
                        "content_type", reader),
                slug = slug,
                items = items
            )
        } else {
            // "id" was absent: use the synthetic defaults constructor so its default value applies
            val localConstructor: Constructor<HomeSection> = this.constructorRef
                ?: HomeSection::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // mask still has bit 0 set, which tells this constructor to replace the passed null id
            // with its default. The trailing null fills the marker parameter. title, type and
            // content_type are still checked the same way as in the other branch.
            localConstructor.newInstance(
                id,
                title ?: throw Util.missingProperty("title", "title", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                contentType ?: throw Util.missingProperty("contentType",
                        "content_type", reader),
                slug,
                items,
                mask,
                null
            )
        }
    }

    /**
     * All six keys are written in a fixed order; id, slug and items are passed to nullable
     * adapters and may be null.
     */
    override fun toJson(writer: JsonWriter, value_: HomeSection?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("content_type")
        stringAdapter.toJson(writer, value_.contentType)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("items")
        nullableListOfContentSummaryAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HomeSection)"
}
