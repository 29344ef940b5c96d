/*
 * Converts LaravelPaginatedResponse values of any element type T to and from JSON with Moshi. The
 * single type argument for T comes in at construction and is used to build the adapter for the
 * data list. All five keys are required and non-null, and unknown keys are skipped. toJson writes
 * the keys in a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

/**
 * types holds the actual argument for T; for LaravelPaginatedResponse<ContentSummary> it is the
 * ContentSummary class.
 */
class LaravelPaginatedResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<LaravelPaginatedResponse<T>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "current_page",
        "last_page", "per_page", "total")

    private val listOfTNullableAnyAdapter: JsonAdapter<List<T>> = run {
        // Construction fails when not exactly one type argument is supplied, for example zero
        // arguments for a raw request.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
        // Elements are decoded by whatever adapter Moshi resolves for types[0].
        moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "data")
                as JsonAdapter<List<T>>
    }

    /**
     * One adapter serves all four Int fields; "currentPage" only labels error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "currentPage")

    override fun fromJson(reader: JsonReader): LaravelPaginatedResponse<T> {
        var data: List<T>? = null
        var currentPage: Int? = null
        var lastPage: Int? = null
        var perPage: Int? = null
        var total: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the five keys throws immediately, and errors for data
                // name the property "data_".
                0 -> data = listOfTNullableAnyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                1 -> currentPage = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("currentPage", "current_page", reader)
                2 -> lastPage = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastPage", "last_page", reader)
                3 -> perPage = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("perPage", "per_page", reader)
                4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that is absent throws here, after the whole object has been consumed; for example,
        // a body without "total" fails on the last argument.
        return LaravelPaginatedResponse(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
            currentPage = currentPage ?: throw Util.missingProperty("currentPage", "current_page",
                reader),
            lastPage = lastPage ?: throw Util.missingProperty("lastPage", "last_page", reader),
            perPage = perPage ?: throw Util.missingProperty("perPage", "per_page", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader)
        )
    }

    /**
     * A null value is rejected; a non-null value is written as data, current_page, last_page,
     * per_page and total.
     */
    override fun toJson(writer: JsonWriter, value_: LaravelPaginatedResponse<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfTNullableAnyAdapter.toJson(writer, value_.data)
        writer.name("current_page")
        intAdapter.toJson(writer, value_.currentPage)
        writer.name("last_page")
        intAdapter.toJson(writer, value_.lastPage)
        writer.name("per_page")
        intAdapter.toJson(writer, value_.perPage)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LaravelPaginatedResponse)"
}
