/*
 * Keeps the user's session, profile and server-sent app, security, social, ads and
 * streaming-source settings in one Preferences DataStore file. Each value is exposed as a Flow
 * that maps every new snapshot of that file to one key, filling in a default when the key is
 * absent. Suspend setters write through edit, so the keys changed in one call are committed
 * together and every Flow then emits again. The Sync functions block the calling thread until the
 * first snapshot is read. getInstance builds one shared instance on the application context.
 */
package com.norlarel.fynecine.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.norlarel.fynecine.data.model.PlayLink
import com.norlarel.fynecine.data.model.SettingsResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * The delegate creates the store once for this file name and reuses it, so every SessionManager
 * reads and writes the same preferences file.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "fynecine_session")

/**
 * Every read in this class goes through a Flow over dataStore.data, and every write goes through
 * dataStore.edit.
 */
class SessionManager(private val context: Context) {

    // The strings passed to these key functions are the names stored on disk. Renaming one makes
    // values already saved under the old name unreadable.
    internal val AUTH_TOKEN = stringPreferencesKey("auth_token")
    internal val GUEST_ID = stringPreferencesKey("guest_id")
    internal val PROFILE_ID = intPreferencesKey("profile_id")
    internal val PROFILE_NAME = stringPreferencesKey("profile_name")
    internal val PROFILE_AVATAR = stringPreferencesKey("profile_avatar")
    internal val IS_KIDS = booleanPreferencesKey("is_kids")
    internal val IS_MAIN = booleanPreferencesKey("is_main")

    internal val ONBOARDING_COMPLETED = booleanPreferencesKey("onboarding_completed")
    internal val SECURITY_MODE = booleanPreferencesKey("security_mode")
    internal val MAINTENANCE_MODE = booleanPreferencesKey("maintenance_mode")
    internal val MAINTENANCE_TITLE = stringPreferencesKey("maintenance_title")
    internal val MAINTENANCE_DESCRIPTION = stringPreferencesKey("maintenance_description")
    internal val COMMENTS_ENABLED = booleanPreferencesKey("comments_enabled")
    internal val IS_CHANNELS_ACTIVE = booleanPreferencesKey("is_channels_active")

    // Social Settings
    internal val INSTAGRAM_URL = stringPreferencesKey("instagram_url")
    internal val INSTAGRAM_ACTIVE = booleanPreferencesKey("is_instagram_active")
    internal val TELEGRAM_URL = stringPreferencesKey("telegram_url")
    internal val TELEGRAM_ACTIVE = booleanPreferencesKey("is_telegram_active")
    internal val WHATSAPP_URL = stringPreferencesKey("whatsapp_url")
    internal val WHATSAPP_ACTIVE = booleanPreferencesKey("is_whatsapp_active")

    internal val APP_NAME = stringPreferencesKey("app_name")
    internal val APP_VERSION = stringPreferencesKey("app_version")
    internal val BLOCK_VPN = booleanPreferencesKey("block_vpn")
    internal val BLOCK_DNS = booleanPreferencesKey("block_dns")

    // The map lambdas run only when the Flow is collected, after construction has finished. That
    // is why they can use adapter and the AUTOEMBED keys, which are declared further down. A
    // missing key reads as "[]" and gives an empty list. JSON that fails to parse, or parses to
    // null, also gives an empty list rather than ending the Flow with an error.
    val autoEmbedMovieSources: Flow<List<PlayLink>> = context.dataStore.data
        .map { it[AUTOEMBED_MOVIE_SOURCES] ?: "[]" }
        .map { jsonString -> 
            try { adapter.fromJson(jsonString) ?: emptyList() } catch (e: Exception) { emptyList() }
        }

    // Works the same way as autoEmbedMovieSources, using the series key.
    val autoEmbedSerieSources: Flow<List<PlayLink>> = context.dataStore.data
        .map { it[AUTOEMBED_SERIE_SOURCES] ?: "[]" }
        .map { jsonString -> 
            try { adapter.fromJson(jsonString) ?: emptyList() } catch (e: Exception) { emptyList() }
        }

    internal val AUTOEMBED_MOVIE_SOURCES = stringPreferencesKey("autoembed_movie_sources")
    internal val AUTOEMBED_SERIE_SOURCES = stringPreferencesKey("autoembed_serie_sources")

    private val moshi: Moshi = Moshi.Builder().build()
    // The list's element type is lost at runtime, so Moshi is given an explicit List<PlayLink>
    // type to build an adapter for the whole list.
    private val playLinkListType = Types.newParameterizedType(List::class.java, PlayLink::class.java)
    internal val adapter = moshi.adapter<List<PlayLink>>(playLinkListType)

    internal val ADS_BANNER_STATUS = booleanPreferencesKey("ads_banner_status")
    internal val ADS_BANNER_TYPE = stringPreferencesKey("ads_banner_type")
    internal val ADS_INTERSTITIAL_STATUS = booleanPreferencesKey("ads_interstitial_status")
    internal val ADS_INTERSTITIAL_TYPE = stringPreferencesKey("ads_interstitial_type")
    internal val ADS_NATIVE_STATUS = booleanPreferencesKey("ads_native_status")
    internal val ADS_REWARDED_STATUS = booleanPreferencesKey("ads_rewarded_status")

    // AdMob IDs
    internal val ADMOB_BANNER_ID = stringPreferencesKey("admob_banner_id")
    internal val ADMOB_INTERSTITIAL_ID = stringPreferencesKey("admob_interstitial_id")
    internal val ADMOB_NATIVE_ID = stringPreferencesKey("admob_native_id")
    internal val ADMOB_REWARDED_ID = stringPreferencesKey("admob_rewarded_id")

    // Custom Banner
    internal val CUSTOM_BANNER_IMAGE = stringPreferencesKey("custom_banner_image")
    internal val CUSTOM_BANNER_LINK = stringPreferencesKey("custom_banner_link")

    // Custom Interstitial
    internal val CUSTOM_INTERSTITIAL_TYPE = stringPreferencesKey("custom_interstitial_type")
    internal val CUSTOM_INTERSTITIAL_MEDIA = stringPreferencesKey("custom_interstitial_media")
    internal val CUSTOM_INTERSTITIAL_LINK = stringPreferencesKey("custom_interstitial_link")
    internal val INTERSTITIAL_INTERVAL = intPreferencesKey("interstitial_interval")

    internal val PLAN_TYPE = stringPreferencesKey("plan_type")
    internal val HAS_PLAN = booleanPreferencesKey("has_plan")

    // isLoggedIn is true only for a non-empty token. After clearSession the token is "", so this
    // emits false even though the key still exists. The other fields use the same defaults as the
    // single-key Flows below.
    val sessionState: Flow<UserSessionState> = context.dataStore.data
        .map { preferences ->
            UserSessionState(
                isLoggedIn = !preferences[AUTH_TOKEN].isNullOrEmpty(),
                profileId = preferences[PROFILE_ID],
                profileName = preferences[PROFILE_NAME],
                isKids = preferences[IS_KIDS] ?: false,
                isMain = preferences[IS_MAIN] ?: false,
                isOnboardingCompleted = preferences[ONBOARDING_COMPLETED] ?: false
            )
        }

    val authToken: Flow<String?> = context.dataStore.data.map { it[AUTH_TOKEN] }
    val guestId: Flow<String?> = context.dataStore.data.map { it[GUEST_ID] }
    val profileId: Flow<Int?> = context.dataStore.data.map { it[PROFILE_ID] }
    val profileName: Flow<String?> = context.dataStore.data.map { it[PROFILE_NAME] }
    val profileAvatar: Flow<String?> = context.dataStore.data.map { it[PROFILE_AVATAR] }
    val isKids: Flow<Boolean> = context.dataStore.data.map { it[IS_KIDS] ?: false }
    val isMain: Flow<Boolean> = context.dataStore.data.map { it[IS_MAIN] ?: false }
    val onboardingCompleted: Flow<Boolean> = context.dataStore.data.map { it[ONBOARDING_COMPLETED] ?: false }
    val securityMode: Flow<Boolean> = context.dataStore.data.map { it[SECURITY_MODE] ?: false }
    
    val maintenanceMode: Flow<Boolean> = context.dataStore.data.map { it[MAINTENANCE_MODE] ?: false }
    val maintenanceTitle: Flow<String?> = context.dataStore.data.map { it[MAINTENANCE_TITLE] }
    val maintenanceDescription: Flow<String?> = context.dataStore.data.map { it[MAINTENANCE_DESCRIPTION] }
    
    val isCommentsEnabled: Flow<Boolean> = context.dataStore.data.map { it[COMMENTS_ENABLED] ?: false }
    // This flag defaults to true when absent, unlike the other feature flags, so channels count as
    // active until setAppSettings stores false.
    val isChannelsActive: Flow<Boolean> = context.dataStore.data.map { it[IS_CHANNELS_ACTIVE] ?: true }

    // Socials Flows
    val instagramUrl: Flow<String?> = context.dataStore.data.map { it[INSTAGRAM_URL] }
    val isInstagramActive: Flow<Boolean> = context.dataStore.data.map { it[INSTAGRAM_ACTIVE] ?: false }
    val telegramUrl: Flow<String?> = context.dataStore.data.map { it[TELEGRAM_URL] }
    val isTelegramActive: Flow<Boolean> = context.dataStore.data.map { it[TELEGRAM_ACTIVE] ?: false }
    val whatsappUrl: Flow<String?> = context.dataStore.data.map { it[WHATSAPP_URL] }
    val isWhatsappActive: Flow<Boolean> = context.dataStore.data.map { it[WHATSAPP_ACTIVE] ?: false }

    val appName: Flow<String?> = context.dataStore.data.map { it[APP_NAME] }
    val appVersion: Flow<String?> = context.dataStore.data.map { it[APP_VERSION] }
    // VPN and DNS blocking both default to true until setSecuritySettings has stored a value.
    val blockVpn: Flow<Boolean> = context.dataStore.data.map { it[BLOCK_VPN] ?: true }
    val blockDns: Flow<Boolean> = context.dataStore.data.map { it[BLOCK_DNS] ?: true }
    val planType: Flow<String?> = context.dataStore.data.map { it[PLAN_TYPE] }
    val hasPlan: Flow<Boolean> = context.dataStore.data.map { it[HAS_PLAN] ?: false }

    // Each Sync helper blocks the current thread with runBlocking until the first snapshot is
    // read, which can include reading the file from disk the first time.
    fun getAuthTokenSync(): String? = runBlocking { authToken.first() }
    fun getProfileIdSync(): Int? = runBlocking { profileId.first() }
    fun isKidsSync(): Boolean = runBlocking { isKids.first() }
    fun getGuestIdSync(): String? = runBlocking { guestId.first() }
    fun isVpnBlockedSync(): Boolean = runBlocking { blockVpn.first() }
    fun isDnsBlockedSync(): Boolean = runBlocking { blockDns.first() }
    fun getUserSync(): UserSessionState = runBlocking { sessionState.first() }

    // A new random UUID is written only when no guest ID is stored, so an existing one is kept.
    // Neither clearSession nor clearProfile removes it.
    suspend fun initializeGuestId() {
        val currentGuestId = context.dataStore.data.map { it[GUEST_ID] }.first()
        if (currentGuestId == null) {
            context.dataStore.edit { preferences ->
                preferences[GUEST_ID] = UUID.randomUUID().toString()
            }
        }
    }

    suspend fun saveAuthToken(token: String) {
        context.dataStore.edit { preferences ->
            preferences[AUTH_TOKEN] = token
        }
    }

    // All five profile keys are written in one edit, so a collector of sessionState never sees a
    // mix of old and new profile data.
    suspend fun saveProfile(id: Int, name: String, avatar: String?, isKids: Boolean, isMain: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PROFILE_ID] = id
            preferences[PROFILE_NAME] = name
            // A null avatar is stored as "", so profileAvatar emits "" instead of null for this
            // profile.
            preferences[PROFILE_AVATAR] = avatar ?: ""
            preferences[IS_KIDS] = isKids
            preferences[IS_MAIN] = isMain
        }
    }

    // Only the ID changes. The name, avatar and flags from any earlier profile stay as they were.
    suspend fun saveProfileId(id: Int) {
        context.dataStore.edit { preferences ->
            preferences[PROFILE_ID] = id
        }
    }

    suspend fun setOnboardingCompleted(completed: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[ONBOARDING_COMPLETED] = completed
        }
    }

    // A null plan type is stored as "free". For example, saveUserPlan(null, false) makes planType
    // emit "free" and hasPlan emit false.
    suspend fun saveUserPlan(planType: String?, hasPlan: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PLAN_TYPE] = planType ?: "free"
            preferences[HAS_PLAN] = hasPlan
        }
    }

    // The keys are removed instead of set to blank values, so profileId and profileName emit null
    // and isKids and isMain fall back to false. The auth token is left unchanged.
    suspend fun clearProfile() {
        context.dataStore.edit { preferences ->
            preferences.remove(PROFILE_ID)
            preferences.remove(PROFILE_NAME)
            preferences.remove(PROFILE_AVATAR)
            preferences.remove(IS_KIDS)
            preferences.remove(IS_MAIN)
        }
    }

    // Blocks the calling thread until the edit has been written.
    fun clearProfileSync() {
        runBlocking {
            clearProfile()
        }
    }

    suspend fun setSecurityMode(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[SECURITY_MODE] = enabled
        }
    }

    suspend fun setCommentsEnabled(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[COMMENTS_ENABLED] = enabled
        }
    }

    // All six social keys are replaced in one edit. A null URL is stored as "", while the active
    // flag is always stored as given.
    suspend fun setSocials(
        instagram: String?, isInstagramActive: Boolean,
        telegram: String?, isTelegramActive: Boolean,
        whatsapp: String?, isWhatsappActive: Boolean
    ) {
        context.dataStore.edit { preferences ->
            preferences[INSTAGRAM_URL] = instagram ?: ""
            preferences[INSTAGRAM_ACTIVE] = isInstagramActive
            preferences[TELEGRAM_URL] = telegram ?: ""
            preferences[TELEGRAM_ACTIVE] = isTelegramActive
            preferences[WHATSAPP_URL] = whatsapp ?: ""
            preferences[WHATSAPP_ACTIVE] = isWhatsappActive
        }
    }

    // The maintenance parameters have defaults, so a caller that passes only the first four
    // arguments switches maintenance off and blanks its title and description. For example,
    // setSecuritySettings(null, null, true, false) stores "Fynecine", "1.0.0", VPN blocking on,
    // DNS blocking off and maintenance off.
    suspend fun setSecuritySettings(
        appName: String?,
        appVersion: String?,
        blockVpn: Boolean,
        blockDns: Boolean,
        maintenanceMode: Boolean = false,
        maintenanceTitle: String? = null,
        maintenanceDescription: String? = null
    ) {
        context.dataStore.edit { preferences ->
            preferences[APP_NAME] = appName ?: "Fynecine"
            preferences[APP_VERSION] = appVersion ?: "1.0.0"
            preferences[BLOCK_VPN] = blockVpn
            preferences[BLOCK_DNS] = blockDns
            preferences[MAINTENANCE_MODE] = maintenanceMode
            preferences[MAINTENANCE_TITLE] = maintenanceTitle ?: ""
            preferences[MAINTENANCE_DESCRIPTION] = maintenanceDescription ?: ""
        }
    }

    suspend fun setAppSettings(isChannelsActive: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[IS_CHANNELS_ACTIVE] = isChannelsActive
        }
    }

    // A null list is stored as "[]", which the source Flows read back as an empty list.
    suspend fun setAutoEmbedSources(movies: List<PlayLink>?, series: List<PlayLink>?) {
        context.dataStore.edit { preferences ->
            preferences[AUTOEMBED_MOVIE_SOURCES] = movies?.let { adapter.toJson(it) } ?: "[]"
            preferences[AUTOEMBED_SERIE_SOURCES] = series?.let { adapter.toJson(it) } ?: "[]"
        }
    }

    // Builds a SettingsResponse from the stored ads keys and passes null for every field this
    // class does not store. The defaults here match those in setAdsSettings. The AdMob and custom
    // media fields differ: a value saved as null is stored as "" and reads back as "", while a key
    // never written reads back as null.
    val adsSettings: Flow<SettingsResponse> = context.dataStore.data.map { preferences ->
        SettingsResponse(
            appName = preferences[APP_NAME] ?: "Fynecine",
            customMessage = null, customMessageStatus = null, forceLogin = null, showOnboarding = null,
            updateType = null, updateStatus = null, updateUrl = null, updateSkippable = null,
            versionCode = null, updateFeatures = null, securityMode = null,
            appVersion = preferences[APP_VERSION] ?: "1.0.0",
            adsBannerStatus = preferences[ADS_BANNER_STATUS] ?: false,
            adsBannerType = preferences[ADS_BANNER_TYPE] ?: "admob",
            adsInterstitialStatus = preferences[ADS_INTERSTITIAL_STATUS] ?: false,
            adsInterstitialType = preferences[ADS_INTERSTITIAL_TYPE] ?: "admob",
            adsNativeStatus = preferences[ADS_NATIVE_STATUS] ?: false,
            adsRewardedStatus = preferences[ADS_REWARDED_STATUS] ?: false,
            admobBannerId = preferences[ADMOB_BANNER_ID],
            admobInterstitialId = preferences[ADMOB_INTERSTITIAL_ID],
            admobNativeId = preferences[ADMOB_NATIVE_ID],
            admobRewardedId = preferences[ADMOB_REWARDED_ID],
            customBannerImage = preferences[CUSTOM_BANNER_IMAGE],
            customBannerLink = preferences[CUSTOM_BANNER_LINK],
            customInterstitialType = preferences[CUSTOM_INTERSTITIAL_TYPE] ?: "image",
            customInterstitialMedia = preferences[CUSTOM_INTERSTITIAL_MEDIA],
            customInterstitialLink = preferences[CUSTOM_INTERSTITIAL_LINK],
            interstitialInterval = preferences[INTERSTITIAL_INTERVAL] ?: 3,
            maintenanceMode = preferences[MAINTENANCE_MODE] ?: false,
            maintenanceTitle = preferences[MAINTENANCE_TITLE],
            maintenanceDescription = preferences[MAINTENANCE_DESCRIPTION]
        )
    }

    // Blocks the calling thread until the first snapshot is read, the same as the other Sync
    // helpers.
    fun getAdsSettingsSync(): SettingsResponse = runBlocking { adsSettings.first() }

    // appName and appVersion fall back to the value already stored before using the built-in
    // default, so a null field keeps the earlier value. Every other field here is overwritten each
    // time. For example, if the stored appName is "X" and settings.appName is null, "X" is kept,
    // while a null adsBannerStatus resets the banner to false even if it was true before. This
    // function does not touch the maintenance keys.
    suspend fun setAdsSettings(settings: SettingsResponse) {
        context.dataStore.edit { preferences ->
            preferences[APP_NAME] = settings.appName ?: preferences[APP_NAME] ?: "Fynecine"
            preferences[APP_VERSION] = settings.appVersion ?: preferences[APP_VERSION] ?: "1.0.0"
            // Each boolean and type falls back to the same default that adsSettings uses when
            // reading.
            preferences[ADS_BANNER_STATUS] = settings.adsBannerStatus ?: false
            preferences[ADS_BANNER_TYPE] = settings.adsBannerType ?: "admob"
            preferences[ADS_INTERSTITIAL_STATUS] = settings.adsInterstitialStatus ?: false
            preferences[ADS_INTERSTITIAL_TYPE] = settings.adsInterstitialType ?: "admob"
            preferences[ADS_NATIVE_STATUS] = settings.adsNativeStatus ?: false
            preferences[ADS_REWARDED_STATUS] = settings.adsRewardedStatus ?: false
            
            preferences[ADMOB_BANNER_ID] = settings.admobBannerId ?: ""
            preferences[ADMOB_INTERSTITIAL_ID] = settings.admobInterstitialId ?: ""
            preferences[ADMOB_NATIVE_ID] = settings.admobNativeId ?: ""
            preferences[ADMOB_REWARDED_ID] = settings.admobRewardedId ?: ""

            preferences[CUSTOM_BANNER_IMAGE] = settings.customBannerImage ?: ""
            preferences[CUSTOM_BANNER_LINK] = settings.customBannerLink ?: ""

            preferences[CUSTOM_INTERSTITIAL_TYPE] = settings.customInterstitialType ?: "image"
            preferences[CUSTOM_INTERSTITIAL_MEDIA] = settings.customInterstitialMedia ?: ""
            preferences[CUSTOM_INTERSTITIAL_LINK] = settings.customInterstitialLink ?: ""
            // When the interval is null, 3 is stored, which matches the read default in
            // adsSettings.
            preferences[INTERSTITIAL_INTERVAL] = settings.interstitialInterval ?: 3
        }
    }

    // Logs the user out by blanking the auth token rather than removing it. sessionState still
    // reports logged out because isNullOrEmpty treats "" as empty.
    suspend fun clearSession() {
        context.dataStore.edit { preferences ->
            preferences[AUTH_TOKEN] = ""
            // The profile id is removed, as clearProfile does, so profileId emits null and the app
            // goes on as a guest; authToken emits "". GUEST_ID is untouched by both.
            preferences.remove(PROFILE_ID)
            // Unlike clearProfile, the name and avatar are set to "" rather than removed, so
            // profileName emits "" instead of null after a logout.
            preferences[PROFILE_NAME] = ""
            preferences[PROFILE_AVATAR] = ""
            preferences[IS_KIDS] = false
            preferences[IS_MAIN] = false
            // Security mode is switched off on logout, while the app, ads and social settings are
            // kept.
            preferences[SECURITY_MODE] = false
        }
    }

    // Lazily creates one shared instance using double-checked locking.
    companion object {
        @Volatile
        private var INSTANCE: SessionManager? = null

        fun getInstance(context: Context): SessionManager =
            INSTANCE ?: synchronized(this) {
                // The check is repeated inside the lock, so two threads racing past the first null
                // check still create only one instance. The application context is kept so the
                // singleton does not hold a reference to an Activity.
                INSTANCE ?: SessionManager(context.applicationContext).also { INSTANCE = it }
            }
    }
}
