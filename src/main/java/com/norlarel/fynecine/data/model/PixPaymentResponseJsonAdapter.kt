/*
 * Converts a PIX payment response between JSON and PixPaymentResponse. It maps payment_id to an
 * Int, and checkout_url and expires_at to Strings; all three are required. fromJson scans the
 * object key by key, keeps found values in nullable locals and builds the result only after
 * endObject. toJson emits the three keys back in declaration order. expires_at stays a raw string,
 * with no date parsing.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PixPaymentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PixPaymentResponse>() {
  /**
   * selectName returns a key's index in this list, so checkout_url maps to 1. Keep this order in
   * step with the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("payment_id", "checkout_url",
      "expires_at")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "paymentId")

  /**
   * One String adapter serves both checkoutUrl and expiresAt.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "checkoutUrl")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PixPaymentResponse").append(')') }

  /**
   * An explicit JSON null throws immediately, and an absent key throws after the object closes.
   * Unknown keys are skipped, and a duplicate key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): PixPaymentResponse {
    var paymentId: Int? = null
    var checkoutUrl: String? = null
    var expiresAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> paymentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentId",
            "payment_id", reader)

        1 -> checkoutUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkoutUrl",
            "checkout_url", reader)

        2 -> expiresAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresAt",
            "expires_at", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PixPaymentResponse(
        paymentId = paymentId ?: throw Util.missingProperty("paymentId", "payment_id", reader),
        checkoutUrl = checkoutUrl ?: throw Util.missingProperty("checkoutUrl", "checkout_url",
            reader),
        expiresAt = expiresAt ?: throw Util.missingProperty("expiresAt", "expires_at", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PixPaymentResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("payment_id")
    intAdapter.toJson(writer, value_.paymentId)
    writer.name("checkout_url")
    stringAdapter.toJson(writer, value_.checkoutUrl)
    writer.name("expires_at")
    stringAdapter.toJson(writer, value_.expiresAt)
    writer.endObject()
  }
}
