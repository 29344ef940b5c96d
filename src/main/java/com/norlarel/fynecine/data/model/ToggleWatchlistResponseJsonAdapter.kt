/*
 * Reads and writes ToggleWatchlistResponse as a JSON object for Moshi. fromJson walks the object's
 * names, matches each against the options table by index and fills local variables, skipping
 * unknown keys. It builds the response only once the object closes. in_list must be present and
 * non-null, while list_id and message may be absent or null. toJson writes all three names every
 * time, nulls included.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ToggleWatchlistResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ToggleWatchlistResponse>() {
  /**
   * selectName returns indices 0, 1 and 2 in this order, so reordering these names would send
   * values to the wrong branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("in_list", "list_id",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "inList")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "listId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ToggleWatchlistResponse").append(')') }

  override fun fromJson(reader: JsonReader): ToggleWatchlistResponse {
    var inList: Boolean? = null
    var listId: Int? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for in_list fails here at once, while a missing in_list fails only after the
        // object closes.
        0 -> inList = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inList",
            "in_list", reader)
        1 -> listId = nullableIntAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ToggleWatchlistResponse(
        inList = inList ?: throw Util.missingProperty("inList", "in_list", reader),
        listId = listId,
        message = message,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ToggleWatchlistResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("in_list")
    booleanAdapter.toJson(writer, value_.inList)
    writer.name("list_id")
    nullableIntAdapter.toJson(writer, value_.listId)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
