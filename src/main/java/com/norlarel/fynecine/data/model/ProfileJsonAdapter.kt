/*
 * Converts Profile to and from JSON using its snake_case key names. fromJson reads keys in any
 * order into local nullable variables and records in mask0 which defaulted keys were seen. When
 * both is_locked and has_pin appeared, it builds the Profile with the plain constructor. Otherwise
 * it uses Kotlin's synthetic defaults constructor, found by reflection and cached in
 * constructorRef, so absent keys receive their declared defaults. id and name must be present and
 * non-null, and every other key accepts null. toJson writes all nine keys in declaration order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Profile>() {
    /**
     * The index selectName returns is the position in this list, from 0 for id to 8 for pin, or -1
     * for an unlisted key, so the order must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "avatar",
        "avatar_url", "is_main", "is_kids", "is_locked", "has_pin", "pin")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatar")

    /**
     * This one adapter serves is_main, is_kids, is_locked and has_pin alike.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.java, emptySet(), "isMain")

    @Volatile
    private var constructorRef: Constructor<Profile>? = null

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Profile").append(')') }

    public override fun fromJson(reader: JsonReader): Profile {
        var id: Int? = null
        var name: String? = null
        var avatar: String? = null
        var avatarUrl: String? = null
        var isMain: Boolean? = null
        var isKids: Boolean? = null
        var isLocked: Boolean? = null
        var hasPin: Boolean? = null
        var pin: String? = null
        // Bits 6 and 7 are cleared when is_locked and has_pin are present; missing ones take their defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // A JSON null for id or name throws at once, while a missing key is reported
                    // only after the object ends.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    isMain = nullableBooleanAdapter.fromJson(reader)
                }
                5 -> {
                    isKids = nullableBooleanAdapter.fromJson(reader)
                }
                6 -> {
                    // A present is_locked key clears bit 6 even when its value is JSON null, so
                    // null stays null instead of becoming the default false.
                    isLocked = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    hasPin = nullableBooleanAdapter.fromJson(reader)
                    // Clearing bit 7 marks has_pin as present. A repeated key clears the same bit
                    // again and keeps the last value.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    pin = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unlisted keys are consumed, both name and value, so reading continues at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff3f is -1 with bits 6 and 7 both cleared, so this branch runs only when both
        // defaulted keys appeared and no default is needed.
        if (mask0 == 0xffffff3f.toInt()) {
            return Profile(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar,
                avatarUrl = avatarUrl,
                isMain = isMain,
                isKids = isKids,
                isLocked = isLocked,
                hasPin = hasPin,
                pin = pin
            )
        }
        // The parameter types follow Profile's nine properties, then the Int mask and the
        // DefaultConstructorMarker that Kotlin appends to its defaults constructor.
        val localConstructor: Constructor<Profile> = this.constructorRef ?:
            Profile::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                String::class.java, String::class.java, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Each bit still set in mask0 makes the constructor ignore the passed value and use the
        // default. For example, with only is_locked present mask0 is 0xffffff7f, so hasPin becomes
        // false while isLocked keeps the value read. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            avatar,
            avatarUrl,
            isMain,
            isKids,
            isLocked,
            hasPin,
            pin,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Profile?) {
        // Writing a null Profile throws; an adapter wrapped with nullSafe writes JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        // Null values of the nullable fields are written or dropped according to the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_url")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("is_main")
        nullableBooleanAdapter.toJson(writer, value_.isMain)
        writer.name("is_kids")
        nullableBooleanAdapter.toJson(writer, value_.isKids)
        writer.name("is_locked")
        nullableBooleanAdapter.toJson(writer, value_.isLocked)
        writer.name("has_pin")
        nullableBooleanAdapter.toJson(writer, value_.hasPin)
        writer.name("pin")
        nullableStringAdapter.toJson(writer, value_.pin)
        writer.endObject()
    }
}
