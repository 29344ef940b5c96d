/*
 * Reads and writes TvChannel as a JSON object with Moshi, matching keys the same way as the detail
 * adapter but without play links. fromJson also tracks whether the categories key appeared. If it
 * did, the primary constructor is called directly. If not, a reflective constructor that takes a
 * bitmask lets TvChannel fill in its own default for categories. That reflective constructor is
 * looked up the first time it is needed and cached in constructorRef for later calls.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TvChannelJsonAdapter(moshi: Moshi) : JsonAdapter<TvChannel>() {
    /**
     * 31 is the exact result length: a 21-character prefix, 9 for the class name and the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("TvChannel").append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug",
            "image_url", "categories")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "imageUrl")

    private val nullableListOfTvCategoryAdapter: JsonAdapter<List<TvCategory>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TvCategory::class.java),
            emptySet(), "categories")

    /**
     * Volatile, so a constructor cached by one thread is visible to others; threads that race here
     * may each look it up, and the last write stores an equivalent reference.
     */
    @Volatile
    private var constructorRef: Constructor<TvChannel>? = null

    public override fun fromJson(reader: JsonReader): TvChannel {
        var id: Int? = null
        var name: String? = null
        var slug: String? = null
        var imageUrl: String? = null
        var categories: List<TvCategory>? = null
        // the mask for the optional parameters of the constructor, 1 bit for each optional argument
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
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
                    // Categories is constructor parameter 4, so its bit is 1 shl 4 = 0x10, and
                    // clearing it from -1 gives 0xffffffef. The bit clears whenever the key is
                    // present, even with a null value, so an explicit null is passed through
                    // instead of the default.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Equality with 0xffffffef means the only optional argument was supplied, so no default is
        // needed and the ordinary constructor is enough.
        if (mask0 == 0xffffffef.toInt()) {
            return TvChannel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
                imageUrl = imageUrl,
                categories = categories,
            )
        } else {
            var constructor = this.constructorRef
            if (constructor == null) {
                // This constructor takes the five properties, then the Int mask and a marker
                // parameter; a set bit in the mask makes it use the declared default for that
                // argument.
                constructor = TvChannel::class.java.getDeclaredConstructor(Int::class.java,
                    String::class.java, String::class.java, String::class.java, List::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            // mask0 is still -1 here, so bit 4 is set and categories gets its default; the null
            // marker is passed only to match the signature.
            return constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                slug ?: throw Util.missingProperty("slug", "slug", reader),
                imageUrl,
                categories,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, `value_`: TvChannel?) {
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
        writer.endObject()
    }
}
