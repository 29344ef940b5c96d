/*
 * Converts Series to and from JSON with Moshi. fromJson reads each key into a local and then
 * builds the object in one of two ways. It matches keys with selectName against options and uses
 * mask to record which defaulted properties (age_rating and tag_text) appeared. When both appeared
 * it calls the primary constructor; otherwise it looks up Kotlin's default-argument constructor by
 * reflection and passes the mask, so the absent ones take their defaults. toJson writes all
 * seventeen keys in a fixed order, and both directions share the property adapters resolved once
 * from moshi.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeriesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Series>() {
    @Volatile
    private var constructorRef: Constructor<Series>? = null

    /**
     * The position of each name here is the index selectName returns, so it must match the when
     * branches in fromJson and the constructor parameter order used for args.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id",
        "name", "slug", "year", "last_year", "rating", "age_rating", "overview", "poster", "backdrop",
        "trailer", "genres", "cast", "seasons", "related", "tag_text")

    /**
     * The last argument only names the property in Moshi's error messages; it does not select a
     * JSON key.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tmdbId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * year, lastYear and rating all share this adapter, so each keeps whatever runtime type the
     * JSON value decodes to.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "year")

    private val nullableTrailerAdapter: JsonAdapter<Trailer?> = moshi.adapter(Trailer::class.java,
        emptySet(), "trailer")

    private val nullableListOfGenreAdapter: JsonAdapter<List<Genre>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Genre::class.java), emptySet(),
        "genres")

    private val nullableListOfCastMemberAdapter: JsonAdapter<List<CastMember>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CastMember::class.java),
        emptySet(), "cast")

    private val nullableListOfSeasonAdapter: JsonAdapter<List<Season>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Season::class.java),
        emptySet(), "seasons")

    private val nullableListOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
        emptySet(), "related")

    /**
     * A capacity of 28 is exactly the length of "GeneratedJsonAdapter(Series)".
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Series").append(')')
    }

    override fun fromJson(reader: JsonReader): Series = reader.run {
        // Starts with all bits set, meaning every defaulted parameter is treated as absent;
        // reading a defaulted key clears the bit at that parameter's index.
        var mask = -1
        var id: Int? = null
        var tmdbId: String? = null
        var name: String? = null
        var slug: String? = null
        var year: Any? = null
        var lastYear: Any? = null
        var rating: Any? = null
        var ageRating: String? = null
        var overview: String? = null
        var poster: String? = null
        var backdrop: String? = null
        var trailer: Trailer? = null
        var genres: List<Genre>? = null
        var cast: List<CastMember>? = null
        var seasons: List<Season>? = null
        var related: List<ContentSummary>? = null
        var tagText: String? = null

        beginObject()
        while (hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    // The value must be skipped too, or the reader would be left positioned on it
                    // for the next iteration.
                    skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails here with unexpectedNull,
                    // while a key that is missing entirely fails later with missingProperty.
                    id = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull("id", "id", this)
                }
                1 -> {
                    tmdbId = nullableStringAdapter.fromJson(this@run)
                }
                2 -> {
                    name = stringAdapter.fromJson(this@run) ?: throw Util.unexpectedNull("name",
                        "name", this)
                }
                3 -> {
                    slug = stringAdapter.fromJson(this@run) ?: throw Util.unexpectedNull("slug",
                        "slug", this)
                }
                4 -> {
                    year = nullableAnyAdapter.fromJson(this@run)
                }
                5 -> {
                    lastYear = nullableAnyAdapter.fromJson(this@run)
                }
                6 -> {
                    rating = nullableAnyAdapter.fromJson(this@run)
                }
                7 -> {
                    ageRating = nullableStringAdapter.fromJson(this@run)
                    // Clears bit 7, which is age_rating's parameter index. An explicit null still
                    // clears the bit, so null is passed, which equals the default anyway.
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    overview = nullableStringAdapter.fromJson(this@run)
                }
                9 -> {
                    poster = nullableStringAdapter.fromJson(this@run)
                }
                10 -> {
                    backdrop = nullableStringAdapter.fromJson(this@run)
                }
                11 -> {
                    trailer = nullableTrailerAdapter.fromJson(this@run)
                }
                12 -> {
                    genres = nullableListOfGenreAdapter.fromJson(this@run)
                }
                13 -> {
                    cast = nullableListOfCastMemberAdapter.fromJson(this@run)
                }
                14 -> {
                    seasons = nullableListOfSeasonAdapter.fromJson(this@run)
                }
                15 -> {
                    related = nullableListOfContentSummaryAdapter.fromJson(this@run)
                }
                16 -> {
                    tagText = nullableStringAdapter.fromJson(this@run)
                    // Clears bit 16, tag_text's parameter index.
                    mask = mask and 0xFFFEFFFF.toInt()
                }
            }
        }
        endObject()
        // 0xFFFEFF7F is -1 with bits 7 and 16 cleared, so it matches only when both age_rating and
        // tag_text were read. For example, if only age_rating was present, mask is 0xFFFFFF7F and
        // the else branch runs.
        if (mask == 0xFFFEFF7F.toInt()) {
            return Series(
                id = id ?: throw Util.missingProperty("id", "id", this),
                tmdbId = tmdbId,
                name = name ?: throw Util.missingProperty("name", "name", this),
                slug = slug ?: throw Util.missingProperty("slug", "slug", this),
                year = year,
                lastYear = lastYear,
                rating = rating,
                ageRating = ageRating,
                overview = overview,
                poster = poster,
                backdrop = backdrop,
                trailer = trailer,
                genres = genres,
                cast = cast,
                seasons = seasons,
                related = related,
                tagText = tagText
            )
        } else {
            // Some defaulted properties were absent: use the synthetic defaults constructor with the mask.
            val localConstructor: Constructor<Series> = constructorRef
                ?: Series::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, Any::class.java,
                    Any::class.java, Any::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Trailer::class.java, List::class.java,
                    List::class.java, List::class.java, List::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // There are 19 slots: the 17 properties, then the mask, then the marker.
            val args: Array<Any?> = Array(19) { null }
            // Required properties are still checked here, because the default-argument constructor
            // cannot supply id, name or slug.
            args[0] = id ?: throw Util.missingProperty("id", "id", this)
            args[1] = tmdbId
            args[2] = name ?: throw Util.missingProperty("name", "name", this)
            args[3] = slug ?: throw Util.missingProperty("slug", "slug", this)
            args[4] = year
            args[5] = lastYear
            args[6] = rating
            args[7] = ageRating
            args[8] = overview
            args[9] = poster
            args[10] = backdrop
            args[11] = trailer
            args[12] = genres
            args[13] = cast
            args[14] = seasons
            args[15] = related
            args[16] = tagText
            // Set bits tell the constructor which parameters to replace with their declared
            // defaults. With mask 0xFFFFFF7F, bit 16 is set, so tagText uses its default and the
            // value in args[16] is ignored.
            args[17] = mask
            // This is the marker parameter's slot; it is passed as null.
            args[18] = null
            // Reflection failures or exceptions thrown inside the constructor surface from
            // newInstance rather than as Moshi data errors.
            return localConstructor.newInstance(*args)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Series?): Unit = writer.run {
        // A null Series is rejected outright; callers that need nulls written must wrap this
        // adapter with nullSafe.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Every property is written under the same key that fromJson reads. Whether a null
        // property's key actually appears depends on the writer's serializeNulls setting.
        beginObject()
        name("id")
            // The calls pass writer directly; inside writer.run this is the same object as the
            // receiver.
            intAdapter.toJson(writer, value_.id)
        name("tmdb_id")
            nullableStringAdapter.toJson(writer, value_.tmdbId)
        name("name")
            stringAdapter.toJson(writer, value_.name)
        name("slug")
            stringAdapter.toJson(writer, value_.slug)
        name("year")
            nullableAnyAdapter.toJson(writer, value_.year)
        name("last_year")
            nullableAnyAdapter.toJson(writer, value_.lastYear)
        name("rating")
            nullableAnyAdapter.toJson(writer, value_.rating)
        name("age_rating")
            nullableStringAdapter.toJson(writer, value_.ageRating)
        name("overview")
            nullableStringAdapter.toJson(writer, value_.overview)
        name("poster")
            nullableStringAdapter.toJson(writer, value_.poster)
        name("backdrop")
            nullableStringAdapter.toJson(writer, value_.backdrop)
        name("trailer")
            nullableTrailerAdapter.toJson(writer, value_.trailer)
        name("genres")
            nullableListOfGenreAdapter.toJson(writer, value_.genres)
        name("cast")
            nullableListOfCastMemberAdapter.toJson(writer, value_.cast)
        name("seasons")
            nullableListOfSeasonAdapter.toJson(writer, value_.seasons)
        name("related")
            nullableListOfContentSummaryAdapter.toJson(writer, value_.related)
        name("tag_text")
            // tag_text is written even when it holds its default, so reading the output back
            // always clears bit 16.
            nullableStringAdapter.toJson(writer, value_.tagText)
        endObject()
    }
}
