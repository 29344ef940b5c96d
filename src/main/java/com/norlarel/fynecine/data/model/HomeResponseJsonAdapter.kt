/*
 * Converts between JSON objects and HomeResponse for Moshi, using one list adapter per field taken
 * from the supplied Moshi instance. fromJson stores each recognised key, skips the others, and
 * calls the primary constructor only when networks was present. Otherwise it goes through a cached
 * reflective constructor so that the default for networks applies. toJson writes all four keys in
 * a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class HomeResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomeResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sliders", "genres", "networks",
        "sections")

    private val nullableListOfSliderItemAdapter: JsonAdapter<List<SliderItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        SliderItem::class.java), emptySet(), "sliders")

    private val nullableListOfGenreAdapter: JsonAdapter<List<Genre>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Genre::class.java), emptySet(), "genres")

    private val nullableListOfNetworkAdapter: JsonAdapter<List<Network>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Network::class.java), emptySet(), "networks")

    private val nullableListOfHomeSectionAdapter: JsonAdapter<List<HomeSection>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HomeSection::class.java),
        emptySet(), "sections")

    @Volatile
    private var constructorRef: Constructor<HomeResponse>? = null

    public override fun fromJson(reader: JsonReader): HomeResponse {
        var sliders: List<SliderItem>? = null
        var genres: List<Genre>? = null
        var networks: List<Network>? = null
        var sections: List<HomeSection>? = null
        // Only bit 2 is tracked because networks is the only parameter with a default; the other
        // three lists are nullable with no default, so an absent key just leaves them null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    sliders = nullableListOfSliderItemAdapter.fromJson(reader)


                1 ->
                    genres = nullableListOfGenreAdapter.fromJson(reader)


                2 -> {
                    networks = nullableListOfNetworkAdapter.fromJson(reader)
                    // -5 is -1 with bit 2 cleared, which marks networks as supplied even when its
                    // JSON value was null.
                    mask0 = mask0 and -5
                }

                3 ->
                    sections = nullableListOfHomeSectionAdapter.fromJson(reader)


                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body without networks leaves mask0 at -1, so the reflective path runs and networks
        // takes its declared default of null; with networks present, mask0 is -5 and the direct
        // call is used.
        if (mask0 == -5) {
            return HomeResponse(
                sliders = sliders,
                genres = genres,
                networks = networks,
                sections = sections,
            )
        } else {
            // Cached in the volatile field after the first lookup; the signature is the four
            // lists, the int mask and Kotlin's defaults-constructor marker, with null passed for
            // the marker below.
            val localConstructor = this.constructorRef ?: HomeResponse::class.java.getDeclaredConstructor(
                List::class.java, List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                sliders,
                genres,
                networks,
                sections,
                mask0,
                null,
            )
        }
    }

    /**
     * Callers that need to write a null value must wrap this adapter with nullSafe.
     */
    public override fun toJson(writer: JsonWriter, value_: HomeResponse?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sliders")
        nullableListOfSliderItemAdapter.toJson(writer, value_.sliders)
        writer.name("genres")
        nullableListOfGenreAdapter.toJson(writer, value_.genres)
        writer.name("networks")
        nullableListOfNetworkAdapter.toJson(writer, value_.networks)
        writer.name("sections")
        nullableListOfHomeSectionAdapter.toJson(writer, value_.sections)
        writer.endObject()
    }

    /**
     * The capacity of 34 equals the length of the string this builds.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("HomeResponse").append(')')
    }
}
