/*
 * Converts CreateProfileRequest to and from JSON with Moshi, mapping is_kids to isKids. fromJson
 * requires a non-null name and clears a mask bit for each of isKids, pin and avatar that it reads.
 * When all three are present it calls the constructor directly. Otherwise a cached reflective
 * default-argument constructor supplies defaults for the missing ones.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateProfileRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CreateProfileRequest>() {
  @Volatile
  private var constructorRef: Constructor<CreateProfileRequest>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("name", "is_kids", "pin", "avatar")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isKids")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "pin")

  /**
   * Capacity 42 is exactly the length of "GeneratedJsonAdapter(CreateProfileRequest)".
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CreateProfileRequest").append(')') }

  public override fun fromJson(reader: JsonReader): CreateProfileRequest {
    var name: String? = null
    var isKids: Boolean? = null
    var pin: String? = null
    var avatar: String? = null
    // Bits 1 to 3 stand for isKids, pin and avatar, and reading all three clears 0b1110, leaving
    // 0xfffffff1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for name throws unexpectedNull here, while an absent name throws
          // missingProperty after endObject.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        1 -> {
          isKids = nullableBooleanAdapter.fromJson(reader)
          // An explicit "is_kids": null clears this bit and yields isKids = null. Only an absent
          // key gets the declared default false.
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          pin = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          avatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // Example: {"name":"Ann","pin":"1234"} clears only bit 2, giving 0xfffffffb. The reflective
    // branch then runs, so isKids becomes false and avatar becomes null.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      name = name ?: throw Util.missingProperty("name", "name", reader)
      return CreateProfileRequest(
        name = name,
        isKids = isKids,
        pin = pin,
        avatar = avatar
      )
    } else {
      // Reflection with default parameters is called so DefaultConstructorMarker is needed
      var localConstructorRef = constructorRef
      if (localConstructorRef == null) {
        // The types mirror the primary constructor, with a boxed Boolean for Boolean?. They are
        // followed by the Int mask and DefaultConstructorMarker of Kotlin's synthetic
        // default-argument constructor.
        val constructorParams = arrayOf<Class<*>?>(String::class.java, Boolean::class.javaObjectType, String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        localConstructorRef = CreateProfileRequest::class.java.getDeclaredConstructor(*constructorParams).also {
            constructorRef = it }
      }
      name = name ?: throw Util.missingProperty("name", "name", reader)

      return localConstructorRef.newInstance(
        /* name = */ name,
        /* isKids = */ isKids,
        /* pin = */ pin,
        /* avatar = */ avatar,
        /* mask0 = */ mask0,
        /* DefaultConstructorMarker = */ null
      )
    }
  }

  /**
   * Writes all four keys. A null pin or avatar is kept or dropped according to the writer's
   * serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: CreateProfileRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("is_kids")
    nullableBooleanAdapter.toJson(writer, value_.isKids)
    writer.name("pin")
    nullableStringAdapter.toJson(writer, value_.pin)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
