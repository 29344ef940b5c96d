/*
 * Converts ContentSummary objects to and from JSON with Moshi, mapping snake_case keys such as
 * content_type and poster_path onto the model's properties. fromJson reads the object one key at a
 * time and matches each key to options by index. It stores each value in a local and clears a bit
 * in mask0 for each defaulted property it sees. After the object ends, a mask showing every
 * defaulted key was present leads to a direct constructor call. Otherwise a cached reflective
 * default-argument constructor fills the absent properties with the model's own defaults, and
 * toJson writes all 31 keys in options order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<ContentSummary>() {
  @Volatile
  private var constructorRef: Constructor<ContentSummary>? = null

  /**
   * selectName returns the index of the matched key in this list, or -1 for an unlisted key. The
   * order here must therefore match the branch numbers in fromJson, the mask bits and the
   * constructor parameter order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "slug", "title", "name", "type", "content_type",
      "year", "release_year", "first_air_year", "rating", "age_rating", "poster", "poster_path",
      "backdrop", "backdrop_path", "seasons", "episodes", "home_team", "away_team", "start_time",
      "end_time", "display_time", "image_url", "description", "status", "home_team_image",
      "away_team_image", "trailer_key", "release_date", "is_locked", "tag_text")

  /**
   * Non-null Int adapter for id, so a JSON null for id throws instead of being stored.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * One shared adapter serves every String? property, not only slug, and returns null for a JSON
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "slug")

  /**
   * Untyped adapter for year, release_year, first_air_year and rating, so each may hold a number,
   * a string or any other JSON value. Moshi's built-in Object adapter reads JSON numbers as
   * Double, so 2021 arrives as 2021.0.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "year")

  /**
   * Boxed Int adapter shared by seasons and episodes, so a JSON null stays null instead of
   * failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "seasons")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isLocked")

  /**
   * Capacity 36 is exactly the length of "GeneratedJsonAdapter(ContentSummary)".
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ContentSummary").append(')') }

  /**
   * Reads one JSON object. A null or absent id throws, unknown keys are skipped, and every other
   * property may be absent or null.
   */
  public override fun fromJson(reader: JsonReader): ContentSummary {
    var id: Int? = null
    var slug: String? = null
    var title: String? = null
    var name: String? = null
    var type: String? = null
    var contentType: String? = null
    var year: Any? = null
    var releaseYear: Any? = null
    var firstAirYear: Any? = null
    var rating: Any? = null
    var ageRating: String? = null
    var poster: String? = null
    var posterPath: String? = null
    var backdrop: String? = null
    var backdropPath: String? = null
    var seasons: Int? = null
    var episodes: Int? = null
    var homeTeam: String? = null
    var awayTeam: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var displayTime: String? = null
    var imageUrl: String? = null
    var description: String? = null
    var status: String? = null
    var homeTeamImage: String? = null
    var awayTeamImage: String? = null
    var trailerKey: String? = null
    var releaseDate: String? = null
    var isLocked: Boolean? = null
    var tagText: String? = null
    // mask0 starts with all 32 bits set, and bit n stands for constructor parameter n. A bit is
    // cleared once its key is read, so a bit still set tells the synthetic constructor to use the
    // declared default. Bit 0 (id) is never touched here.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
        0 -> {
          // id clears no mask bit. A JSON null throws unexpectedNull here, while an absent id is
          // caught only after endObject.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          slug = nullableStringAdapter.fromJson(reader)
          // A key present with a JSON null still clears its bit, so the constructor receives null
          // rather than the property's default.
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          contentType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          year = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          releaseYear = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          firstAirYear = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (256.inv())
        }
        9 -> {
          rating = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and (512.inv())
        }
        10 -> {
          ageRating = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1024.inv())
        }
        11 -> {
          poster = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2048.inv())
        }
        12 -> {
          posterPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4096.inv())
        }
        13 -> {
          backdrop = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8192.inv())
        }
        14 -> {
          backdropPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16384.inv())
        }
        15 -> {
          seasons = nullableIntAdapter.fromJson(reader)
          // From bit 15 on, the masks are written in hex: 0xffff7fff is 32768.inv(), which clears
          // bit 15 for seasons. The .toInt() is needed because Kotlin types hex literals above
          // Int.MAX_VALUE as Long.
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          episodes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          homeTeam = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          awayTeam = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          startTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          endTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          displayTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          imageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          homeTeamImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          awayTeamImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          trailerKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          releaseDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          isLocked = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          tagText = nullableStringAdapter.fromJson(reader)
          // tagText clears bit 30, the last defaulted parameter, and nothing clears bit 31, so it
          // stays set.
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // Only when all 30 defaulted keys were read are bits 1 to 30 cleared, which leaves bits 0 and
    // 31 set: 0x80000001. Example: {"id":5,"title":"X"} clears only bit 2, giving 0xfffffffb, so
    // the reflective branch runs.
    if (mask0 == 0x80000001.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      id = id ?: throw Util.missingProperty("id", "id", reader)
      // Every property is passed explicitly, including nulls read from JSON, so no declared
      // default applies on this path.
      return ContentSummary(
        id = id,
        slug = slug,
        title = title,
        name = name,
        type = type,
        contentType = contentType,
        year = year,
        releaseYear = releaseYear,
        firstAirYear = firstAirYear,
        rating = rating,
        ageRating = ageRating,
        poster = poster,
        posterPath = posterPath,
        backdrop = backdrop,
        backdropPath = backdropPath,
        seasons = seasons,
        episodes = episodes,
        homeTeam = homeTeam,
        awayTeam = awayTeam,
        startTime = startTime,
        endTime = endTime,
        displayTime = displayTime,
        imageUrl = imageUrl,
        description = description,
        status = status,
        homeTeamImage = homeTeamImage,
        awayTeamImage = awayTeamImage,
        trailerKey = trailerKey,
        releaseDate = releaseDate,
        isLocked = isLocked,
        tagText = tagText
      )
    } else {
      // Reflection with default parameters is called so DefaultConstructorMarker is needed
      @Suppress("UNCHECKED_CAST")
      var localConstructorRef = constructorRef
      // The first call looks up the constructor and caches it, and later calls reuse
      // constructorRef.
      if (localConstructorRef == null) {
        // The types must mirror ContentSummary's primary constructor in order, with boxed Int and
        // Boolean for the nullable properties. They are followed by the Int mask and the
        // DefaultConstructorMarker that Kotlin appends to its synthetic default-argument
        // constructor. Any mismatch makes getDeclaredConstructor throw NoSuchMethodException.
        val constructorParams = arrayOf<Class<*>?>(Int::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Any::class.java, Any::class.java, Any::class.java, Any::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        localConstructorRef = ContentSummary::class.java.getDeclaredConstructor(*constructorParams)
            .also { constructorRef = it }
      }
      // The constructor lookup runs before this check, but a missing id still throws
      // missingProperty before any instance is built.
      id = id ?: throw Util.missingProperty("id", "id", reader)

      // Passing mask0 makes the synthetic constructor use the declared default for each parameter
      // whose bit is still set. The null locals passed for those parameters are ignored.
      return localConstructorRef.newInstance(
        /* id = */ id,
        /* slug = */ slug,
        /* title = */ title,
        /* name = */ name,
        /* type = */ type,
        /* contentType = */ contentType,
        /* year = */ year,
        /* releaseYear = */ releaseYear,
        /* firstAirYear = */ firstAirYear,
        /* rating = */ rating,
        /* ageRating = */ ageRating,
        /* poster = */ poster,
        /* posterPath = */ posterPath,
        /* backdrop = */ backdrop,
        /* backdropPath = */ backdropPath,
        /* seasons = */ seasons,
        /* episodes = */ episodes,
        /* homeTeam = */ homeTeam,
        /* awayTeam = */ awayTeam,
        /* startTime = */ startTime,
        /* endTime = */ endTime,
        /* displayTime = */ displayTime,
        /* imageUrl = */ imageUrl,
        /* description = */ description,
        /* status = */ status,
        /* homeTeamImage = */ homeTeamImage,
        /* awayTeamImage = */ awayTeamImage,
        /* trailerKey = */ trailerKey,
        /* releaseDate = */ releaseDate,
        /* isLocked = */ isLocked,
        /* tagText = */ tagText,
        /* mask0 = */ mask0,
        /* DefaultConstructorMarker = */ null
      )
    }
  }

  /**
   * Writes every property under its JSON key in options order. Null values go out as JSON null,
   * and JsonWriter drops them with their names unless serializeNulls is enabled.
   */
  public override fun toJson(writer: JsonWriter, value_: ContentSummary?) {
    // A null model is rejected, so callers that may pass null must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("content_type")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.name("year")
    nullableAnyAdapter.toJson(writer, value_.year)
    writer.name("release_year")
    nullableAnyAdapter.toJson(writer, value_.releaseYear)
    writer.name("first_air_year")
    nullableAnyAdapter.toJson(writer, value_.firstAirYear)
    writer.name("rating")
    nullableAnyAdapter.toJson(writer, value_.rating)
    writer.name("age_rating")
    nullableStringAdapter.toJson(writer, value_.ageRating)
    writer.name("poster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("poster_path")
    nullableStringAdapter.toJson(writer, value_.posterPath)
    writer.name("backdrop")
    nullableStringAdapter.toJson(writer, value_.backdrop)
    writer.name("backdrop_path")
    nullableStringAdapter.toJson(writer, value_.backdropPath)
    writer.name("seasons")
    nullableIntAdapter.toJson(writer, value_.seasons)
    writer.name("episodes")
    nullableIntAdapter.toJson(writer, value_.episodes)
    writer.name("home_team")
    nullableStringAdapter.toJson(writer, value_.homeTeam)
    writer.name("away_team")
    nullableStringAdapter.toJson(writer, value_.awayTeam)
    writer.name("start_time")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.name("end_time")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.name("display_time")
    nullableStringAdapter.toJson(writer, value_.displayTime)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("home_team_image")
    nullableStringAdapter.toJson(writer, value_.homeTeamImage)
    writer.name("away_team_image")
    nullableStringAdapter.toJson(writer, value_.awayTeamImage)
    writer.name("trailer_key")
    nullableStringAdapter.toJson(writer, value_.trailerKey)
    writer.name("release_date")
    nullableStringAdapter.toJson(writer, value_.releaseDate)
    writer.name("is_locked")
    nullableBooleanAdapter.toJson(writer, value_.isLocked)
    writer.name("tag_text")
    nullableStringAdapter.toJson(writer, value_.tagText)
    writer.endObject()
  }
}
