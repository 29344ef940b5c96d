/*
 * Converts the JSON settings object to and from a SettingsResponse with Moshi. Reading walks the
 * object key by key, finds each key's index in a fixed name table, decodes the value with one of
 * four shared nullable adapters, and records in two bitmasks which defaulted constructor
 * parameters were present. If every defaulted parameter was present, the normal constructor is
 * called. Otherwise a defaults constructor is found by reflection, cached, and given the masks so
 * that absent keys take their defaults. Writing emits every property under its JSON name in table
 * order, so the name table, the when branches, the mask bits and the constructor argument order
 * must all stay aligned.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * There is one delegate adapter per value type, not per property, so the forty-eight keys share
 * four adapters that are created from the given Moshi instance when this adapter is built.
 */
class SettingsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SettingsResponse>() {
  /**
   * A name's position here is the index selectName returns in fromJson: position 0 is app_name and
   * 47 is interstitial_interval. Inserting or reordering a name shifts every later branch and mask
   * bit. Keys not in this table come back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app_name",
      "custom_message", "custom_message_status", "force_login", "show_onboarding",
      "update_type", "update_status", "update_url", "update_skippable", "version_code",
      "update_features", "security_mode", "maintenance_mode", "maintenance_title",
      "maintenance_description", "is_channels_active", "comments_status",
      "comments_auto_approve", "instagram_url", "is_instagram_active", "telegram_url",
      "is_telegram_active", "whatsapp_url", "is_whatsapp_active", "api_token_key", "block_vpn",
      "block_dns", "app_version", "contact_email", "autoembed_movie_sources",
      "autoembed_serie_sources", "ads_banner_status", "ads_banner_type",
      "ads_interstitial_status", "ads_interstitial_type", "ads_native_status",
      "ads_rewarded_status", "admob_app_id", "admob_banner_id", "admob_interstitial_id",
      "admob_native_id", "admob_rewarded_id", "custom_banner_image", "custom_banner_link",
      "custom_interstitial_type", "custom_interstitial_media", "custom_interstitial_link",
      "interstitial_interval")

  /**
   * Every String property uses this adapter, and because it is nullable a JSON null decodes to
   * null instead of failing. The last argument is a property name that Moshi uses when it reports
   * an adapter lookup failure.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appName")

  /**
   * The boxed Boolean type is requested so that a missing or null value can be held as null
   * instead of forcing false.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "customMessageStatus")

  /**
   * The boxed Int type allows null. Moshi's int reading rejects a value with a fraction or one
   * outside the Int range, so 1.5 or 3000000000 throw instead of being truncated.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "versionCode")

  /**
   * Built from a parameterized List<PlayLink> type, so each element is decoded by the PlayLink
   * adapter that Moshi resolves. Both source lists share this adapter.
   */
  private val nullableListOfPlayLinkAdapter: JsonAdapter<List<PlayLink>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PlayLink::class.java), emptySet(),
      "movieSources")

  @Volatile
  private var constructorRef: Constructor<SettingsResponse>? = null

  /**
   * A capacity of 38 fits the fixed text exactly: 21 characters of GeneratedJsonAdapter(, 16 of
   * SettingsResponse and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SettingsResponse").append(')')
  }

  /**
   * The reader must be positioned at a JSON object, because anything else fails in beginObject.
   * Keys may come in any order, and a repeated key overwrites the earlier value since each branch
   * only assigns.
   */
  override fun fromJson(reader: JsonReader): SettingsResponse {
    // Every local starts as null, so for the first twelve keys, which clear no mask bit, an absent
    // key and a JSON null both reach the constructor as null.
    var appName: String? = null
    var customMessage: String? = null
    var customMessageStatus: Boolean? = null
    var forceLogin: Boolean? = null
    var showOnboarding: Boolean? = null
    var updateType: String? = null
    var updateStatus: Boolean? = null
    var updateUrl: String? = null
    var updateSkippable: Boolean? = null
    var versionCode: Int? = null
    var updateFeatures: String? = null
    var securityMode: Boolean? = null
    var maintenanceMode: Boolean? = null
    var maintenanceTitle: String? = null
    var maintenanceDescription: String? = null
    var isChannelsActive: Boolean? = null
    var commentsStatus: Boolean? = null
    var commentsAutoApprove: Boolean? = null
    var instagramUrl: String? = null
    var isInstagramActive: Boolean? = null
    var telegramUrl: String? = null
    var isTelegramActive: Boolean? = null
    var whatsappUrl: String? = null
    var isWhatsappActive: Boolean? = null
    var apiTokenKey: String? = null
    var blockVpn: Boolean? = null
    var blockDns: Boolean? = null
    var appVersion: String? = null
    var contactEmail: String? = null
    var movieSources: List<PlayLink>? = null
    var serieSources: List<PlayLink>? = null
    var adsBannerStatus: Boolean? = null
    var adsBannerType: String? = null
    var adsInterstitialStatus: Boolean? = null
    var adsInterstitialType: String? = null
    var adsNativeStatus: Boolean? = null
    var adsRewardedStatus: Boolean? = null
    var admobAppId: String? = null
    var admobBannerId: String? = null
    var admobInterstitialId: String? = null
    var admobNativeId: String? = null
    var admobRewardedId: String? = null
    var customBannerImage: String? = null
    var customBannerLink: String? = null
    var customInterstitialType: String? = null
    var customInterstitialMedia: String? = null
    var customInterstitialLink: String? = null
    var interstitialInterval: Int? = null
    // A cleared bit marks a parameter with a default value that was present in the JSON.
    var mask0 = -1
    // Both masks start as all ones. Bits 0–31 of mask0 stand for option indices 0–31, and bits
    // 0–15 of mask1 stand for indices 32–47, so index 40 (admob_native_id) is mask1 bit 8.
    var mask1 = -1
    reader.beginObject()
    // The loop runs until the object's closing brace. An empty object {} exits at once with both
    // masks still -1, so every defaulted parameter takes its default and the first twelve stay
    // null.
    while (reader.hasNext()) {
      // On a match selectName consumes the name and returns its index. On -1 the name is left
      // unread, which is why the unknown branch has to skip it.
      when (reader.selectName(options)) {
        // Indices 0 through 11 never touch a mask, so these parameters are passed as they are and
        // have no default to fall back to.
        0 -> appName = nullableStringAdapter.fromJson(reader)
        1 -> customMessage = nullableStringAdapter.fromJson(reader)
        2 -> customMessageStatus = nullableBooleanAdapter.fromJson(reader)
        3 -> forceLogin = nullableBooleanAdapter.fromJson(reader)
        4 -> showOnboarding = nullableBooleanAdapter.fromJson(reader)
        5 -> updateType = nullableStringAdapter.fromJson(reader)
        6 -> updateStatus = nullableBooleanAdapter.fromJson(reader)
        7 -> updateUrl = nullableStringAdapter.fromJson(reader)
        8 -> updateSkippable = nullableBooleanAdapter.fromJson(reader)
        9 -> versionCode = nullableIntAdapter.fromJson(reader)
        10 -> updateFeatures = nullableStringAdapter.fromJson(reader)
        11 -> securityMode = nullableBooleanAdapter.fromJson(reader)
        12 -> {
          maintenanceMode = nullableBooleanAdapter.fromJson(reader)
          // Clearing bit 12 records that maintenance_mode was present even if its value was JSON
          // null, so an explicit null overrides the default instead of falling back to it.
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          maintenanceTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          maintenanceDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          isChannelsActive = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          commentsStatus = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          commentsAutoApprove = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          instagramUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          isInstagramActive = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          telegramUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          isTelegramActive = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          whatsappUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
        23 -> {
          isWhatsappActive = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 23).inv()
        }
        24 -> {
          apiTokenKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 24).inv()
        }
        25 -> {
          blockVpn = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 25).inv()
        }
        26 -> {
          blockDns = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 26).inv()
        }
        27 -> {
          appVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 27).inv()
        }
        28 -> {
          contactEmail = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 28).inv()
        }
        29 -> {
          // The list adapter decodes each element, so one element it cannot decode makes the whole
          // read throw instead of dropping that element.
          movieSources = nullableListOfPlayLinkAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 29).inv()
        }
        30 -> {
          serieSources = nullableListOfPlayLinkAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 30).inv()
        }
        31 -> {
          adsBannerStatus = nullableBooleanAdapter.fromJson(reader)
          // Bit 31 is the sign bit, and (1 shl 31).inv() is 0x7fffffff, so this still clears only
          // that one bit and leaves mask0 negative or positive as the other keys dictate.
          mask0 = mask0 and (1 shl 31).inv()
        }
        32 -> {
          adsBannerType = nullableStringAdapter.fromJson(reader)
          // From index 32 onward the bits continue in mask1, restarting at bit 0, because an Int
          // holds only 32 bits.
          mask1 = mask1 and (1 shl 0).inv()
        }
        33 -> {
          adsInterstitialStatus = nullableBooleanAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 1).inv()
        }
        34 -> {
          adsInterstitialType = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 2).inv()
        }
        35 -> {
          adsNativeStatus = nullableBooleanAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 3).inv()
        }
        36 -> {
          adsRewardedStatus = nullableBooleanAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 4).inv()
        }
        37 -> {
          admobAppId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 5).inv()
        }
        38 -> {
          admobBannerId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 6).inv()
        }
        39 -> {
          admobInterstitialId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 7).inv()
        }
        40 -> {
          admobNativeId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 8).inv()
        }
        41 -> {
          admobRewardedId = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 9).inv()
        }
        42 -> {
          customBannerImage = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 10).inv()
        }
        43 -> {
          customBannerLink = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 11).inv()
        }
        44 -> {
          customInterstitialType = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 12).inv()
        }
        45 -> {
          customInterstitialMedia = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 13).inv()
        }
        46 -> {
          customInterstitialLink = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 14).inv()
        }
        // This is the last index, so mask1 bits 16–31 are never cleared and stay set, which the
        // completeness check below relies on.
        47 -> {
          interstitialInterval = nullableIntAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 15).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has to come first because selectName left the unmatched name unread.
          // skipValue then discards the value whole, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader sits after this object when control returns to the
    // caller.
    reader.endObject()
    // If all 36 defaulted keys were present, mask0 is -1 with bits 12–31 cleared, which is
    // 0x00000fff, and mask1 is -1 with bits 0–15 cleared, which is 0xffff0000. That literal does
    // not fit an Int, so it is converted with toInt. If only maintenance_mode is missing, mask0 is
    // 0x00001fff and the reflective path is taken.
    if (mask0 == 0x00000fff && mask1 == 0xffff0000.toInt()) {
      // Every parameter with a default value was present, call the constructor directly.
      return SettingsResponse(
          appName = appName,
          customMessage = customMessage,
          customMessageStatus = customMessageStatus,
          forceLogin = forceLogin,
          showOnboarding = showOnboarding,
          updateType = updateType,
          updateStatus = updateStatus,
          updateUrl = updateUrl,
          updateSkippable = updateSkippable,
          versionCode = versionCode,
          updateFeatures = updateFeatures,
          securityMode = securityMode,
          maintenanceMode = maintenanceMode,
          maintenanceTitle = maintenanceTitle,
          maintenanceDescription = maintenanceDescription,
          isChannelsActive = isChannelsActive,
          commentsStatus = commentsStatus,
          commentsAutoApprove = commentsAutoApprove,
          instagramUrl = instagramUrl,
          isInstagramActive = isInstagramActive,
          telegramUrl = telegramUrl,
          isTelegramActive = isTelegramActive,
          whatsappUrl = whatsappUrl,
          isWhatsappActive = isWhatsappActive,
          apiTokenKey = apiTokenKey,
          blockVpn = blockVpn,
          blockDns = blockDns,
          appVersion = appVersion,
          contactEmail = contactEmail,
          movieSources = movieSources,
          serieSources = serieSources,
          adsBannerStatus = adsBannerStatus,
          adsBannerType = adsBannerType,
          adsInterstitialStatus = adsInterstitialStatus,
          adsInterstitialType = adsInterstitialType,
          adsNativeStatus = adsNativeStatus,
          adsRewardedStatus = adsRewardedStatus,
          admobAppId = admobAppId,
          admobBannerId = admobBannerId,
          admobInterstitialId = admobInterstitialId,
          admobNativeId = admobNativeId,
          admobRewardedId = admobRewardedId,
          customBannerImage = customBannerImage,
          customBannerLink = customBannerLink,
          customInterstitialType = customInterstitialType,
          customInterstitialMedia = customInterstitialMedia,
          customInterstitialLink = customInterstitialLink,
          interstitialInterval = interstitialInterval
      )
    }
    // Some defaults are needed, go through the synthetic defaults constructor.
    val localConstructor: Constructor<SettingsResponse> = this.constructorRef
        ?: SettingsResponse::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
            Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
            Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, String::class.java, String::class.java,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
            String::class.java, Boolean::class.javaObjectType, String::class.java,
            Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, String::class.java, String::class.java,
            List::class.java, List::class.java, Boolean::class.javaObjectType, String::class.java,
            Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The argument order must match the looked-up signature: the 48 values, then mask0 and mask1,
    // then null in the marker slot. For each set bit, the synthetic constructor ignores the value
    // passed at that position and computes the default instead. Reflection failures surface as
    // exceptions from this call or from getDeclaredConstructor.
    return localConstructor.newInstance(
        appName,
        customMessage,
        customMessageStatus,
        forceLogin,
        showOnboarding,
        updateType,
        updateStatus,
        updateUrl,
        updateSkippable,
        versionCode,
        updateFeatures,
        securityMode,
        maintenanceMode,
        maintenanceTitle,
        maintenanceDescription,
        isChannelsActive,
        commentsStatus,
        commentsAutoApprove,
        instagramUrl,
        isInstagramActive,
        telegramUrl,
        isTelegramActive,
        whatsappUrl,
        isWhatsappActive,
        apiTokenKey,
        blockVpn,
        blockDns,
        appVersion,
        contactEmail,
        movieSources,
        serieSources,
        adsBannerStatus,
        adsBannerType,
        adsInterstitialStatus,
        adsInterstitialType,
        adsNativeStatus,
        adsRewardedStatus,
        admobAppId,
        admobBannerId,
        admobInterstitialId,
        admobNativeId,
        admobRewardedId,
        customBannerImage,
        customBannerLink,
        customInterstitialType,
        customInterstitialMedia,
        customInterstitialLink,
        interstitialInterval,
        mask0,
        mask1,
        null
    )
  }

  /**
   * Properties are written in the same order as the options table, although reading accepts keys
   * in any order.
   */
  override fun toJson(writer: JsonWriter, value: SettingsResponse?) {
    // Only a non-null SettingsResponse can be written here. To write null values, callers wrap
    // this adapter as the message describes.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written even when its value is null. Whether a null appears as JSON null
    // or its name is dropped depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("app_name")
    nullableStringAdapter.toJson(writer, value.appName)
    writer.name("custom_message")
    nullableStringAdapter.toJson(writer, value.customMessage)
    writer.name("custom_message_status")
    nullableBooleanAdapter.toJson(writer, value.customMessageStatus)
    writer.name("force_login")
    nullableBooleanAdapter.toJson(writer, value.forceLogin)
    writer.name("show_onboarding")
    nullableBooleanAdapter.toJson(writer, value.showOnboarding)
    writer.name("update_type")
    nullableStringAdapter.toJson(writer, value.updateType)
    writer.name("update_status")
    nullableBooleanAdapter.toJson(writer, value.updateStatus)
    writer.name("update_url")
    nullableStringAdapter.toJson(writer, value.updateUrl)
    writer.name("update_skippable")
    nullableBooleanAdapter.toJson(writer, value.updateSkippable)
    writer.name("version_code")
    nullableIntAdapter.toJson(writer, value.versionCode)
    writer.name("update_features")
    nullableStringAdapter.toJson(writer, value.updateFeatures)
    writer.name("security_mode")
    nullableBooleanAdapter.toJson(writer, value.securityMode)
    writer.name("maintenance_mode")
    nullableBooleanAdapter.toJson(writer, value.maintenanceMode)
    writer.name("maintenance_title")
    nullableStringAdapter.toJson(writer, value.maintenanceTitle)
    writer.name("maintenance_description")
    nullableStringAdapter.toJson(writer, value.maintenanceDescription)
    writer.name("is_channels_active")
    nullableBooleanAdapter.toJson(writer, value.isChannelsActive)
    writer.name("comments_status")
    nullableBooleanAdapter.toJson(writer, value.commentsStatus)
    writer.name("comments_auto_approve")
    nullableBooleanAdapter.toJson(writer, value.commentsAutoApprove)
    writer.name("instagram_url")
    nullableStringAdapter.toJson(writer, value.instagramUrl)
    writer.name("is_instagram_active")
    nullableBooleanAdapter.toJson(writer, value.isInstagramActive)
    writer.name("telegram_url")
    nullableStringAdapter.toJson(writer, value.telegramUrl)
    writer.name("is_telegram_active")
    nullableBooleanAdapter.toJson(writer, value.isTelegramActive)
    writer.name("whatsapp_url")
    nullableStringAdapter.toJson(writer, value.whatsappUrl)
    writer.name("is_whatsapp_active")
    nullableBooleanAdapter.toJson(writer, value.isWhatsappActive)
    writer.name("api_token_key")
    nullableStringAdapter.toJson(writer, value.apiTokenKey)
    writer.name("block_vpn")
    nullableBooleanAdapter.toJson(writer, value.blockVpn)
    writer.name("block_dns")
    nullableBooleanAdapter.toJson(writer, value.blockDns)
    writer.name("app_version")
    nullableStringAdapter.toJson(writer, value.appVersion)
    writer.name("contact_email")
    nullableStringAdapter.toJson(writer, value.contactEmail)
    writer.name("autoembed_movie_sources")
    // The list adapter writes a JSON array and hands each element to the PlayLink adapter.
    nullableListOfPlayLinkAdapter.toJson(writer, value.movieSources)
    writer.name("autoembed_serie_sources")
    nullableListOfPlayLinkAdapter.toJson(writer, value.serieSources)
    writer.name("ads_banner_status")
    nullableBooleanAdapter.toJson(writer, value.adsBannerStatus)
    writer.name("ads_banner_type")
    nullableStringAdapter.toJson(writer, value.adsBannerType)
    writer.name("ads_interstitial_status")
    nullableBooleanAdapter.toJson(writer, value.adsInterstitialStatus)
    writer.name("ads_interstitial_type")
    nullableStringAdapter.toJson(writer, value.adsInterstitialType)
    writer.name("ads_native_status")
    nullableBooleanAdapter.toJson(writer, value.adsNativeStatus)
    writer.name("ads_rewarded_status")
    nullableBooleanAdapter.toJson(writer, value.adsRewardedStatus)
    writer.name("admob_app_id")
    nullableStringAdapter.toJson(writer, value.admobAppId)
    writer.name("admob_banner_id")
    nullableStringAdapter.toJson(writer, value.admobBannerId)
    writer.name("admob_interstitial_id")
    nullableStringAdapter.toJson(writer, value.admobInterstitialId)
    writer.name("admob_native_id")
    nullableStringAdapter.toJson(writer, value.admobNativeId)
    writer.name("admob_rewarded_id")
    nullableStringAdapter.toJson(writer, value.admobRewardedId)
    writer.name("custom_banner_image")
    nullableStringAdapter.toJson(writer, value.customBannerImage)
    writer.name("custom_banner_link")
    nullableStringAdapter.toJson(writer, value.customBannerLink)
    writer.name("custom_interstitial_type")
    nullableStringAdapter.toJson(writer, value.customInterstitialType)
    writer.name("custom_interstitial_media")
    nullableStringAdapter.toJson(writer, value.customInterstitialMedia)
    writer.name("custom_interstitial_link")
    nullableStringAdapter.toJson(writer, value.customInterstitialLink)
    writer.name("interstitial_interval")
    nullableIntAdapter.toJson(writer, value.interstitialInterval)
    // This only closes the object and does not flush, so flushing and closing the writer are left
    // to the caller.
    writer.endObject()
  }
}
