/*
 * Reads and writes WatchProgressContent JSON objects through Moshi by handling the model's ten
 * keys by hand. A JsonReader.Options table maps each key to an index, and fromJson dispatches on
 * that index to one of four delegate adapters built from the Moshi instance. toJson writes the
 * same keys in the same order. Every field is nullable, so fromJson never fails because a key is
 * missing or null, and unknown keys are skipped.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException

class WatchProgressContentJsonAdapter(moshi: Moshi) : JsonAdapter<WatchProgressContent>() {
    /**
     * The index order here is the contract with the when in fromJson. For example, "year" is at
     * index 6, so it is read by nullableIntAdapter. Reordering this list without renumbering the
     * branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "title",
            "sub_title",
            "backdrop_path",
            "poster_path",
            "type",
            "label",
            "year",
            "last_link_id",
            "sources",
            "next_episode"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * Uses the boxed Integer class so that the year may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "year")
    
    private val nullableListOfProgressSourceAdapter: JsonAdapter<List<ProgressSource>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ProgressSource::class.java),
        emptySet(),
        "sources"
    )
    
    private val nullableNextEpisodeInfoAdapter: JsonAdapter<NextEpisodeInfo?> = moshi.adapter(NextEpisodeInfo::class.java, emptySet(), "nextEpisode")

    override fun toString(): String {
        return "GeneratedJsonAdapter(WatchProgressContent)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): WatchProgressContent {
        var title: String? = null
        var subTitle: String? = null
        var backdropPath: String? = null
        var posterPath: String? = null
        var type: String? = null
        var label: String? = null
        var year: Int? = null
        var lastLinkId: String? = null
        var sources: List<ProgressSource>? = null
        var nextEpisode: NextEpisodeInfo? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching option, or -1 for a name not in
            // options. A key that occurs twice overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> subTitle = nullableStringAdapter.fromJson(reader)
                2 -> backdropPath = nullableStringAdapter.fromJson(reader)
                3 -> posterPath = nullableStringAdapter.fromJson(reader)
                4 -> type = nullableStringAdapter.fromJson(reader)
                5 -> label = nullableStringAdapter.fromJson(reader)
                6 -> year = nullableIntAdapter.fromJson(reader)
                7 -> lastLinkId = nullableStringAdapter.fromJson(reader)
                8 -> sources = nullableListOfProgressSourceAdapter.fromJson(reader)
                9 -> nextEpisode = nullableNextEpisodeInfoAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is dropped along with its whole value, nested objects
                    // included, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Keys missing from the input stay null here, and no required-field check is made.
        return WatchProgressContent(
            title,
            subTitle,
            backdropPath,
            posterPath,
            type,
            label,
            year,
            lastLinkId,
            sources,
            nextEpisode
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: WatchProgressContent?) {
        // A null value is rejected rather than written. Callers that need null support wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        
        // All ten keys are written on every call. Whether null properties appear as JSON null or
        // are left out depends on the writer's serializeNulls setting.
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        
        writer.name("sub_title")
        nullableStringAdapter.toJson(writer, value.subTitle)
        
        writer.name("backdrop_path")
        nullableStringAdapter.toJson(writer, value.backdropPath)
        
        writer.name("poster_path")
        nullableStringAdapter.toJson(writer, value.posterPath)
        
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        
        writer.name("label")
        nullableStringAdapter.toJson(writer, value.label)
        
        writer.name("year")
        nullableIntAdapter.toJson(writer, value.year)
        
        writer.name("last_link_id")
        nullableStringAdapter.toJson(writer, value.lastLinkId)
        
        writer.name("sources")
        nullableListOfProgressSourceAdapter.toJson(writer, value.sources)
        
        writer.name("next_episode")
        nullableNextEpisodeInfoAdapter.toJson(writer, value.nextEpisode)
        
        writer.endObject()
    }
}
