/*
 * Converts PlayLink objects to and from JSON objects for Moshi. fromJson walks the object once,
 * matching each key by its index in the options table, handing each value to a per-type adapter
 * and skipping unknown keys. It then builds the PlayLink in one of two ways: directly when all
 * five defaulted properties appeared, or through Kotlin's reflective default-arguments constructor
 * with a bit mask. toJson writes every property back under the same snake_case names.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlayLinkJsonAdapter(moshi: Moshi) : JsonAdapter<PlayLink>() {
    /**
     * Key order here fixes the indexes that selectName returns in fromJson, so the when branches 0
     * to 10 must follow this exact sequence; the strings are JSON names, not Kotlin property
     * names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", 
        "url", "type", "quality", "player_sub", "skip_intro_start", "skip_intro_end", 
        "skip_ending_start", "skip_ending_end", "headers")

    /**
     * Typed Any so that id accepts any JSON value; Moshi's object adapter yields strings, doubles,
     * booleans, lists or maps, and JSON null stays null.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, 
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, 
        emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, 
        emptySet(), "url")

    /**
     * Uses the boxed Integer type so the four skip fields can read and write JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, 
        emptySet(), "skipIntroStart")

    private val nullableLinkHeadersAdapter: JsonAdapter<LinkHeaders?> = moshi.adapter(
        LinkHeaders::class.java, emptySet(), "headers")

    /**
     * Caches the reflective constructor looked up in fromJson; concurrent first calls may each
     * look it up, and whichever one is stored works equally well.
     */
    @Volatile
    private var constructorRef: Constructor<PlayLink>? = null

    override fun fromJson(reader: JsonReader): PlayLink {
        var id: Any? = null
        var name: String? = null
        var url: String? = null
        var type: String? = null
        var quality: String? = null
        var playerSub: String? = null
        var skipIntroStart: Int? = null
        var skipIntroEnd: Int? = null
        var skipEndingStart: Int? = null
        var skipEndingEnd: Int? = null
        var headers: LinkHeaders? = null
        // Bits of parameters that were read are cleared; set bits select constructor defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id, url, type, quality and playerSub clear no mask bit, so when they are absent
                // they are passed as null instead of taking a constructor default.
                0 -> id = nullableAnyAdapter.fromJson(reader)
                
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    // An explicit JSON null for name fails here, while an absent name fails later,
                    // at construction, through missingProperty.
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                 }
                
                2 -> url = nullableStringAdapter.fromJson(reader)
                
                3 -> type = nullableStringAdapter.fromJson(reader)
                
                4 -> quality = nullableStringAdapter.fromJson(reader)
                
                5 -> playerSub = nullableStringAdapter.fromJson(reader)
                
                6 -> {
                    skipIntroStart = nullableIntAdapter.fromJson(reader)
                    // Bit 0x40 matches the seventh constructor parameter; clearing it makes the
                    // synthetic constructor keep the value read, even when that value is null.
                    mask = mask and 0x40.inv()
                 }
                
                7 -> {
                    skipIntroEnd = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                 }
                
                8 -> {
                    skipEndingStart = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                 }
                
                9 -> {
                    skipEndingEnd = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                 }
                
                10 -> {
                    headers = nullableLinkHeadersAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                 }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                 }
             }
         }
        reader.endObject()
        
        // -1985 is ~0x7C0, meaning bits 0x40 through 0x400 are all cleared: all five defaulted
        // properties were present, so the ordinary constructor is used and reflection is skipped.
        if (mask == -1985) {
            return PlayLink(
            id = id, 
            name = name ?: throw Util.missingProperty("name", "name", reader), 
            url = url, 
            type = type, 
            quality = quality, 
            playerSub = playerSub, 
            skipIntroStart = skipIntroStart, 
            skipIntroEnd = skipIntroEnd, 
            skipEndingStart = skipEndingStart, 
            skipEndingEnd = skipEndingEnd, 
            headers = headers
         )}
        
        // Looks up Kotlin's synthetic constructor that takes the eleven properties plus an int
        // mask and a DefaultConstructorMarker.
        val localConstructor = constructorRef ?: PlayLink::class.java.getDeclaredConstructor(
        Any::class.java, String::class.java, String::class.java, String::class.java, 
                String::class.java, String::class.java, Int::class.javaObjectType, 
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, 
                LinkHeaders::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
             ).also { constructorRef = it }
        
        // Set bits make the constructor ignore the passed value and apply the default; for JSON
        // lacking skip_intro_start and headers, mask is ~0x380 = -897, so only those two fall back
        // to defaults.
        return localConstructor.newInstance(
        id, 
                name ?: throw Util.missingProperty("name", "name", reader), 
                url, 
                type, 
                quality, 
                playerSub, 
                skipIntroStart, 
                skipIntroEnd, 
                skipEndingStart, 
                skipEndingEnd, 
                headers, 
                mask, 
                /* DefaultConstructorMarker */ null
             )}

    override fun toJson(writer: JsonWriter, value: PlayLink?) {
        if (value == null) {
            // Moshi's nullSafe wrapper is the way to handle null values; calling this adapter
            // directly with null is an error.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
         }
        // Each property is written under the JSON name that fromJson reads, so the output can be
        // read back by this adapter.
        writer.beginObject()
        writer.name("id")
        nullableAnyAdapter.toJson(writer, value.id)
        
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        
        writer.name("quality")
        nullableStringAdapter.toJson(writer, value.quality)
        
        writer.name("player_sub")
        nullableStringAdapter.toJson(writer, value.playerSub)
        
        writer.name("skip_intro_start")
        nullableIntAdapter.toJson(writer, value.skipIntroStart)
        
        writer.name("skip_intro_end")
        nullableIntAdapter.toJson(writer, value.skipIntroEnd)
        
        writer.name("skip_ending_start")
        nullableIntAdapter.toJson(writer, value.skipEndingStart)
        
        writer.name("skip_ending_end")
        nullableIntAdapter.toJson(writer, value.skipEndingEnd)
        
        writer.name("headers")
        nullableLinkHeadersAdapter.toJson(writer, value.headers)
        
        writer.endObject()
    }
    
    /**
     * Capacity 30 is the exact length of GeneratedJsonAdapter(PlayLink): 21 characters of prefix,
     * 8 of name and the closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("PlayLink").append(')')
     }
}
