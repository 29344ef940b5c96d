/*
 * Converts EventDetail to and from a JSON object with snake_case keys, using Moshi's reader and
 * writer directly. fromJson reads the keys in any order into local nullable variables and builds
 * the object only once the closing brace is reached. id and title are required and fail on null or
 * absence; every other field may be missing. toJson writes the same eleven keys in a fixed order,
 * so its output can be read back by fromJson. The delegate adapters are looked up once, when the
 * object is built, and then reused for every call.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EventDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EventDetail>() {
  /**
   * selectName returns the index of a name in this list, so the order must match the when branches
   * in fromJson: id is 0 and play_links is 10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "home_team",
      "away_team", "image_url", "description", "start_time", "end_time", "display_time", "status",
      "play_links")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Used only for title, which is required, so a JSON null here is reported rather than accepted.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Serves all eight optional string fields, not only homeTeam.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "homeTeam")

  /**
   * Reads play_links as a List of PlayLink, using whatever adapter moshi has for PlayLink.
   */
  private val nullableListOfPlayLinkAdapter: JsonAdapter<List<PlayLink>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PlayLink::class.java), emptySet(),
      "playLinks")

  /**
   * The capacity 33 is the exact length of the text: 21 characters of prefix, 11 for EventDetail
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("EventDetail").append(')') }

  /**
   * Each field starts as null, so after the loop a null means the key was absent or held null. The
   * required fields are checked only after the loop.
   */
  override fun fromJson(reader: JsonReader): EventDetail {
    var id: Int? = null
    var title: String? = null
    var homeTeam: String? = null
    var awayTeam: String? = null
    var imageUrl: String? = null
    var description: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var displayTime: String? = null
    var status: String? = null
    var playLinks: List<PlayLink>? = null
    reader.beginObject()
    // Keys may come in any order, and a repeated key overwrites the earlier value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for id fails at once, and the error names both the property and the
        // JSON key.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> homeTeam = nullableStringAdapter.fromJson(reader)
        3 -> awayTeam = nullableStringAdapter.fromJson(reader)
        4 -> imageUrl = nullableStringAdapter.fromJson(reader)
        5 -> description = nullableStringAdapter.fromJson(reader)
        6 -> startTime = nullableStringAdapter.fromJson(reader)
        7 -> endTime = nullableStringAdapter.fromJson(reader)
        8 -> displayTime = nullableStringAdapter.fromJson(reader)
        9 -> status = nullableStringAdapter.fromJson(reader)
        // A null or missing play_links stays null rather than becoming an empty list.
        10 -> playLinks = nullableListOfPlayLinkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed as well as the name, or the next selectName would read this
          // value as a key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, which leaves the reader after this object for any adapter around
    // it.
    reader.endObject()
    // The nullable fields have no defaults, so an absent key and an explicit null both give null.
    return EventDetail(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        homeTeam = homeTeam,
        awayTeam = awayTeam,
        imageUrl = imageUrl,
        description = description,
        startTime = startTime,
        endTime = endTime,
        displayTime = displayTime,
        status = status,
        playLinks = playLinks
    )
  }

  /**
   * value_ must not be null. A caller that needs to write null must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: EventDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in their snake_case JSON form and in the same order as options.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("home_team")
    // Null values go through the nullable adapter. The writer's serializeNulls setting decides
    // whether a null is written or the pair is left out.
    nullableStringAdapter.toJson(writer, value_.homeTeam)
    writer.name("away_team")
    nullableStringAdapter.toJson(writer, value_.awayTeam)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("start_time")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.name("end_time")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.name("display_time")
    nullableStringAdapter.toJson(writer, value_.displayTime)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("play_links")
    // A null list is handled the same way as the other nullable fields.
    nullableListOfPlayLinkAdapter.toJson(writer, value_.playLinks)
    writer.endObject()
  }
}
