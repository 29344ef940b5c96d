/*
 * Converts DownloadLink to and from JSON with Moshi, reading keys into locals and building the
 * object after the reader closes it. Only name is checked: first for an explicit null while
 * reading, then for absence after the object ends. Every other field, including id, passes through
 * as null when missing or null. toJson emits the seven names in a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadLinkJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadLink>() {
  /**
   * Positions in this list are the case numbers in fromJson's when, so the two must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "url", "quality",
      "size", "type", "download_sub")

  /**
   * Uses the boxed Integer type, unlike the primitive used for DeviceItem's id, because id here is
   * nullable.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DownloadLink").append(')') }

  public override fun fromJson(reader: JsonReader): DownloadLink {
    var id: Int? = null
    var name: String? = null
    var url: String? = null
    var quality: String? = null
    var size: String? = null
    var type: String? = null
    var downloadSub: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableIntAdapter.fromJson(reader)
        // Name is the only required field: {"name": null} throws here, while a missing name throws
        // missingProperty after endObject.
        1 -> name = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> url = nullableStringAdapter.fromJson(reader)
        3 -> quality = nullableStringAdapter.fromJson(reader)
        4 -> size = nullableStringAdapter.fromJson(reader)
        5 -> type = nullableStringAdapter.fromJson(reader)
        6 -> downloadSub = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DownloadLink(
        id = id,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        url = url,
        quality = quality,
        size = size,
        type = type,
        downloadSub = downloadSub,
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: DownloadLink?) {
    // A null link throws before any name is written, leaving the writer unchanged.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, `value`.id)
    writer.name("name")
    stringAdapter.toJson(writer, `value`.name)
    writer.name("url")
    nullableStringAdapter.toJson(writer, `value`.url)
    writer.name("quality")
    nullableStringAdapter.toJson(writer, `value`.quality)
    writer.name("size")
    nullableStringAdapter.toJson(writer, `value`.size)
    writer.name("type")
    nullableStringAdapter.toJson(writer, `value`.type)
    writer.name("download_sub")
    nullableStringAdapter.toJson(writer, `value`.downloadSub)
    writer.endObject()
  }
}
