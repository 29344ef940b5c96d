/*
 * Converts WatchProgressResponse objects to and from JSON objects through Moshi. Each value is
 * read or written by a delegate adapter obtained once from the Moshi instance at construction.
 * fromJson gathers values into local nullable variables while walking the object, and builds the
 * result only after the closing brace has been consumed. Seven properties are required, and the
 * three optional ids plus the nested content may be absent or null. toJson writes the same keys
 * back in the same fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WatchProgressResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WatchProgressResponse>() {
  /**
   * The key order fixes the indexes that selectName returns, and the when branches in fromJson
   * match those indexes by position, so adding or reordering a key means renumbering those
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "content_id",
      "content_type", "progress", "duration", "season_id", "episode_id", "series_id",
      "progress_percent", "updated_at", "content")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contentId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "progress")

  /**
   * Asking for the boxed Integer type gives a delegate that accepts JSON null; the three optional
   * id fields share it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "seasonId")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "progressPercent")

  private val nullableWatchProgressContentAdapter: JsonAdapter<WatchProgressContent?> =
      moshi.adapter(WatchProgressContent::class.java, emptySet(), "content")

  /**
   * 43 is the exact length of the text built: 21 characters of prefix, 21 of type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WatchProgressResponse").append(')') }

  override fun fromJson(reader: JsonReader): WatchProgressResponse {
    // Every value starts as null, so after the loop null means the key never appeared; a key
    // repeated in the input overwrites its earlier value.
    var id: Int? = null
    var contentId: String? = null
    var contentType: String? = null
    var progress: Long? = null
    var duration: Long? = null
    var seasonId: Int? = null
    var episodeId: Int? = null
    var seriesId: Int? = null
    var progressPercent: Float? = null
    var updatedAt: String? = null
    var content: WatchProgressContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For a required key, an explicit JSON null fails here at once, while an absent key is
        // caught only in the constructor call below.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> contentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
            "content_id", reader)
        2 -> contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType",
            "content_type", reader)
        3 -> progress = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
            "progress", reader)
        4 -> duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        // Optional ids accept both a missing key and an explicit null, and the variable stays null
        // either way.
        5 -> seasonId = nullableIntAdapter.fromJson(reader)
        6 -> episodeId = nullableIntAdapter.fromJson(reader)
        7 -> seriesId = nullableIntAdapter.fromJson(reader)
        8 -> progressPercent = floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("progressPercent", "progress_percent", reader)
        9 -> updatedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
            "updated_at", reader)
        10 -> content = nullableWatchProgressContentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in argument order, so when several are missing, the one reported
    // is the first listed here, starting with id.
    return WatchProgressResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        contentId = contentId ?: throw Util.missingProperty("contentId", "content_id", reader),
        contentType = contentType ?: throw Util.missingProperty("contentType", "content_type",
            reader),
        progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        seasonId = seasonId,
        episodeId = episodeId,
        seriesId = seriesId,
        progressPercent = progressPercent ?: throw Util.missingProperty("progressPercent",
            "progress_percent", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
        content = content
    )
  }

  /**
   * All eleven keys are written in a fixed order whatever their values; null optional values still
   * pass through their delegates, so whether those keys appear depends on the writer's null
   * handling.
   */
  override fun toJson(writer: JsonWriter, value: WatchProgressResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("content_id")
    stringAdapter.toJson(writer, value.contentId)
    writer.name("content_type")
    stringAdapter.toJson(writer, value.contentType)
    writer.name("progress")
    longAdapter.toJson(writer, value.progress)
    writer.name("duration")
    longAdapter.toJson(writer, value.duration)
    writer.name("season_id")
    nullableIntAdapter.toJson(writer, value.seasonId)
    writer.name("episode_id")
    nullableIntAdapter.toJson(writer, value.episodeId)
    writer.name("series_id")
    nullableIntAdapter.toJson(writer, value.seriesId)
    writer.name("progress_percent")
    floatAdapter.toJson(writer, value.progressPercent)
    writer.name("updated_at")
    stringAdapter.toJson(writer, value.updatedAt)
    writer.name("content")
    nullableWatchProgressContentAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
