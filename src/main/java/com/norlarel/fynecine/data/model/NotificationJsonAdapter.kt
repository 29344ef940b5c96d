/*
 * Converts Notification to and from a JSON object with snake_case keys. fromJson collects the keys
 * into local variables in any order and checks the required ones after the object closes. id,
 * title, content and is_read must be present and non-null, while the image and action fields and
 * created_at may be missing. toJson writes all eight keys in a fixed order that fromJson can read
 * back.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Notification>() {
  /**
   * The index of each name is the case number in fromJson: id is 0 and is_read is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "content",
      "image_url", "action_type", "action_value", "created_at", "is_read")

  /**
   * Looked up once, when the object is built, and reused for every read and write.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Shared by the two required text fields, title and content.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Serves the four optional strings: image_url, action_type, action_value and created_at.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageUrl")

  /**
   * Used only for is_read, which accepts no null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isRead")

  /**
   * 34 is the exact length of the text: 21 characters of prefix, 12 for Notification and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Notification").append(')') }

  /**
   * A key that is present but null fails at once with unexpectedNull. A key that never appears
   * fails at the end with missingProperty.
   */
  override fun fromJson(reader: JsonReader): Notification {
    var id: Int? = null
    var title: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var actionType: String? = null
    var actionValue: String? = null
    var createdAt: String? = null
    var isRead: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // content is required in the same way as title, so a notification with a null body is
        // rejected.
        2 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        3 -> imageUrl = nullableStringAdapter.fromJson(reader)
        4 -> actionType = nullableStringAdapter.fromJson(reader)
        5 -> actionValue = nullableStringAdapter.fromJson(reader)
        6 -> createdAt = nullableStringAdapter.fromJson(reader)
        // The error names the Kotlin property isRead and the JSON key is_read, because the two
        // differ.
        7 -> isRead = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRead",
            "is_read", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped with their values, so extra server fields are ignored and do
          // not cause errors.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the four required fields still null here was absent, and construction stops with
    // missingProperty.
    return Notification(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader),
        imageUrl = imageUrl,
        actionType = actionType,
        actionValue = actionValue,
        createdAt = createdAt,
        isRead = isRead ?: throw Util.missingProperty("isRead", "is_read", reader)
    )
  }

  /**
   * value_ must not be null. Wrap this adapter with nullSafe() to write null.
   */
  override fun toJson(writer: JsonWriter, value_: Notification?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("action_type")
    nullableStringAdapter.toJson(writer, value_.actionType)
    writer.name("action_value")
    nullableStringAdapter.toJson(writer, value_.actionValue)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    // isRead is a non-null Boolean, so a value is always written for this key.
    writer.name("is_read")
    booleanAdapter.toJson(writer, value_.isRead)
    writer.endObject()
  }
}
