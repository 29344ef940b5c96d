/*
 * Converts Trailer to and from a JSON object with Moshi, using one nullable string adapter for all
 * three fields. fromJson accepts any subset of key, url and embed, leaves missing ones null and
 * skips unknown names. So an empty object {} yields a Trailer with three nulls. toJson writes
 * every name and emits nulls explicitly.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrailerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Trailer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "url", "embed")

  /**
   * One adapter instance serves key, url and embed because all three share the String? type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "key")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Trailer").append(')') }

  override fun fromJson(reader: JsonReader): Trailer {
    var key: String? = null
    var url: String? = null
    var embed: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> key = nullableStringAdapter.fromJson(reader)
        1 -> url = nullableStringAdapter.fromJson(reader)
        2 -> embed = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Trailer(
        key = key,
        url = url,
        embed = embed,
    )
  }

  override fun toJson(writer: JsonWriter, value_: Trailer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("embed")
    nullableStringAdapter.toJson(writer, value_.embed)
    writer.endObject()
  }
}
