/*
 * Parses and writes WatchProgressListResponse JSON through Moshi, where both "data" and "total"
 * are required. fromJson collects each key into a nullable local and checks both locals after the
 * object ends. An absent key then raises a missing-property error, while a null data list raises
 * an unexpected-null error.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.io.IOException

class WatchProgressListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WatchProgressListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "total")
    private val listOfWatchProgressResponseAdapter: JsonAdapter<List<WatchProgressResponse>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WatchProgressResponse::class.java), emptySet(), "data")
    /**
     * This is the primitive int adapter, matching the model's non-nullable Int property.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "total")

    override fun toString(): String {
        return "GeneratedJsonAdapter(WatchProgressListResponse)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): WatchProgressListResponse {
        var data: List<WatchProgressResponse>? = null
        var total: Int? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The error is thrown at the key itself so its path points at the offending
                    // value. For example, {"data": null} fails here rather than at the end of the
                    // object.
                    data = listOfWatchProgressResponseAdapter.fromJson(reader)
                    if (data == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
                1 -> {
                    total = intAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // This is reached only when a key never appeared. For example, {"total": 3} with no data
        // fails here.
        if (data == null) {
            throw Util.missingProperty("data_", "data", reader)
        }
        if (total == null) {
            throw Util.missingProperty("total", "total", reader)
        }

        // The checks above smart-cast both locals to non-null.
        return WatchProgressListResponse(data, total)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, response: WatchProgressListResponse?) {
        // Null responses are rejected; wrap this adapter with nullSafe() to allow them.
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        
        writer.name("data")
        listOfWatchProgressResponseAdapter.toJson(writer, response.data)
        
        writer.name("total")
        intAdapter.toJson(writer, response.total)
        
        writer.endObject()
    }
}
