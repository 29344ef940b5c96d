/*
 * Converts UpdateProfileRequest to and from a JSON object with the keys name, is_kids, pin and
 * avatar. fromJson reads keys in any order, records which ones appeared in a bit mask, and skips
 * unknown keys. If all four keys appeared, it calls the constructor directly; otherwise it calls
 * the defaults constructor reflectively so that absent fields take their declared defaults. That
 * constructor is looked up once and cached in constructorRef. toJson writes all four keys in a
 * fixed order and rejects a null value.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateProfileRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdateProfileRequest>() {
  /**
   * Order matters here: selectName returns the index of the matched key, and the when branches in
   * fromJson depend on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "is_kids", "pin", "avatar")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isKids")

  @Volatile
  private var constructorRef: Constructor<UpdateProfileRequest>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("UpdateProfileRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): UpdateProfileRequest {
    var name: String? = null
    var isKids: Boolean? = null
    var pin: String? = null
    var avatar: String? = null
    // The mask starts with every bit set, and reading key i clears bit i. A cleared bit means the
    // value came from JSON even if it was null, so an explicit null overrides a default while a
    // missing key does not.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          isKids = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          pin = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          avatar = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"name":"Kid","pin":null} leaves bits 1 and 3 set, giving a mask of 0xfffffffa, so
    // the reflective path runs and isKids and avatar take their defaults.
    if (mask == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UpdateProfileRequest(
        name = name,
        isKids = isKids,
        pin = pin,
        avatar = avatar
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UpdateProfileRequest> = this.constructorRef ?:
          UpdateProfileRequest::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          name,
          isKids,
          pin,
          avatar,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UpdateProfileRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("is_kids")
    nullableBooleanAdapter.toJson(writer, value_.isKids)
    writer.name("pin")
    nullableStringAdapter.toJson(writer, value_.pin)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
