/*
 * Reads and writes SliderItem as a JSON object with ten snake-case keys. fromJson collects each
 * field into a nullable local and tracks in mask0 whether age_rating appeared. Then it picks a
 * construction path. If age_rating appeared, it calls the normal constructor directly. If not, it
 * calls SliderItem's defaults-aware constructor through reflection, so ageRating takes its
 * declared default. That constructor is looked up once and cached in constructorRef. toJson writes
 * every property back under the same key names.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SliderItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SliderItem>() {
  /**
   * The position of each name here is the index selectName returns, 0 for id through 9 for
   * backdrop.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "slug", "type", "title",
      "name", "rating", "year", "age_rating", "poster", "backdrop")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "slug")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "rating")

  @Volatile
  private var constructorRef: Constructor<SliderItem>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SliderItem").append(')')
  }

  override fun fromJson(reader: JsonReader): SliderItem {
    var id: Int? = null
    var slug: String? = null
    var type: String? = null
    var title: String? = null
    var name: String? = null
    var rating: Any? = null
    var year: Any? = null
    var ageRating: String? = null
    var poster: String? = null
    var backdrop: String? = null
    // Marks the parameters still to default. It starts with all bits set, and only bit 7 (value
    // 128, ageRating's parameter position) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader)
          // id and type are the only fields that reject a JSON null. All the other fields keep
          // null as a value.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          slug = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        3 -> {
          title = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          name = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          rating = nullableAnyAdapter.fromJson(reader)
        }
        6 -> {
          year = nullableAnyAdapter.fromJson(reader)
        }
        7 -> {
          ageRating = nullableStringAdapter.fromJson(reader)

          // Clearing bit 7 records that age_rating was present, even with a null value, which
          // turns -1 into -129.
          mask0 = mask0 and -129
        }
        8 -> {
          poster = nullableStringAdapter.fromJson(reader)
        }
        9 -> {
          backdrop = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":1,"type":"movie","age_rating":"PG"} leaves -129 and takes this branch.
    // {"id":1,"type":"movie"} leaves -1 and takes the reflective branch.
    if (mask0 == -129) {
      if (id == null) throw Util.missingProperty("id", "id", reader)
      if (type == null) throw Util.missingProperty("type", "type", reader)

      return SliderItem(
          id = id,
          slug = slug,
          type = type,
          title = title,
          name = name,
          rating = rating,
          year = year,
          ageRating = ageRating,
          poster = poster,
          backdrop = backdrop,
      )
    } else {
      // The parameter list is the ten fields in declaration order, then the mask Int and the
      // marker type Kotlin uses for constructors with default arguments.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          (SliderItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Any::class.java, Any::class.java, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)).also { this.constructorRef = it }

      // The missing-field checks run after the lookup but match those in the direct branch, so
      // both paths fail alike on a missing id or type.
      if (id == null) throw Util.missingProperty("id", "id", reader)
      if (type == null) throw Util.missingProperty("type", "type", reader)

      // Because bit 7 is set in mask0, Kotlin substitutes ageRating's default of null. The other
      // set bits belong to parameters without defaults.
      return localConstructor.newInstance(id,
          slug,
          type,
          title,
          name,
          rating,
          year,
          ageRating,
          poster,
          backdrop,
          mask0,
          /* DefaultConstructorMarker */null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SliderItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All ten names are written in a fixed order. Null values appear as JSON null only when the
    // writer serializes nulls. Otherwise Moshi drops the name together with the null.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("rating")
    nullableAnyAdapter.toJson(writer, value_.rating)
    writer.name("year")
    nullableAnyAdapter.toJson(writer, value_.year)
    writer.name("age_rating")
    nullableStringAdapter.toJson(writer, value_.ageRating)
    writer.name("poster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("backdrop")
    nullableStringAdapter.toJson(writer, value_.backdrop)
    writer.endObject()
  }
}
