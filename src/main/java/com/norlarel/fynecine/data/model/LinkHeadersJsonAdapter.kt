/*
 * Converts a JSON object with the keys user_agent, referer, origin and cookie into a LinkHeaders
 * value and back again, reading each key as a nullable string. While reading, fromJson keeps a bit
 * mask of the keys it has seen. That mask decides whether the object is built with the plain
 * constructor or with a reflective constructor that lets LinkHeaders fill in defaults for the keys
 * that were missing. toJson writes all four keys in a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LinkHeadersJsonAdapter(moshi: Moshi) : JsonAdapter<LinkHeaders>() {
  /**
   * The position of each name here is the index that selectName returns, and it matches both the
   * when branch and the mask bit below, so reordering the names means changing all three.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_agent", "referer", "origin",
      "cookie")

  /**
   * One nullable String adapter serves all four fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "userAgent")

  /**
   * Caches the reflective constructor once it is looked up, so later partial objects skip the
   * getDeclaredConstructor call.
   */
  @Volatile
  private var constructorRef: Constructor<LinkHeaders>? = null

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LinkHeaders").append(')') }

  public override fun fromJson(reader: JsonReader): LinkHeaders {
    var userAgent: String? = null
    var referer: String? = null
    var origin: String? = null
    var cookie: String? = null
    // All bits start set, and each known key clears its own bit, so a set bit means the key was
    // absent; seeing only referer, for example, leaves 0xfffffffd.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userAgent = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so a present null is treated differently
          // from a missing key.
          mask = mask and (0x00000001).inv()
        }
        1 -> {
          referer = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x00000002).inv()
        }
        2 -> {
          origin = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x00000004).inv()
        }
        3 -> {
          cookie = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x00000008).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This equality holds only when all four low bits were cleared, meaning every key appeared at
    // least once.
    if (mask == (0xfffffff0).toInt()) {
      @Suppress("UNCHECKED_CAST")
      return LinkHeaders(
        userAgent = userAgent,
        referer = referer,
        origin = origin,
        cookie = cookie
      )
    } else {
      // Moshi's default-argument constructor takes the four values, the mask and a marker, and the
      // mask tells it which parameters should use their declared defaults.
      val localConstructor = constructorRef ?:
          LinkHeaders::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
          userAgent,
          referer,
          origin,
          cookie,
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: LinkHeaders?) {
    if (value_ == null) {
      // A null value fails at once because this adapter writes only non-null objects.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_agent")
    nullableStringAdapter.toJson(writer, value_.userAgent)
    writer.name("referer")
    nullableStringAdapter.toJson(writer, value_.referer)
    writer.name("origin")
    nullableStringAdapter.toJson(writer, value_.origin)
    writer.name("cookie")
    nullableStringAdapter.toJson(writer, value_.cookie)
    writer.endObject()
  }
}
