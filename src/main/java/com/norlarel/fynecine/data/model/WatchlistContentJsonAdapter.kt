/*
 * Reads and writes WatchlistContent as a JSON object through Moshi. Keys are matched against a
 * fixed option list, and values are collected into local variables. The object is built only after
 * the closing brace has been read. Only id is required; the four string fields may be absent or
 * null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WatchlistContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WatchlistContent>() {
  /**
   * Positions here match the when branches in fromJson, so poster_path is index 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "name", "slug",
      "poster_path")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * This one nullable string delegate is shared by title, name, slug and poster_path.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * 38 is the exact length of the resulting text: 21 characters of prefix, 16 of type name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WatchlistContent").append(')') }

  override fun fromJson(reader: JsonReader): WatchlistContent {
    var id: Int? = null
    var title: String? = null
    var name: String? = null
    var slug: String? = null
    var posterPath: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null id fails here, while a missing id fails only when the object is built
        // below.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> slug = nullableStringAdapter.fromJson(reader)
        4 -> posterPath = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WatchlistContent(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        name = name,
        slug = slug,
        posterPath = posterPath
    )
  }

  override fun toJson(writer: JsonWriter, value: WatchlistContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five keys are written in the same order as the option list, including null string
    // fields.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value.slug)
    writer.name("poster_path")
    nullableStringAdapter.toJson(writer, value.posterPath)
    writer.endObject()
  }
}
