/*
 * Converts Movie objects to and from JSON objects with Moshi, handing each property to an adapter
 * built once from the supplied Moshi instance. Reading walks the object key by key and matches
 * each name against a fixed option list. It stores values in nullable locals and uses a bit mask
 * to record which defaulted parameters (age_rating and tag_text) were seen. When both appeared,
 * Movie is built by a direct call; otherwise a reflective constructor that takes the mask fills
 * the missing ones with defaults. Writing visits all eighteen properties in one fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MovieJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Movie>() {
  /**
   * selectName returns the position of the matched name in this list, or -1 for an unknown one;
   * the when branches in fromJson rely on this exact order, so inserting a name shifts every later
   * index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "title", "slug",
      "year", "runtime", "rating", "age_rating", "overview", "poster", "backdrop", "trailer",
      "genres", "cast", "play_links", "download_links", "related", "tag_text")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * Shared by tmdb_id, age_rating, overview, poster, backdrop and tag_text; unlike stringAdapter,
   * its result may be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "tmdbId")

  /**
   * Used for title and slug, where the read path rejects null with an unexpected-null error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * year, runtime and rating are untyped, so a JSON string stays a String and a JSON number
   * arrives as a Double, e.g. 2019 becomes 2019.0.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "year")

  private val nullableTrailerAdapter: JsonAdapter<Trailer?> = moshi.adapter(Trailer::class.java,
      emptySet(), "trailer")

  /**
   * The list adapters are built from parameterized types so that the element type survives erasure
   * and each element goes through its own model adapter.
   */
  private val nullableListOfGenreAdapter: JsonAdapter<List<Genre>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Genre::class.java), emptySet(),
      "genres")

  private val nullableListOfCastMemberAdapter: JsonAdapter<List<CastMember>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CastMember::class.java),
      emptySet(), "cast")

  private val nullableListOfPlayLinkAdapter: JsonAdapter<List<PlayLink>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PlayLink::class.java), emptySet(),
      "playLinks")

  private val nullableListOfDownloadLinkAdapter: JsonAdapter<List<DownloadLink>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DownloadLink::class.java),
      emptySet(), "downloadLinks")

  private val nullableListOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
      emptySet(), "related")

  /**
   * The reflective defaults constructor is looked up on first need and cached. Two racing threads
   * may both look it up, but they get the same constructor, and volatile makes the stored
   * reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<Movie>? = null

  /**
   * Capacity 27 is the exact length of the result: 21 characters for the prefix with its
   * parenthesis, 5 for the name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Movie").append(')') }

  override fun fromJson(reader: JsonReader): Movie {
    // Every local starts null so that an absent key can be detected after the loop; mask0 starts
    // as -1, with all 32 bits set.
    var id: Int? = null
    var tmdbId: String? = null
    var title: String? = null
    var slug: String? = null
    var year: Any? = null
    var runtime: Any? = null
    var rating: Any? = null
    var ageRating: String? = null
    var overview: String? = null
    var poster: String? = null
    var backdrop: String? = null
    var trailer: Trailer? = null
    var genres: List<Genre>? = null
    var cast: List<CastMember>? = null
    var playLinks: List<PlayLink>? = null
    var downloadLinks: List<DownloadLink>? = null
    var related: List<ContentSummary>? = null
    var tagText: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id fails here at once, while a missing id is only caught after the loop,
        // when Movie is built.
        0 -> {
            // id
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            // tmdb_id
            tmdbId = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
            // title
            title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                reader)
        }
        3 -> {
            // slug
            slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
                reader)
        }
        4 -> {
            // year
            year = nullableAnyAdapter.fromJson(reader)
        }
        5 -> {
            // runtime
            runtime = nullableAnyAdapter.fromJson(reader)
        }
        6 -> {
            // rating
            rating = nullableAnyAdapter.fromJson(reader)
        }
        7 -> {
            // age_rating
            ageRating = nullableStringAdapter.fromJson(reader)
            // Clearing bit 7 records that age_rating was present, even as an explicit null, so the
            // constructor must use this value and not its default.
            mask0 = mask0 and 0x80.inv()
        }
        8 -> {
            // overview
            overview = nullableStringAdapter.fromJson(reader)
        }
        9 -> {
            // poster
            poster = nullableStringAdapter.fromJson(reader)
        }
        10 -> {
            // backdrop
            backdrop = nullableStringAdapter.fromJson(reader)
        }
        11 -> {
            // trailer
            trailer = nullableTrailerAdapter.fromJson(reader)
        }
        12 -> {
            // genres
            genres = nullableListOfGenreAdapter.fromJson(reader)
        }
        13 -> {
            // cast
            cast = nullableListOfCastMemberAdapter.fromJson(reader)
        }
        14 -> {
            // play_links
            playLinks = nullableListOfPlayLinkAdapter.fromJson(reader)
        }
        15 -> {
            // download_links
            downloadLinks = nullableListOfDownloadLinkAdapter.fromJson(reader)
        }
        16 -> {
            // related
            related = nullableListOfContentSummaryAdapter.fromJson(reader)
        }
        17 -> {
            // tag_text
            tagText = nullableStringAdapter.fromJson(reader)
            // Bit 17 belongs to tag_text; with both keys present, -1 with bits 7 and 17 cleared
            // equals 0xfffdff7f.
            mask0 = mask0 and 0x20000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped after the name, or it would be read as the next property
          // name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so the reader is positioned after this object before Movie is
    // built.
    reader.endObject()
    // Example: a response with age_rating but no tag_text leaves mask0 at 0xffffff7f. That fails
    // this test, and the reflective path runs, where the still-set bit 17 makes tagText take its
    // default.
    if (mask0 == 0xfffdff7f.toInt()) {
      // All parameters with defaults were present, so the constructor can be called directly.
      @Suppress("UNCHECKED_CAST")
      return Movie(
          id = if (id == null) throw Util.missingProperty("id", "id", reader) else id,
          title = if (title == null) throw Util.missingProperty("title", "title", reader) else
              title,
          slug = if (slug == null) throw Util.missingProperty("slug", "slug", reader) else slug,
          year = year,
          runtime = runtime,
          rating = rating,
          ageRating = ageRating,
          overview = overview,
          poster = poster,
          backdrop = backdrop,
          trailer = trailer,
          tmdbId = tmdbId,
          genres = genres,
          cast = cast,
          playLinks = playLinks,
          downloadLinks = downloadLinks,
          related = related,
          tagText = tagText
      )
    }
    // The types must list Movie's parameters in declared order, followed by an Int mask and the
    // marker type; any mismatch makes getDeclaredConstructor throw NoSuchMethodException.
    val localConstructor: Constructor<Movie> = this.constructorRef ?:
        Movie::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, String::class.java, Any::class.java, Any::class.java,
        Any::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Trailer::class.java, List::class.java, List::class.java,
        List::class.java, List::class.java, List::class.java, String::class.java, Int::class.java,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments are positional, so their order must match the types above (tmdbId comes second
    // here, unlike in the named call); the trailing null fills the marker slot.
    return localConstructor.newInstance(
        if (id == null) throw Util.missingProperty("id", "id", reader) else id,
        tmdbId,
        if (title == null) throw Util.missingProperty("title", "title", reader) else title,
        if (slug == null) throw Util.missingProperty("slug", "slug", reader) else slug,
        year,
        runtime,
        rating,
        ageRating,
        overview,
        poster,
        backdrop,
        trailer,
        genres,
        cast,
        playLinks,
        downloadLinks,
        related,
        tagText,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Movie?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Nullable properties go to adapters that accept null; whether a null property still appears
    // in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("tmdb_id")
    nullableStringAdapter.toJson(writer, value_.tmdbId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("year")
    nullableAnyAdapter.toJson(writer, value_.year)
    writer.name("runtime")
    nullableAnyAdapter.toJson(writer, value_.runtime)
    writer.name("rating")
    nullableAnyAdapter.toJson(writer, value_.rating)
    writer.name("age_rating")
    nullableStringAdapter.toJson(writer, value_.ageRating)
    writer.name("overview")
    nullableStringAdapter.toJson(writer, value_.overview)
    writer.name("poster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("backdrop")
    nullableStringAdapter.toJson(writer, value_.backdrop)
    writer.name("trailer")
    nullableTrailerAdapter.toJson(writer, value_.trailer)
    writer.name("genres")
    nullableListOfGenreAdapter.toJson(writer, value_.genres)
    writer.name("cast")
    nullableListOfCastMemberAdapter.toJson(writer, value_.cast)
    writer.name("play_links")
    nullableListOfPlayLinkAdapter.toJson(writer, value_.playLinks)
    writer.name("download_links")
    nullableListOfDownloadLinkAdapter.toJson(writer, value_.downloadLinks)
    writer.name("related")
    nullableListOfContentSummaryAdapter.toJson(writer, value_.related)
    writer.name("tag_text")
    nullableStringAdapter.toJson(writer, value_.tagText)
    writer.endObject()
  }
}
