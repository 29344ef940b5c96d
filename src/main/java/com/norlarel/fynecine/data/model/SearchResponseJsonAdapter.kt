/*
 * Converts a SearchResponse to and from a JSON object with the keys "query" and "data", using
 * Moshi's streaming reader and writer. fromJson matches each key against the options table and
 * hands each value to the nested string or list adapter. It builds the result only after the whole
 * object is read. toJson writes both keys in a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SearchResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SearchResponse>() {
  /**
   * The order matters: selectName returns 0 for "query" and 1 for "data", and the when branches in
   * fromJson switch on those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("query", "data")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "query")

  private val listOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java), emptySet(), "data")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SearchResponse").append(')') }

  public override fun fromJson(reader: JsonReader): SearchResponse {
    var query: String? = null
    var dataValue: List<ContentSummary>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> query = nullableStringAdapter.fromJson(reader)
        // A JSON null for "data" fails here, while a missing key fails later in missingProperty;
        // if the key repeats, the last value wins.
        1 -> dataValue = listOfContentSummaryAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SearchResponse(
        query = query,
        data = dataValue ?: throw Util.missingProperty("data_", "data", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SearchResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("query")
    nullableStringAdapter.toJson(writer, value_.query)
    writer.name("data")
    listOfContentSummaryAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
