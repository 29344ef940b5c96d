/*
 * Converts TvCategory to and from JSON for Moshi. fromJson requires non-null id, name and slug,
 * and records in a bitmask whether channels_count appeared. If it did, the primary constructor is
 * called directly. Otherwise the Kotlin synthetic defaults constructor is looked up once by
 * reflection, cached in constructorRef and invoked with the mask, so the declared default applies.
 * toJson writes all four names.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TvCategoryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TvCategory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug",
      "channels_count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "channelsCount")

  /**
   * Volatile, so a constructor found on one thread is visible to the others. Concurrent first
   * calls may both look it up, which only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TvCategory>? = null
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("TvCategory").append(')') }

  override fun fromJson(reader: JsonReader): TvCategory {
    var id: Int? = null
    var name: String? = null
    var slug: String? = null
    var channelsCount: Int? = null
    // Bit 3 (value 8) stands for channelsCount, the fourth parameter, and a set bit tells the
    // defaults constructor to use the default. Starting from -1 sets every bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
            reader)
        3 -> {
          channelsCount = nullableIntAdapter.fromJson(reader)
          // channelsCount was present, so clear its default bit
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, when channels_count is present, -1 and 0xfffffff7 leaves 0xfffffff7, so this
    // branch runs. When it is absent, the mask stays -1 and the reflective path runs.
    if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with default values were present
      return TvCategory(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
          channelsCount = channelsCount
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<TvCategory> = this.constructorRef ?:
        TvCategory::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments follow the synthetic constructor's layout: the four properties, then the mask,
    // then null for the marker parameter.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        slug ?: throw Util.missingProperty("slug", "slug", reader),
        channelsCount,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TvCategory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("channels_count")
    nullableIntAdapter.toJson(writer, value_.channelsCount)
    writer.endObject()
  }
}
