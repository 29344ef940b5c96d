/*
 * Maps a JSON object with a required string name and a required boolean included to PlanFeature
 * and back. fromJson gathers both values through the options index and ignores other keys. It
 * constructs the feature only once both keys were seen. toJson writes both keys unconditionally.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlanFeatureJsonAdapter(moshi: Moshi) : JsonAdapter<PlanFeature>() {
  /**
   * Index 0 is name and index 1 is included, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "included")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "included")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PlanFeature").append(')') }

  /**
   * For {"name":"4K","included":null} this throws at included. For {"name":"4K"} it throws after
   * endObject, because included never appeared.
   */
  override fun fromJson(reader: JsonReader): PlanFeature {
    var name: String? = null
    var included: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        1 -> included = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("included",
            "included", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PlanFeature(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        included = included ?: throw Util.missingProperty("included", "included", reader)
    )
  }

  /**
   * Null input is rejected rather than written as a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: PlanFeature?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("included")
    booleanAdapter.toJson(writer, value_.included)
    writer.endObject()
  }
}
