/*
 * Converts between JSON objects and NetworkResponse values with Moshi, mapping snake_case keys
 * such as image_url and current_page to the model's properties. fromJson matches each key against
 * a fixed options list and hands the value to a child adapter for its type. It also records in a
 * bit mask which of the seven trailing keys (movies through total) appeared. If all seven appeared
 * it calls the constructor directly; otherwise it calls Kotlin's synthetic defaults constructor by
 * reflection. toJson writes every key back in one fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NetworkResponse>() {
  /**
   * selectName returns the matched key's position in this list, so the branch numbers in fromJson
   * depend on this exact order; for example "current_page" is index 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug",
      "image_url", "movies", "series", "data", "current_page", "last_page", "per_page",
      "total")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "imageUrl")

  private val nullableListOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
      emptySet(), "movies")

  /**
   * Boxed Int type, so a JSON null for any of the four pagination keys comes back as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "currentPage")

  /**
   * The synthetic defaults constructor is looked up on the first call that needs it and reused
   * afterwards; two concurrent first calls may each do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<NetworkResponse>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("NetworkResponse").append(')') }

  override fun fromJson(reader: JsonReader): NetworkResponse {
    var id: Int? = null
    var name: String? = null
    var slug: String? = null
    var imageUrl: String? = null
    var movies: List<ContentSummary>? = null
    var series: List<ContentSummary>? = null
    var data: List<ContentSummary>? = null
    var currentPage: Int? = null
    var lastPage: Int? = null
    var perPage: Int? = null
    var total: Int? = null
    // Bit i stays set while the key at options index i is unseen. Only bits 4 to 10 (movies to
    // total) are ever cleared, and a key given an explicit null still clears its bit. imageUrl has
    // no bit, so an absent image_url just stays null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = intAdapter.fromJson(reader)
            // An explicit null for a required field fails here; a key missing altogether is caught
            // after the loop by missingProperty.
            if (id == null) {
                throw Util.unexpectedNull("id", "id", reader)
            }
        }
        1 -> {
            name = stringAdapter.fromJson(reader)
            if (name == null) {
                throw Util.unexpectedNull("name", "name", reader)
            }
        }
        2 -> {
            slug = stringAdapter.fromJson(reader)
            if (slug == null) {
                throw Util.unexpectedNull("slug", "slug", reader)
            }
        }
        3 -> imageUrl = nullableStringAdapter.fromJson(reader)
        4 -> {
            movies = nullableListOfContentSummaryAdapter.fromJson(reader)
            // Clears bit 4 (0x10); each following branch clears the next bit, up to 0x400 for
            // total.
            mask0 = mask0 and 0x0000_00010.inv()
        }
        5 -> {
            series = nullableListOfContentSummaryAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000_0020.inv()
        }
        6 -> {
            data = nullableListOfContentSummaryAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000_0040.inv()
        }
        7 -> {
            currentPage = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000_0080.inv()
        }
        8 -> {
            lastPage = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000_0100.inv()
        }
        9 -> {
            perPage = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000_0200.inv()
        }
        10 -> {
            total = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000_0400.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x7f0 covers bits 4 to 10, so equality means all seven keys with defaults were seen.
    // Example: a body lacking only "total" leaves mask0 as ~0x3f0, the test fails, and the
    // reflective call lets total take its default.
    if (mask0 == 0x0000_07f0.inv()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NetworkResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        imageUrl = imageUrl,
        movies = movies,
        series = series,
        data = data,
        currentPage = currentPage,
        lastPage = lastPage,
        perPage = perPage,
        total = total
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NetworkResponse> = this.constructorRef ?:
          NetworkResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java,
          List::class.java, List::class.java, List::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The arguments follow the synthetic constructor's layout: the eleven properties, then mask0
      // marking which ones to replace with defaults, then a null marker.
      return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      name ?: throw Util.missingProperty("name", "name", reader),
      slug ?: throw Util.missingProperty("slug", "slug", reader),

      imageUrl,
      movies,
      series,
      data,
      currentPage,
      lastPage,
      perPage,
      total,
      mask0,
      /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes all eleven keys in declaration order; whether a null property keeps its key depends on
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: NetworkResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value.slug)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value.imageUrl)
    writer.name("movies")
    nullableListOfContentSummaryAdapter.toJson(writer, value.movies)
    writer.name("series")
    nullableListOfContentSummaryAdapter.toJson(writer, value.series)
    writer.name("data")
    nullableListOfContentSummaryAdapter.toJson(writer, value.data)
    writer.name("current_page")
    nullableIntAdapter.toJson(writer, value.currentPage)
    writer.name("last_page")
    nullableIntAdapter.toJson(writer, value.lastPage)
    writer.name("per_page")
    nullableIntAdapter.toJson(writer, value.perPage)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value.total)
    writer.endObject()
  }

}
