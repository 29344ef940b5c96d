/*
 * Reads and writes WatchlistItem as a JSON object through Moshi. The nested content object is
 * handed to the WatchlistContent adapter that the Moshi instance supplies. Values are gathered
 * while the object is walked and checked once it closes. list_id and type are required, while
 * added_at and content may be absent or null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WatchlistItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WatchlistItem>() {
  /**
   * Index positions here must match the when branches below: list_id is 0 and content is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("list_id", "type", "added_at",
      "content")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "listId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * type uses the non-null string delegate and added_at uses this nullable one, so a null type is
   * rejected while a null added_at is kept.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "addedAt")

  private val nullableWatchlistContentAdapter: JsonAdapter<WatchlistContent?> =
      moshi.adapter(WatchlistContent::class.java, emptySet(), "content")

  /**
   * 35 is the exact text length: 21 characters of prefix, 13 of type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WatchlistItem").append(')') }

  override fun fromJson(reader: JsonReader): WatchlistItem {
    var listId: Int? = null
    var type: String? = null
    var addedAt: String? = null
    var content: WatchlistContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> listId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listId", "list_id",
            reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        2 -> addedAt = nullableStringAdapter.fromJson(reader)
        // The nested object is parsed in full by its own adapter before the loop moves on; a JSON
        // null leaves content null.
        3 -> content = nullableWatchlistContentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing list_id is reported before a missing type, because the checks run in argument
    // order.
    return WatchlistItem(
        listId = listId ?: throw Util.missingProperty("listId", "list_id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        addedAt = addedAt,
        content = content
    )
  }

  override fun toJson(writer: JsonWriter, value: WatchlistItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list_id")
    intAdapter.toJson(writer, value.listId)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("added_at")
    nullableStringAdapter.toJson(writer, value.addedAt)
    writer.name("content")
    nullableWatchlistContentAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
