/*
 * Converts PostCommentResponse to and from a JSON object with the keys "message" and "comment".
 * fromJson walks the object's keys and matches each against a prebuilt options table. It hands
 * each value to the String or nullable Comment adapter taken from the Moshi instance and skips
 * unknown keys. A null or missing message fails the read, while comment may be null or absent.
 * toJson writes both keys and rejects a null value unless the adapter is wrapped with nullSafe.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PostCommentResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostCommentResponse>() {
    /**
     * selectName returns the position of the key in this list: 0 for message, 1 for comment, and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "comment")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "message")

    private val nullableCommentAdapter: JsonAdapter<Comment?> =
        moshi.adapter(Comment::class.java, emptySet(), "comment")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("PostCommentResponse").append(')') }

    public override fun fromJson(reader: JsonReader): PostCommentResponse {
        var message: String? = null
        var comment: Comment? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, while a key that never appears is
                    // caught only after the loop. A repeated key overwrites the earlier value.
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                }
                1 -> {
                    comment = nullableCommentAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are consumed together with their values, so the reader stays
                    // positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching this point without a message key throws, so comment alone is never enough to
        // build a response.
        return PostCommentResponse(
            message = message ?: throw Util.missingProperty("message", "message", reader),
            comment = comment
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PostCommentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("comment")
        nullableCommentAdapter.toJson(writer, value_.comment)
        writer.endObject()
    }
}
