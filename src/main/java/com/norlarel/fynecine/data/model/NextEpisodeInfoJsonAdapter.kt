/*
 * Converts between JSON objects and NextEpisodeInfo values with Moshi. fromJson reads keys in any
 * order into local nullable variables, skips unknown ones, and builds the object after the closing
 * brace. id, episode_number, season_number and name are required; backdrop_path and sources may be
 * null or absent. The model declares no defaults, so the constructor is called directly with no
 * bit mask or reflection. toJson writes all six keys in a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NextEpisodeInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NextEpisodeInfo>() {
  /**
   * The when branches in fromJson are keyed by each name's position here, so reordering this list
   * means renumbering them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "episode_number",
      "season_number", "name", "backdrop_path", "sources")

  /**
   * Shared by id, episode_number and season_number; stringAdapter likewise serves only name.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "backdropPath")

  private val nullableListOfProgressSourceAdapter: JsonAdapter<List<ProgressSource>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProgressSource::class.java),
      emptySet(), "sources")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("NextEpisodeInfo").append(')') }

  override fun fromJson(reader: JsonReader): NextEpisodeInfo {
    var id: Int? = null
    var episodeNumber: Int? = null
    var seasonNumber: Int? = null
    var name: String? = null
    var backdropPath: String? = null
    var sources: List<ProgressSource>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields -1 for a key not in options, which falls to the skip branch so extra
      // fields in the body are ignored.
      when (reader.selectName(options)) {
        0 -> {
            id = intAdapter.fromJson(reader)
            // An explicit null for a required field fails immediately, naming both the property
            // and its JSON key.
            if (id == null) {
                throw Util.unexpectedNull("id", "id", reader)
            }
        }
        1 -> {
            episodeNumber = intAdapter.fromJson(reader)
            if (episodeNumber == null) {
                throw Util.unexpectedNull("episodeNumber", "episode_number", reader)
            }
        }
        2 -> {
            seasonNumber = intAdapter.fromJson(reader)
            if (seasonNumber == null) {
                throw Util.unexpectedNull("seasonNumber", "season_number", reader)
            }
        }
        3 -> {
            name = stringAdapter.fromJson(reader)
            if (name == null) {
                throw Util.unexpectedNull("name", "name", reader)
            }
        }
        // Optional keys accept null and need no check; an absent key leaves the variable null.
        4 -> backdropPath = nullableStringAdapter.fromJson(reader)
        5 -> sources = nullableListOfProgressSourceAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key never seen in the loop is reported here through missingProperty, after
    // endObject has consumed the closing brace.
    return NextEpisodeInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        episodeNumber = episodeNumber ?: throw Util.missingProperty("episodeNumber",
            "episode_number", reader),
        seasonNumber = seasonNumber ?: throw Util.missingProperty("seasonNumber",
            "season_number", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        backdropPath = backdropPath,
        sources = sources
    )
  }

  override fun toJson(writer: JsonWriter, value: NextEpisodeInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("episode_number")
    intAdapter.toJson(writer, value.episodeNumber)
    writer.name("season_number")
    intAdapter.toJson(writer, value.seasonNumber)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("backdrop_path")
    nullableStringAdapter.toJson(writer, value.backdropPath)
    writer.name("sources")
    nullableListOfProgressSourceAdapter.toJson(writer, value.sources)
    writer.endObject()
  }

}
