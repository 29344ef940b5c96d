/*
 * Converts MovieListItem to and from a JSON object with snake_case keys. fromJson reads the keys
 * in any order into locals and builds the item once the object closes. Each value goes to one of
 * five adapters taken from Moshi at construction, and unknown keys are ignored. id, title and slug
 * fail on an explicit null or a missing key, while the other six may be null or absent. toJson
 * writes all nine keys in a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MovieListItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MovieListItem>() {
    /**
     * Index order here must match the when branches in fromJson, from 0 for id up to 8 for
     * tag_text.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "slug",
        "release_year", "rating", "poster_path", "backdrop_path", "genres", "tag_text")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * release_year and rating accept any JSON type; through Moshi's Object adapter a number
     * arrives as a Double, so 2021 reads as 2021.0.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "releaseYear")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "posterPath")

    private val nullableListOfGenreAdapter: JsonAdapter<List<Genre>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Genre::class.java), emptySet(),
            "genres")

    /**
     * Kotlin's defaults constructor, looked up by reflection on the first read that lacks tag_text
     * and reused afterward; Volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<MovieListItem>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("MovieListItem").append(')') }

    override fun fromJson(reader: JsonReader): MovieListItem {
        var releaseYear: Any? = null
        var rating: Any? = null
        var posterPath: String? = null
        var backdropPath: String? = null
        var genres: List<Genre>? = null
        var tagText: String? = null
        // Bit 8 is cleared once tag_text is present; otherwise the defaults constructor is used.
        var mask0 = -1
        reader.beginObject()
        var title: String? = null
        var slug: String? = null
        var id: Int? = null
        // A key repeated within the object overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // For an unknown key both the name and the value are skipped, so the reader
                    // stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here at once, while a key that never appears
                    // fails later through missingProperty.
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                }
                2 -> {
                    slug = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug",
                        "slug", reader)
                }
                3 -> releaseYear = this.nullableAnyAdapter.fromJson(reader)
                4 -> rating = this.nullableAnyAdapter.fromJson(reader)
                5 -> posterPath = this.nullableStringAdapter.fromJson(reader)
                6 -> backdropPath = this.nullableStringAdapter.fromJson(reader)
                7 -> genres = this.nullableListOfGenreAdapter.fromJson(reader)
                8 -> {
                    tagText = this.nullableStringAdapter.fromJson(reader)
                    // -1 and -257 gives -257, which has every bit set except 256.
                    mask0 = mask0 and -257
                }
            }
        }
        reader.endObject()
        // The mask equals -257 only when tag_text was seen, so the plain constructor gets all nine
        // values; otherwise tagText takes the class default.
        if (mask0 == -257) {
            return MovieListItem(id ?: throw Util.missingProperty("id", "id", reader), title ?:
                throw Util.missingProperty("title", "title", reader), slug ?: throw
                Util.missingProperty("slug", "slug", reader), releaseYear, rating, posterPath,
                backdropPath, genres, tagText)
        } else {
            // The mask covers only tagText, so any other absent optional key is passed as null
            // rather than as its default.
            val localConstructor: Constructor<MovieListItem> = this.constructorRef ?:
                MovieListItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Any::class.java, Any::class.java,
                    String::class.java, String::class.java, List::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // The trailing null fills the marker slot.
            return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id",
                reader), title ?: throw Util.missingProperty("title", "title", reader), slug ?: throw
                Util.missingProperty("slug", "slug", reader), releaseYear, rating, posterPath,
                backdropPath, genres, tagText, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MovieListItem?) {
        // A null item is rejected here; wrapping the adapter with nullSafe() writes JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("slug")
        this.stringAdapter.toJson(writer, value_.slug)
        // Null values are passed to the writer, and its serializeNulls setting decides whether the
        // key appears.
        writer.name("release_year")
        this.nullableAnyAdapter.toJson(writer, value_.releaseYear)
        writer.name("rating")
        this.nullableAnyAdapter.toJson(writer, value_.rating)
        writer.name("poster_path")
        this.nullableStringAdapter.toJson(writer, value_.posterPath)
        writer.name("backdrop_path")
        this.nullableStringAdapter.toJson(writer, value_.backdropPath)
        writer.name("genres")
        this.nullableListOfGenreAdapter.toJson(writer, value_.genres)
        writer.name("tag_text")
        this.nullableStringAdapter.toJson(writer, value_.tagText)
        writer.endObject()
    }
}
