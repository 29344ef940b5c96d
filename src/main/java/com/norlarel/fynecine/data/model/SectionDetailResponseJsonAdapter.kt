/*
 * Converts a SectionDetailResponse to and from JSON, including the four optional paging fields
 * that have constructor defaults. fromJson records in a bit mask which of those keys appeared. If
 * all four appeared it calls the normal constructor; otherwise it calls the Kotlin
 * default-arguments constructor, which it finds by reflection and caches. toJson writes all six
 * keys in order.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SectionDetailResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SectionDetailResponse>() {
  /**
   * Indexes 0 to 5 here match the when branches in fromJson and the bit positions of the mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("section", "data", "current_page",
      "last_page", "per_page", "total")

  private val homeSectionInfoAdapter: JsonAdapter<HomeSectionInfo> =
      moshi.adapter(HomeSectionInfo::class.java, emptySet(), "section")

  private val listOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
      emptySet(), "data")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "currentPage")

  @Volatile
  private var constructorRef: Constructor<SectionDetailResponse>? = null

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SectionDetailResponse").append(')') }

  public override fun fromJson(reader: JsonReader): SectionDetailResponse {
    var section: HomeSectionInfo? = null
    var dataValue: List<ContentSummary>? = null
    var currentPage: Int? = null
    var lastPage: Int? = null
    var perPage: Int? = null
    var total: Int? = null
    // All bits start set, and clearing a bit marks its constructor parameter as supplied: bit 2 is
    // currentPage, and so on up to bit 5 for total.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          section = homeSectionInfoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("section", "section", reader)
        }
        1 -> dataValue = listOfContentSummaryAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data_", "data", reader)
        2 -> {
          currentPage = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, because an explicit null still
          // counts as supplied.
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          lastPage = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          perPage = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          total = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc3 is -1 with bits 2 to 5 cleared, so it means all four paging keys appeared.
    if (mask == 0xffffffc3.toInt()) {
      return SectionDetailResponse(
          section = section ?: throw Util.missingProperty("section", "section", reader),
          data = dataValue ?: throw Util.missingProperty("data_", "data", reader),
          currentPage = currentPage,
          lastPage = lastPage,
          perPage = perPage,
          total = total,
      )
    } else {
      // For example, if only "current_page" is present, the mask is 0xfffffffb with bits 3 to 5
      // still set, so this constructor fills lastPage, perPage and total from their declared
      // defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          SectionDetailResponse::class.java.getDeclaredConstructor(HomeSectionInfo::class.java,
          List::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // The trailing null fills the marker parameter that the default constructor takes after the
      // mask.
      return localConstructor.newInstance(
          section ?: throw Util.missingProperty("section", "section", reader),
          dataValue ?: throw Util.missingProperty("data_", "data", reader),
          currentPage,
          lastPage,
          perPage,
          total,
          mask,
          null,
      )
    }
  }

  /**
   * Null paging fields go to the writer as nulls, so the writer's serializeNulls setting decides
   * whether those keys appear.
   */
  public override fun toJson(writer: JsonWriter, value_: SectionDetailResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("section")
    homeSectionInfoAdapter.toJson(writer, value_.section)
    writer.name("data")
    listOfContentSummaryAdapter.toJson(writer, value_.data)
    writer.name("current_page")
    nullableIntAdapter.toJson(writer, value_.currentPage)
    writer.name("last_page")
    nullableIntAdapter.toJson(writer, value_.lastPage)
    writer.name("per_page")
    nullableIntAdapter.toJson(writer, value_.perPage)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
