/*
 * Converts DeviceItem to and from JSON with Moshi. fromJson reads keys in any order into nullable
 * locals, matching each key by its index in the options table. It builds the item only after the
 * object closes, so a missing required key fails at the end. toJson emits the nine names in a
 * fixed order, each with its matching delegate. The four delegate adapters are resolved once from
 * the given Moshi instance and reused on every call.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceItemJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceItem>() {
  /**
   * The position of each name here is the case number selectName returns in fromJson, so
   * reordering this list means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "is_current",
      "device_name", "device_type", "location", "ip_address", "last_active", "created_at",
      "device_uuid")

  /**
   * Uses the primitive Int type to match the non-null id; the last argument is the property name
   * Moshi uses when reporting a lookup failure.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isCurrent")

  /**
   * This one non-null String adapter serves deviceName, deviceType, location and lastActive; its
   * "deviceName" argument only labels lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceName")

  /**
   * Same String type as stringAdapter but typed nullable, used for the three optional fields so a
   * JSON null is stored rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ipAddress")

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DeviceItem").append(')') }

  /**
   * Every local starts as null, so after the loop null means the key never appeared; if a key
   * repeats in the input, the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): DeviceItem {
    var id: Int? = null
    var isCurrent: Boolean? = null
    var deviceName: String? = null
    var deviceType: String? = null
    var location: String? = null
    var ipAddress: String? = null
    var lastActive: String? = null
    var createdAt: String? = null
    var deviceUuid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required field that is present but null throws unexpectedNull at once, naming both the
        // property and the JSON key; for example {"id": null} fails here, while omitting id fails
        // later through missingProperty.
        0 -> id = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> isCurrent = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isCurrent", "is_current", reader)
        2 -> deviceName = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("deviceName", "device_name", reader)
        3 -> deviceType = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("deviceType", "device_type", reader)
        4 -> location = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("location", "location", reader)
        // Optional fields treat an explicit null and an absent key the same way, since both leave
        // the local null.
        5 -> ipAddress = nullableStringAdapter.fromJson(reader)
        6 -> lastActive = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("lastActive", "last_active", reader)
        7 -> createdAt = nullableStringAdapter.fromJson(reader)
        8 -> deviceUuid = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Closing the object after the loop leaves the reader positioned past this item for any
    // enclosing parse.
    reader.endObject()
    // A required local still null here was never in the input, so missingProperty is thrown for
    // the first such field in argument order.
    return DeviceItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        isCurrent = isCurrent ?: throw Util.missingProperty("isCurrent", "is_current", reader),
        deviceName = deviceName ?: throw Util.missingProperty("deviceName", "device_name", reader),
        deviceType = deviceType ?: throw Util.missingProperty("deviceType", "device_type", reader),
        location = location ?: throw Util.missingProperty("location", "location", reader),
        ipAddress = ipAddress,
        lastActive = lastActive ?: throw Util.missingProperty("lastActive", "last_active", reader),
        createdAt = createdAt,
        deviceUuid = deviceUuid,
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: DeviceItem?) {
    if (`value` == null) {
      // The parameter is nullable only to fit the JsonAdapter signature; a null throws before
      // anything is written, so the writer is left untouched.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, `value`.id)
    writer.name("is_current")
    booleanAdapter.toJson(writer, `value`.isCurrent)
    writer.name("device_name")
    stringAdapter.toJson(writer, `value`.deviceName)
    writer.name("device_type")
    stringAdapter.toJson(writer, `value`.deviceType)
    writer.name("location")
    stringAdapter.toJson(writer, `value`.location)
    writer.name("ip_address")
    nullableStringAdapter.toJson(writer, `value`.ipAddress)
    writer.name("last_active")
    stringAdapter.toJson(writer, `value`.lastActive)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, `value`.createdAt)
    writer.name("device_uuid")
    nullableStringAdapter.toJson(writer, `value`.deviceUuid)
    writer.endObject()
  }
}
