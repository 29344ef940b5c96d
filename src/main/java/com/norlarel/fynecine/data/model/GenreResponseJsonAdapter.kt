/*
 * Converts between JSON objects and GenreResponse for Moshi, reading the keys genre, data,
 * current_page, last_page, per_page and total. fromJson reads each known key into a local variable
 * and skips unknown keys. It then builds the result through the primary constructor, or, when any
 * paging key was absent, through a cached reflective constructor that applies the class's
 * defaults. The delegate adapters are taken from the supplied Moshi instance at construction, and
 * toJson writes the same six keys back in a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class GenreResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenreResponse>() {
    /**
     * The position of each name here is its case number in fromJson, so reordering these names
     * means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("genre", "data", "current_page",
        "last_page", "per_page", "total")

    private val genreInfoAdapter: JsonAdapter<GenreInfo> = moshi.adapter(GenreInfo::class.java,
        emptySet(), "genre")

    private val listOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
        emptySet(), "data")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "currentPage")

    /**
     * Filled on the first object that lacks a paging key, and volatile so other threads see it; if
     * two threads race, both store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GenreResponse>? = null

    public override fun fromJson(reader: JsonReader): GenreResponse {
        var genre: GenreInfo? = null
        var data: List<ContentSummary>? = null
        var currentPage: Int? = null
        var lastPage: Int? = null
        var perPage: Int? = null
        var total: Int? = null
        // Starts with every bit set, and each paging key that appears clears its own bit (bit 2
        // for current_page through bit 5 for total), so any bit still set tells the synthetic
        // constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for genre or data fails here, while an absent key is caught only
                // after the loop; a repeated key overwrites the earlier value.
                0 ->
                    genre =
                        genreInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genre",
                            "genre", reader)

                1 ->
                    data =
                        listOfContentSummaryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                            "data", reader)

                // The paging fields accept a JSON null and keep it, but the key still counts as
                // present and clears its bit.
                2 -> {
                    currentPage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    lastPage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    perPage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc3 is -1 with bits 2 to 5 cleared, meaning all four paging keys appeared; with
        // only current_page and total, mask0 ends as 0xffffffdb, so the else branch runs and
        // lastPage and perPage take their defaults.
        if (mask0 == 0xffffffc3.toInt()) {
            return GenreResponse(
                genre = genre ?: throw Util.missingProperty("genre", "genre", reader),
                data = data ?: throw Util.missingProperty("data_", "data", reader),
                currentPage = currentPage,
                lastPage = lastPage,
                perPage = perPage,
                total = total,
            )
        } else {
            // The signature is the six fields, the int mask and the marker type of Kotlin's
            // synthetic defaults constructor, and the trailing null passed below fills the marker
            // slot.
            val localConstructor = this.constructorRef ?: GenreResponse::class.java.getDeclaredConstructor(GenreInfo::class.java,
                List::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                genre ?: throw Util.missingProperty("genre", "genre", reader),
                data ?: throw Util.missingProperty("data_", "data", reader),
                currentPage,
                lastPage,
                perPage,
                total,
                mask0,
                null,
            )
        }
    }

    /**
     * Rejects a null value outright, so a nullable value has to go through a nullSafe wrapper.
     */
    public override fun toJson(writer: JsonWriter, value_: GenreResponse?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("genre")
        genreInfoAdapter.toJson(writer, value_.genre)
        writer.name("data")
        listOfContentSummaryAdapter.toJson(writer, value_.data)
        writer.name("current_page")
        nullableIntAdapter.toJson(writer, value_.currentPage)
        writer.name("last_page")
        nullableIntAdapter.toJson(writer, value_.lastPage)
        writer.name("per_page")
        nullableIntAdapter.toJson(writer, value_.perPage)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("GenreResponse").append(')')
    }
}
