/*
 * Reads and writes a Season as a JSON object with the keys "id", "season_number" and "episodes".
 * fromJson walks the object and stores each field in a nullable local, skipping unknown keys.
 * After endObject it checks the required ints and calls the constructor. toJson mirrors this and
 * writes all three keys in order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SeasonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Season>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "season_number", "episodes")

  /**
   * One int adapter serves both id and season_number.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val nullableListOfEpisodeAdapter: JsonAdapter<List<Episode>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Episode::class.java), emptySet(),
      "episodes")

  /**
   * A capacity of 28 is the length of "GeneratedJsonAdapter(Season)": 21 + 6 + 1.
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Season").append(')') }

  public override fun fromJson(reader: JsonReader): Season {
    var id: Int? = null
    var seasonNumber: Int? = null
    var episodes: List<Episode>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // For the required ints, a JSON null throws here through unexpectedNull, whereas a key
          // that never appears is caught after the loop by missingProperty.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber",
              "season_number", reader)
        }
        2 -> {
          // episodes accepts an explicit null or an absent key, and both leave the field null.
          episodes = nullableListOfEpisodeAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Season(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        seasonNumber = seasonNumber ?: throw Util.missingProperty("seasonNumber", "season_number",
            reader),
        episodes = episodes,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Season?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("season_number")
    intAdapter.toJson(writer, value_.seasonNumber)
    writer.name("episodes")
    nullableListOfEpisodeAdapter.toJson(writer, value_.episodes)
    writer.endObject()
  }
}
