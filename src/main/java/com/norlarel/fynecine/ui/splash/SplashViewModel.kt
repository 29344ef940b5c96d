/*
 * Decides which screen the app opens on at launch and drives the optional in-app update download.
 * Construction calls checkSession, which launches one coroutine. Offline devices go to downloads
 * or an offline screen. Otherwise server settings are fetched, cached into SessionManager, then
 * checked in order for maintenance, a pending update, token, VPN and private DNS blocks, and
 * finally onboarding, login and profile state. Results are published through StateFlows the UI
 * observes: an update offer parks the flow in _updateInfo until proceedAfterUpdate resumes it, and
 * the download path polls UpdateManager each second and installs the file when it finishes.
 */
package com.norlarel.fynecine.ui.splash

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.model.SettingsResponse
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.data.repository.DownloadRepository
import com.norlarel.fynecine.utils.SecurityUtils
import com.norlarel.fynecine.utils.UpdateManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashViewModel(
    private val contentRepository: ContentRepository,
    private val authRepository: AuthRepository,
    private val downloadRepository: DownloadRepository,
    private val sessionManager: SessionManager,
    private val context: Context
) : ViewModel() {

    /**
     * Starts as Loading and stays there while an update offer is pending; every other branch of
     * the launch check ends by writing one final destination here.
     */
    private val _destination = MutableStateFlow<SplashDestination>(SplashDestination.Loading)
    val destination: StateFlow<SplashDestination> = _destination

    /**
     * Non-null only while an update offer waits for the user; proceedAfterUpdate clears it.
     */
    private val _updateInfo = MutableStateFlow<SettingsResponse?>(null)
    val updateInfo: StateFlow<SettingsResponse?> = _updateInfo

    /**
     * Filled from settings only on the non-maintenance path, so this and the version stay null
     * when maintenance mode ends the check.
     */
    private val _appName = MutableStateFlow<String?>(null)
    val appName: StateFlow<String?> = _appName

    private val _appVersion = MutableStateFlow<String?>(null)
    val appVersion: StateFlow<String?> = _appVersion

    // Download state
    private val _downloadProgress = MutableStateFlow(0)
    val downloadProgress: StateFlow<Int> = _downloadProgress

    private val _isDownloading = MutableStateFlow(false)
    val isDownloading: StateFlow<Boolean> = _isDownloading

    /**
     * -1 means no download is tracked; cancelUpdateDownload tests for it and restores it.
     */
    private var currentDownloadId: Long = -1L
    private val updateManager = UpdateManager(context)
    /**
     * The same file name is passed to both the download and the install step, so both address the
     * same file.
     */
    private val APK_NAME = "update.apk"

    /**
     * Lets checkSession tell a started check from none; nothing here ever clears it.
     */
    private var checkJob: Job? = null

    init {
        checkSession()
    }

    /**
     * Checks the server's settings and the session and picks the destination; a check already
     * running or done is not started again.
     */
    fun checkSession(activity: Activity? = null) {
        // Because init already calls this, a later call from the screen finds checkJob set and
        // does nothing.
        if (checkJob == null) checkJob = checkSettingsAndNavigate()
    }

    private fun checkSettingsAndNavigate(): Job =
        viewModelScope.launch {
            // 1. Check Network
            if (!isNetworkAvailable()) {
                // Without a network, settings are never fetched, and completed downloads alone
                // decide between the downloads screen and the offline screen.
                val hasLocalDownloads = downloadRepository.hasCompletedDownloads()
                _destination.value = if (hasLocalDownloads) SplashDestination.Downloads else SplashDestination.OfflineNoDownloads
                return@launch
            }

            // Any exception thrown in this block lands in the catch below, including those from
            // the session writes and the onboarding read in proceedWithNavigation, not only the
            // settings request.
            try {
                // 2. Fetch Settings
                val settings = contentRepository.getSettings(System.currentTimeMillis())

                // 3. Maintenance Check
                if (settings.maintenanceMode == true) {
                    // Maintenance is stored as true directly, with null VPN and DNS flags read as
                    // false, so later screens can show the maintenance title and description.
                    sessionManager.setSecuritySettings(
                        settings.appName, settings.appVersion, 
                        settings.blockVpn ?: false, settings.blockDns ?: false, true,
                        settings.maintenanceTitle, settings.maintenanceDescription
                    )
                    _destination.value = SplashDestination.Maintenance
                    return@launch
                }

                _appName.value = settings.appName
                _appVersion.value = settings.appVersion
                // Null server flags fall back to defaults: security mode off, comments on, and
                // below, channels and each social link active.
                sessionManager.setSecurityMode(settings.securityMode ?: false)
                sessionManager.setCommentsEnabled(settings.commentsStatus ?: true)
                sessionManager.setSecuritySettings(
                    settings.appName, settings.appVersion, 
                    settings.blockVpn ?: false, settings.blockDns ?: false, settings.maintenanceMode ?: false,
                    settings.maintenanceTitle, settings.maintenanceDescription
                )
                
                // --- Store Global Configs ---
                sessionManager.setAppSettings(settings.isChannelsActive ?: true)
                sessionManager.setAutoEmbedSources(settings.movieSources, settings.serieSources)
                sessionManager.setAdsSettings(settings)
                sessionManager.setSocials(settings.instagramUrl, settings.isInstagramActive ?: true, settings.telegramUrl, settings.isTelegramActive ?: true, settings.whatsappUrl, settings.isWhatsappActive ?: true)
                
                // --- PRIORITY 1: Update Check ---
                val latestVersionCode = settings.versionCode ?: 0
                val updateType = settings.updateType ?: "none"
                
                // An update is offered only when the status flag is true, the type is not "none"
                // and the version code exceeds 10. For example, versionCode 12 with both of those
                // set parks the check here with the destination still Loading. A null versionCode
                // counts as 0 and never triggers an offer.
                if (settings.updateStatus == true && updateType != "none" && latestVersionCode > 10) {
                    _updateInfo.value = settings
                    // Halt execution here until proceedAfterUpdate() is called
                    return@launch 
                }

                // --- PRIORITY 2: Security Blocks ---
                if (settings.apiTokenKey != "YOUR_API_TOKEN_KEY") {
                    // The token key from settings must equal the constant compared here; otherwise
                    // the check stops at the restricted screen before the VPN and DNS checks run.
                    _destination.value = SplashDestination.Restricted("token")
                    return@launch
                }
                // Each block applies only when the server enables it and the device condition
                // holds, and the first match wins.
                if (settings.blockVpn == true && isVpnActive()) {
                    _destination.value = SplashDestination.Restricted("vpn")
                    return@launch
                }
                if (settings.blockDns == true && isPrivateDnsActive()) {
                    _destination.value = SplashDestination.Restricted("dns")
                    return@launch
                }

                // --- PRIORITY 3: Normal Navigation ---
                proceedWithNavigation(settings)

            } catch (e: Exception) {
                val hasLocalDownloads = downloadRepository.hasCompletedDownloads()
                // The device is online here, so a failed settings request means the server is down.
                _destination.value = if (hasLocalDownloads) SplashDestination.Downloads else SplashDestination.ServerOffline
            }
        }

    /**
     * Fetches settings again rather than reusing the earlier response, so current server values
     * decide the restrictions and navigation.
     */
    fun proceedAfterUpdate() {
        _updateInfo.value = null
        viewModelScope.launch {
            try {
                val settings = contentRepository.getSettings(System.currentTimeMillis())
                // Skipping the update skips none of the security blocks that follow it.
                val restriction = when {
                    settings.apiTokenKey != "YOUR_API_TOKEN_KEY" -> "token"
                    settings.blockVpn == true && isVpnActive() -> "vpn"
                    settings.blockDns == true && isPrivateDnsActive() -> "dns"
                    else -> null
                }
                if (restriction != null) _destination.value = SplashDestination.Restricted(restriction)
                else proceedWithNavigation(settings)
            } catch (e: Exception) {
                // Unlike the launch check, a failure here goes straight to ServerOffline without
                // looking at completed downloads.
                _destination.value = SplashDestination.ServerOffline
            }
        }
    }

    /**
     * Chooses among the onboarding, login, home and profile screens, and is reached only after
     * settings were fetched and every restriction passed.
     */
    private suspend fun proceedWithNavigation(settings: SettingsResponse) {
        val forceOnboarding = settings.showOnboarding ?: true
        // Takes the first value the stored flow emits instead of collecting it, so later changes
        // don't re-run this choice.
        val onboardingCompleted = sessionManager.onboardingCompleted.first()
        
        if (forceOnboarding && !onboardingCompleted) {
            _destination.value = SplashDestination.Onboarding
            return
        }

        val forceLogin = settings.forceLogin ?: false
        
        // Signed-out users see Login only when the server forces it; otherwise they reach Home
        // signed out.
        if (!authRepository.isLoggedIn()) {
            if (forceLogin) {
                _destination.value = SplashDestination.Login
            } else {
                _destination.value = SplashDestination.Home
            }
            return
        }

        try {
            // Get Main User
            val me = authRepository.getMeSync(true)
            
            // Save Plan status
            sessionManager.saveUserPlan(me.planType, me.hasPlan ?: false)
            
            // The current user and profile are updated only if both network calls succeed; any
            // failure falls to the catch.
            val profiles = authRepository.getProfiles()
            val lastProfileId = sessionManager.getProfileIdSync()
            // Despite its name, this holds the saved profile's index in the server list, or -1
            // when no id is saved or the id is not found.
            val profilesSize = profiles.indexOfFirst { lastProfileId != null && it.id == lastProfileId }
            val activeProfile = if (profilesSize != -1) profiles[profilesSize] else null

            val maxProfiles = me.maxProfiles ?: 2
            // A saved profile whose position is at or beyond the plan's limit is dropped. With the
            // default limit of 2, a profile at index 2 clears the saved choice, sets
            // wasKickedByLock and sends the user to Profiles.
            if (profilesSize != -1 && profilesSize >= maxProfiles) {
                sessionManager.clearProfile()
                authRepository.wasKickedByLock = true
                _destination.value = SplashDestination.Profiles
            } else {
                authRepository.updateCurrentUser(me)
                authRepository.updateCurrentProfile(activeProfile)

                // A saved id that is missing from the list still leads to Home, with a null
                // current profile.
                if (lastProfileId == null) {
                    _destination.value = SplashDestination.Profiles
                } else {
                    _destination.value = SplashDestination.Home
                }
            }
        } catch (e: Exception) {
            // Runs when the user or the profiles can't be loaded. Without forced login, the user
            // goes to downloads or Home. With forced login, offline users go to downloads or the
            // offline screen, while online users are logged out, have their content cache cleared
            // and go to Login.
            val hasLocalDownloads = downloadRepository.hasCompletedDownloads()
            if (!forceLogin) {
                _destination.value = if (hasLocalDownloads) SplashDestination.Downloads else SplashDestination.Home
            } else {
                if (!isNetworkAvailable()) {
                    _destination.value = if (hasLocalDownloads) SplashDestination.Downloads else SplashDestination.OfflineNoDownloads
                } else {
                    authRepository.logout()
                    contentRepository.clearCache()
                    _destination.value = SplashDestination.Login
                }
            }
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only Wi-Fi, cellular and Ethernet transports count as online; a missing network, missing
        // capabilities or any other transport returns false.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }

    private fun isVpnActive(): Boolean = SecurityUtils.isVpnActive(context)

    private fun isPrivateDnsActive(): Boolean {
        return try {
            // An unset Private DNS mode or "off" counts as inactive, and a failed read is treated
            // as inactive too.
            val mode = Settings.Global.getString(context.contentResolver, "private_dns_mode")
            mode != null && mode != "off"
        } catch (e: Exception) {
            false
        }
    }

    fun startUpdateDownload(url: String) {
        viewModelScope.launch {
            _isDownloading.value = true
            _downloadProgress.value = 0
            // The returned id is stored so that progress polling and cancelUpdateDownload refer to
            // this download.
            currentDownloadId = updateManager.startDownload(url, APK_NAME)
            
            // Progress loop
            while (_isDownloading.value) {
                delay(1000)
                val progress = updateManager.getDownloadProgress(currentDownloadId)
                _downloadProgress.value = progress
                
                if (updateManager.isDownloadFinished(currentDownloadId)) {
                    _isDownloading.value = false
                    // Progress is set to 100 before installing, so the UI shows completion
                    // whatever the last polled value was.
                    _downloadProgress.value = 100
                    updateManager.installApk(APK_NAME)
                    break
                }
            }
        }
    }

    fun cancelUpdateDownload() {
        // Does nothing when no download id is stored; otherwise it cancels that download and
        // resets the flag, progress and id.
        if (currentDownloadId != -1L) {
            updateManager.cancelDownload(currentDownloadId)
            _isDownloading.value = false
            _downloadProgress.value = 0
            currentDownloadId = -1L
        }
    }
}
