/*
 * Converts between JSON objects and Plan values with Moshi, mapping snake_case keys such as
 * plan_type and duration_days to Plan's properties. fromJson reads keys in any order into local
 * variables and uses a bit mask to track which of the optional keys plan_category, original_price
 * and discount_percentage appeared. When all three appeared it calls Plan's constructor directly;
 * otherwise it reflectively calls the default-argument constructor and passes the mask, so absent
 * fields take their declared defaults. toJson writes all nine keys in a fixed order through the
 * same adapters.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Types
import java.lang.reflect.Constructor

@Suppress("NoNameShadowing")
public class PlanJsonAdapter(
  moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<Plan>() {
  /**
   * The index order here must match the when branches in fromJson: selectName returns 0 for "id"
   * through 8 for "features", and -1 for any other key.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of(*arrayOf<kotlin.String>("id", "name", "plan_type",
      "plan_category", "price", "original_price", "discount_percentage", "duration_days", "features")
          )

  /**
   * Shared by id and duration_days, both of which must be non-null integers.
   */
  private val intAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> =
      moshi.adapter(String::class.java, emptySet(), "planCategory")

  private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "discountPercentage")

  private val listOfPlanFeatureAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.List<PlanFeature>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PlanFeature::class.java), emptySet(),
      "features")

  @Volatile
  private var constructorRef: Constructor<com.norlarel.fynecine.data.model.Plan>? =
      null

  override fun toString(): kotlin.String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Plan").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): Plan {
     var id: kotlin.Int? = null
     var name: kotlin.String? = null
     var planType: kotlin.String? = null
     var planCategory: kotlin.String? = null
     var price: kotlin.String? = null
     var originalPrice: kotlin.String? = null
     var discountPercentage: kotlin.Int? = null
     var durationDays: kotlin.Int? = null
     var features: kotlin.collections.List<PlanFeature>? = null
    // All 32 bits start set, and reading an optional key clears its bit: bit 3 for plan_category,
    // bit 5 for original_price and bit 6 for discount_percentage. A bit still set later tells the
    // default-argument constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required key rejects an explicit JSON null at once, while a missing key is only caught
        // after the object ends.
        0 -> id = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("id",
            "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("name", "name", reader)
        2 -> planType = stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("planType", "plan_type", reader)
        3 -> {
          planCategory = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null is passed
          // through rather than replaced by the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> price = stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("price", "price", reader)
        5 -> {
          originalPrice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          discountPercentage = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> durationDays = intAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("durationDays", "duration_days", reader)
        8 -> features = listOfPlanFeatureAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("features", "features", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff97 is -1 with bits 3, 5 and 6 cleared, so it matches only when all three optional
    // keys were present. For example, if only original_price is absent the mask is 0xffffffb7, bit
    // 5 stays set, and the reflective path runs.
    if (mask0 == 0xffffff97.toInt()) {
      return Plan(
        id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
        name = name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader),
        planType = planType ?: throw
            com.squareup.moshi.internal.Util.missingProperty("planType", "plan_type", reader),
        planCategory = planCategory,
        price = price ?: throw com.squareup.moshi.internal.Util.missingProperty("price", "price", reader),
        originalPrice = originalPrice,
        discountPercentage = discountPercentage,
        durationDays = durationDays ?: throw
            com.squareup.moshi.internal.Util.missingProperty("durationDays", "duration_days", reader),
        features = features ?: throw
            com.squareup.moshi.internal.Util.missingProperty("features", "features", reader)
      )
    } else {
      // The parameter types mirror Plan's constructor, followed by the int mask and the marker
      // type Kotlin adds to default-argument constructors. A mismatch makes getDeclaredConstructor
      // throw NoSuchMethodException.
      val localConstructorRef = constructorRef
      val constructorRef =
      localConstructorRef ?: Plan::class.java.getDeclaredConstructor(kotlin.Int::class.javaPrimitiveType,
          kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java,
          kotlin.String::class.java, kotlin.String::class.java, kotlin.Int::class.javaObjectType,
          kotlin.Int::class.javaPrimitiveType, kotlin.collections.List::class.java,
          kotlin.Int::class.javaPrimitiveType,
          com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this@PlanJsonAdapter.constructorRef = it }
      // The arguments follow the same order, and the trailing null fills the marker slot. Required
      // values are still null-checked here before the call.
      return constructorRef.newInstance(
          id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
          name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader),
          planType ?: throw
              com.squareup.moshi.internal.Util.missingProperty("planType", "plan_type", reader),
          planCategory,
          price ?: throw com.squareup.moshi.internal.Util.missingProperty("price", "price", reader),
          originalPrice,
          discountPercentage,
          durationDays ?: throw
              com.squareup.moshi.internal.Util.missingProperty("durationDays", "duration_days", reader),
          features ?: throw com.squareup.moshi.internal.Util.missingProperty("features", "features", reader),
          mask0,
          null
          )
    }
  }

  /**
   * A null Plan throws, and wrapping the adapter with nullSafe() writes null instead. Nullable
   * fields go through nullable adapters, which write JSON null for a null value, subject to the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: Plan?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("plan_type")
    stringAdapter.toJson(writer, value_.planType)
    writer.name("plan_category")
    nullableStringAdapter.toJson(writer, value_.planCategory)
    writer.name("price")
    stringAdapter.toJson(writer, value_.price)
    writer.name("original_price")
    nullableStringAdapter.toJson(writer, value_.originalPrice)
    writer.name("discount_percentage")
    nullableIntAdapter.toJson(writer, value_.discountPercentage)
    writer.name("duration_days")
    intAdapter.toJson(writer, value_.durationDays)
    writer.name("features")
    listOfPlanFeatureAdapter.toJson(writer, value_.features)
    writer.endObject()
  }
}
