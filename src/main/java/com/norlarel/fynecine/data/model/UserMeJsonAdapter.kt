/*
 * Converts UserMe to and from a JSON object with eleven snake_case keys. fromJson reads keys in
 * any order through the options table, rejects a JSON null for id, name, username or email, and
 * skips unknown keys. After the object ends, those four keys must have appeared, or
 * missingProperty is thrown. A mask that tracks plan_status and max_profiles chooses between the
 * plain constructor and the cached reflective defaults constructor. toJson writes every field in a
 * fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserMeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserMe>() {
  /**
   * Each index here is a branch number in fromJson's when, so inserting a key shifts every later
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "username", "email",
      "is_admin", "plan_type", "plan_expires_at", "has_plan", "plan_status", "max_profiles",
      "features")

  /**
   * Adapters are shared by type: stringAdapter serves name, username and email, and
   * nullableStringAdapter serves planType, planExpiresAt and planStatus.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAdmin")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "planType")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxProfiles")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "features")

  @Volatile
  private var constructorRef: Constructor<UserMe>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("UserMe").append(')')
    }

  override fun fromJson(reader: JsonReader): UserMe {
    var id: Int? = null
    var name: String? = null
    var username: String? = null
    var email: String? = null
    var isAdmin: Boolean? = null
    var planType: String? = null
    var planExpiresAt: String? = null
    var hasPlan: Boolean? = null
    var planStatus: String? = null
    var maxProfiles: Int? = null
    var features: List<String>? = null
    // Only bits 8 and 9 (plan_status and max_profiles) are ever cleared, because they are the only
    // parameters with defaults; other nullable fields that are absent simply stay null.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field fails here at once, before the rest of the object is
        // read.
        0 -> id = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> username = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("username", "username", reader)
        3 -> email = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("email", "email", reader)
        4 -> isAdmin = nullableBooleanAdapter.fromJson(reader)
        5 -> planType = nullableStringAdapter.fromJson(reader)
        6 -> planExpiresAt = nullableStringAdapter.fromJson(reader)
        7 -> hasPlan = nullableBooleanAdapter.fromJson(reader)
        8 -> {
          planStatus = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          maxProfiles = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> features = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffcff is -1 with bits 8 and 9 cleared, which means both defaulted keys were present.
    // Example: a response without max_profiles gives a mask of 0xfffffeff, so the reflective path
    // runs and maxProfiles becomes 2.
    if (mask == 0xfffffcff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UserMe(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        username = username ?: throw Util.missingProperty("username", "username", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        isAdmin = isAdmin,
        planType = planType,
        planExpiresAt = planExpiresAt,
        hasPlan = hasPlan,
        planStatus = planStatus,
        maxProfiles = maxProfiles,
        features = features
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UserMe> = this.constructorRef ?:
          UserMe::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java,
          Boolean::class.javaObjectType, String::class.java, String::class.java,
          Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The argument order follows the parameter list: the eleven properties, then the mask as a
      // primitive Int, then null for the marker parameter. Kotlin applies a default only where
      // that parameter's mask bit is set, so bit 10, left set for features, has no effect.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          username ?: throw Util.missingProperty("username", "username", reader),
          email ?: throw Util.missingProperty("email", "email", reader),
          isAdmin,
          planType,
          planExpiresAt,
          hasPlan,
          planStatus,
          maxProfiles,
          features,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserMe?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Nullable fields are still named and passed to their adapters; whether a null is emitted
    // depends on the writer's null-serialization setting.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("is_admin")
    nullableBooleanAdapter.toJson(writer, value_.isAdmin)
    writer.name("plan_type")
    nullableStringAdapter.toJson(writer, value_.planType)
    writer.name("plan_expires_at")
    nullableStringAdapter.toJson(writer, value_.planExpiresAt)
    writer.name("has_plan")
    nullableBooleanAdapter.toJson(writer, value_.hasPlan)
    writer.name("plan_status")
    nullableStringAdapter.toJson(writer, value_.planStatus)
    writer.name("max_profiles")
    nullableIntAdapter.toJson(writer, value_.maxProfiles)
    writer.name("features")
    nullableListOfStringAdapter.toJson(writer, value_.features)
    writer.endObject()
  }
}
