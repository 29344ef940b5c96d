/*
 * Decodes and encodes RedeemResponse with Moshi. fromJson reads keys in any order, skips unknown
 * ones and treats every field as required. An explicit JSON null fails at once, and an absent key
 * fails after the object ends. toJson writes the four keys in a fixed order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RedeemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RedeemResponse>() {
    /**
     * Position in this list is the index selectName returns and must match when branches 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "message",
        "plan_type",
        "expires_at",
        "features",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")
    /**
     * Built from a parameterized List<PlanFeature> type, so Moshi resolves the element adapter for
     * PlanFeature.
     */
    private val listOfPlanFeatureAdapter: JsonAdapter<List<PlanFeature>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PlanFeature::class.java),
            emptySet(),
            "features",
        )

    override fun toString(): String = "GeneratedJsonAdapter(RedeemResponse)"

    override fun fromJson(reader: JsonReader): RedeemResponse {
        reader.beginObject()
        var message: String? = null
        var planType: String? = null
        var expiresAt: String? = null
        var features: List<PlanFeature>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the value of an unknown key are consumed, leaving the
                    // reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws here; a later duplicate key would overwrite this value.
                0 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "message", reader)
                1 -> planType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("planType", "plan_type", reader)
                2 -> expiresAt = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expiresAt", "expires_at", reader)
                3 -> features = listOfPlanFeatureAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("features", "features", reader)
                else -> { /* unknown key — skipping already handled above */ }
            }
        }
        // endObject runs before the missing-property checks, so the whole object is consumed
        // before an absent field is reported.
        reader.endObject()
        return RedeemResponse(
            message = message ?: throw Util.missingProperty("message", "message", reader),
            planType = planType ?: throw Util.missingProperty("planType", "plan_type", reader),
            expiresAt = expiresAt ?: throw Util.missingProperty("expiresAt", "expires_at", reader),
            features = features ?: throw Util.missingProperty("features", "features", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: RedeemResponse?) {
        if (value == null) {
            // A null response is rejected; callers needing nulls wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("plan_type")
        stringAdapter.toJson(writer, value.planType)
        writer.name("expires_at")
        stringAdapter.toJson(writer, value.expiresAt)
        writer.name("features")
        listOfPlanFeatureAdapter.toJson(writer, value.features)
        writer.endObject()
    }
}
