/*
 * Wraps ApiService calls for login, registration, password reset, profiles, notifications and
 * devices, keeps the auth token and active profile in SessionManager, and caches the signed-in
 * user as JSON under the key "user_me" in CacheDao. Two StateFlows hold the in-memory user and
 * profile. getMeSync and getMe both read and write that cache entry and push fresh results into
 * currentUser. logout clears the token, the whole cache and both flows.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.api.ApiService
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.local.db.dao.CacheDao
import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.AuthResponse
import com.norlarel.fynecine.data.model.CreateProfileRequest
import com.norlarel.fynecine.data.model.DeviceItem
import com.norlarel.fynecine.data.model.NotificationResponse
import com.norlarel.fynecine.data.model.Profile
import com.norlarel.fynecine.data.model.UpdateProfileRequest
import com.norlarel.fynecine.data.model.UserMe
import com.norlarel.fynecine.utils.RepositoryUtils
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class AuthRepository(
    private val apiService: ApiService,
    private val sessionManager: SessionManager,
    private val cacheDao: CacheDao,
    private val moshi: Moshi
) {
    /**
     * Public mutable flag that starts false; nothing in this class reads or changes it.
     */
    var wasKickedByLock = false

    /**
     * getMe reaches the cache and Moshi through this helper rather than through the constructor
     * fields.
     */
    private val repositoryUtils = RepositoryUtils(cacheDao, moshi)

    /**
     * 10 minutes is 600000 ms, so an entry written at time t expires at t + 600000.
     */
    private val TTL_USER = TimeUnit.MINUTES.toMillis(10)

    // ── Shared state ──────────────────────────────────────────────────────────────
    private val _currentUser = MutableStateFlow<UserMe?>(null)
    /**
     * Read-only view; getMeSync, getMe (on Success only), updateCurrentUser and logout write the
     * backing value.
     */
    val currentUser: StateFlow<UserMe?> = _currentUser.asStateFlow()

    private val _currentProfile = MutableStateFlow<Profile?>(null)
    /**
     * Set only by updateCurrentProfile and logout; saveActiveProfile does not touch it.
     */
    val currentProfile: StateFlow<Profile?> = _currentProfile.asStateFlow()

    // ── Auth ──────────────────────────────────────────────────────────────────────

    suspend fun login(login: String, password: String, deviceId: String, deviceName: String, deviceType: String): AuthResponse {
        // If the call throws, no token is saved and the exception reaches the caller.
        val res = apiService.login(mapOf("login" to login, "password" to password, "device_uuid" to deviceId, "device_name" to deviceName, "device_type" to deviceType))
        sessionManager.saveAuthToken(res.token)
        return res
    }

    suspend fun register(
        name: String,
        username: String,
        email: String,
        password: String,
        deviceId: String,
        deviceName: String,
        deviceType: String
    ): AuthResponse {
        val res = apiService.register(
            mapOf(
                "name" to name,
                "username" to username,
                "email" to email,
                "password" to password,
                "password_confirmation" to password,
                "device_uuid" to deviceId,
                "device_name" to deviceName,
                "device_type" to deviceType
            )
        )
        // The password is sent as both password and password_confirmation, so the two always
        // match.
        sessionManager.saveAuthToken(res.token)
        return res
    }

    suspend fun logout() {
        // A failed server logout is swallowed so the local cleanup below still runs.
        try { apiService.logout() } catch (e: Exception) { /* ignore */ }
        sessionManager.clearSession()
        // Deletes every cache entry, not just "user_me".
        cacheDao.clearAll()
        _currentUser.value = null
        _currentProfile.value = null
    }

    // ── My Data ───────────────────────────────────────────────────────────────────

    suspend fun getMeSync(forceRefresh: Boolean = false): UserMe {
        // The cache counts only while expiresAt is strictly greater than now. A parse error or
        // null result falls through to the network.
        if (!forceRefresh) {
            val cached = cacheDao.get("user_me")
            if (cached != null && cached.expiresAt > System.currentTimeMillis()) {
                try {
                    val user = moshi.adapter(UserMe::class.java).fromJson(cached.data)
                    if (user != null) {
                        _currentUser.value = user
                        return user
                    }
                } catch (e: Exception) {
                    // ignore cache parse error
                }
            }
        }

        // Network errors propagate to the caller; there is no fallback to a stale cache.
        val user = apiService.getMe()
        val json = moshi.adapter(UserMe::class.java).toJson(user)
        val now = System.currentTimeMillis()
        cacheDao.insert(
            CacheEntity(
                key = "user_me",
                data = json,
                expiresAt = now + TTL_USER
            )
        )
        _currentUser.value = user
        return user
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun getMe(forceRefresh: Boolean = false): Flow<Resource<UserMe>> = flow {
        // Cached data is emitted first even when expired. For example, with an entry two minutes
        // past expiry, the flow emits Success from the cache, then fetches, then emits Success
        // with the new data or Error carrying the stale user.
        val cacheEntity = repositoryUtils.cacheDao.get("user_me")
        val now = System.currentTimeMillis()
        var cachedData: UserMe? = null

        if (cacheEntity != null) {
            try {
                val adapter = repositoryUtils.moshi.adapter<UserMe>()
                cachedData = adapter.fromJson(cacheEntity.data)
            } catch (e: Exception) {
                // java.util.concurrent.CancellationException is the type coroutine cancellation
                // uses on the JVM, so it is rethrown to keep cancellation working.
                if (e is CancellationException) throw e
            }
            // Outside the try, so a collector's exception is not taken as a parse error.
            if (cachedData != null) emit(Resource.Success(cachedData, isFromCache = true))
        }

        // This check is inclusive (now <= expiresAt), unlike getMeSync's strict check. At exactly
        // expiresAt, getMe keeps the cache while getMeSync refetches.
        val isCacheValid = cacheEntity != null && now <= cacheEntity.expiresAt
        if (forceRefresh || !isCacheValid || cachedData == null) {
            // Loading is emitted only when nothing has been shown yet, so a stale-but-readable
            // user is not replaced by a spinner.
            if (cachedData == null) emit(Resource.Loading)
            val apiData = try {
                val apiData = apiService.getMe()
                val adapter = repositoryUtils.moshi.adapter<UserMe>()
                val json = adapter.toJson(apiData)
                // The stored entry takes now as its third field and now + TTL_USER as its expiry.
                repositoryUtils.cacheDao.insert(CacheEntity("user_me", json, now, now + TTL_USER))
                apiData
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // The Error carries cachedData, which may be null, so collectors can keep showing
                // the old user. The fallback message is used when the exception has none.
                // Returning ends the flow without a Success.
                emit(Resource.Error(e.message ?: "Erro de conexão", cachedData))
                return@flow
            }
            // Outside the try, so a collector's exception is not taken as a network error.
            emit(Resource.Success(apiData, isFromCache = false))
        }
    }.onEach { result ->
        if (result is Resource.Success) _currentUser.value = result.data
    }

    // ── Profiles ──────────────────────────────────────────────────────────────────

    suspend fun getProfiles(): List<Profile> = apiService.getProfiles()

    suspend fun createProfile(name: String, isKids: Boolean = false, pin: String? = null, avatar: String? = null): Profile =
        apiService.createProfile(CreateProfileRequest(name, isKids, pin, avatar))

    /**
     * UpdateProfileRequest takes name, isKids, pin, avatar, an order that differs from this
     * method's parameters; a null field is passed through as is.
     */
    suspend fun updateProfile(id: Int, name: String?, avatar: String?, pin: String?, isKids: Boolean? = null): Profile =
        apiService.updateProfile(id, UpdateProfileRequest(name, isKids, pin, avatar))

    suspend fun deleteProfile(id: Int, pin: String? = null): Map<String, Any> {
        val body = mutableMapOf<String, String>()
        // The "pin" key is added only when a pin is given; otherwise an empty body is sent.
        pin?.let { body["pin"] = it }
        return apiService.deleteProfile(id, body)
    }

    /**
     * The response value is ignored. Success means any non-throwing call, and any exception, wrong
     * pin or network failure alike, yields false.
     */
    suspend fun verifyPin(profileId: Int, pin: String): Boolean {
        return try {
            apiService.verifyPin(profileId, mapOf("pin" to pin))
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A null name becomes "Perfil" and null flags become false. Only the session is updated, not
     * currentProfile.
     */
    suspend fun saveActiveProfile(profile: Profile) {
        sessionManager.saveProfile(
            id = profile.id,
            name = profile.name ?: "Perfil",
            avatar = profile.avatar,
            isKids = profile.isKids == true,
            isMain = profile.isMain == true
        )
    }

    /**
     * A null or empty stored token counts as logged out.
     */
    fun isLoggedIn(): Boolean = !sessionManager.getAuthTokenSync().isNullOrEmpty()

    fun getActiveProfileId(): Int? = sessionManager.getProfileIdSync()

    /**
     * A getter, so each access reads sessionManager.profileId anew.
     */
    val activeProfileIdFlow get() = sessionManager.profileId

    // ── Notifications ─────────────────────────────────────────────────────────────

    suspend fun getNotifications(): NotificationResponse = apiService.getNotifications()

    suspend fun markNotificationAsRead(id: Int) { apiService.markNotificationAsRead(id) }

    suspend fun markAllNotificationsAsRead() { apiService.markAllNotificationsAsRead() }

    /**
     * The device type is always sent as "android", whatever the token's origin.
     */
    suspend fun registerFcmToken(token: String): Map<String, Any> =
        apiService.registerFcmToken(mapOf("device_token" to token, "device_type" to "android"))

    // ── Devices ───────────────────────────────────────────────────────────────────

    suspend fun getDevices(): List<DeviceItem> =
        apiService.getDevices().data ?: emptyList()

    suspend fun deleteDevice(id: Int): Map<String, Any> = apiService.deleteDevice(id)

    // ── State helpers ─────────────────────────────────────────────────────────────

    fun updateCurrentUser(user: UserMe) { _currentUser.value = user }

    fun updateCurrentProfile(profile: Profile?) { _currentProfile.value = profile }

    suspend fun forgotPassword(email: String) = apiService.forgotPassword(mapOf("email" to email))

    suspend fun verifyCode(email: String, code: String) = apiService.verifyCode(mapOf("email" to email, "code" to code))

    /**
     * As in register, the one password fills both password and password_confirmation.
     */
    suspend fun resetPassword(email: String, code: String, password: String) = apiService.resetPassword(mapOf(
        "email" to email,
        "code" to code,
        "password" to password,
        "password_confirmation" to password
    ))

    /**
     * Hands out the underlying ApiService, so callers can make calls that skip this repository's
     * caching and state updates.
     */
    fun apiService(): ApiService = apiService
}
