/*
 * Converts PlayUrlResponse objects to and from JSON for Moshi. fromJson reads keys by their index
 * in the options table, skips unknown keys, and records in a bit mask which defaulted properties
 * appeared. It then uses the plain constructor when headers and cookies were both present;
 * otherwise it uses a cached reflective default-arguments constructor. toJson writes all three
 * properties back under the same names.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlayUrlResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PlayUrlResponse>() {
    /**
     * Index 0 is url, 1 is headers and 2 is cookies, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "headers", 
        "cookies")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, 
        emptySet(), "url")

    private val nullableLinkHeadersAdapter: JsonAdapter<LinkHeaders?> = moshi.adapter(
        LinkHeaders::class.java, emptySet(), "headers")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, 
        emptySet(), "cookies")

    @Volatile
    private var constructorRef: Constructor<PlayUrlResponse>? = null

    override fun fromJson(reader: JsonReader): PlayUrlResponse {
        var url: String? = null
        var headers: LinkHeaders? = null
        var cookies: String? = null
        // Bits of parameters that were read are cleared; set bits select constructor defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    // A JSON null for url fails here; a missing url fails at construction through
                    // missingProperty.
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                 }
                
                1 -> {
                    headers = nullableLinkHeadersAdapter.fromJson(reader)
                    // Bit 1 is the second constructor parameter; bit 0 for url is never cleared,
                    // since url has no default and is always passed explicitly.
                    mask = mask and 0x00000002.inv()
                 }
                
                2 -> {
                    cookies = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                 }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                 }
             }
         }
        reader.endObject()
        
        // 0xfffffff9 is ~6, meaning bits 1 and 2 are both cleared: headers and cookies were
        // present, so the direct constructor applies.
        if (mask == 0xfffffff9.toInt()) {
            return PlayUrlResponse(
            url = url ?: throw Util.missingProperty("url", "url", reader), 
            headers = headers, 
            cookies = cookies
             )
        }
        
        val localConstructor = constructorRef ?: PlayUrlResponse::class.java.getDeclaredConstructor(
        String::class.java, LinkHeaders::class.java, String::class.java, 
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
             ).also { constructorRef = it }
        
        // For {"url":"x"} alone the mask stays -1, so headers and cookies take their null defaults
        // from the data class rather than the nulls passed here.
        return localConstructor.newInstance(
        url ?: throw Util.missingProperty("url", "url", reader), 
                headers, 
                cookies, 
                mask, 
                /* DefaultConstructorMarker */ null
             )}

    override fun toJson(writer: JsonWriter, value: PlayUrlResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
         }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        
        writer.name("headers")
        nullableLinkHeadersAdapter.toJson(writer, value.headers)
        
        writer.name("cookies")
        nullableStringAdapter.toJson(writer, value.cookies)
        
        writer.endObject()
    }
    
    /**
     * 37 is the exact length of GeneratedJsonAdapter(PlayUrlResponse): 21 prefix characters, 15
     * for the name and the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PlayUrlResponse").append(')')
     }
}
