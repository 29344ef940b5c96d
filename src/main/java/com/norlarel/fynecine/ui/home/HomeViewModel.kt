/*
 * Backs the home screen by loading home or category pages, categories, settings, the current user,
 * a short TV channel list, event details and watch progress into StateFlows the UI observes. The
 * init block starts settings, user and category loading, watch-progress observation and a channel
 * gate, but not fetchHomeData, so uiState stays Loading until the UI calls it. fetchSettings
 * writes security mode and channel activation into SessionManager, whose flows are re-exposed here
 * and decide whether channels are fetched or cleared. filteredHomeState is uiState with event
 * sections removed while kids mode is on.
 */
package com.norlarel.fynecine.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.data.repository.WatchProgressRepository
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomeViewModel(
    private val repository: ContentRepository,
    private val authRepository: AuthRepository,
    private val watchProgressRepository: WatchProgressRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Set only by fetchHomeData. Once it holds Success, later Loading or Error resources do not
     * replace it; only a newer Success does.
     */
    private val _uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val uiState: StateFlow<HomeUiState> = _uiState

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    private val _channels = MutableStateFlow<List<com.norlarel.fynecine.data.model.TvChannel>>(emptyList())
    val channels: StateFlow<List<com.norlarel.fynecine.data.model.TvChannel>> = _channels

    private val _currentUser = MutableStateFlow<com.norlarel.fynecine.data.model.UserMe?>(null)
    val currentUser: StateFlow<com.norlarel.fynecine.data.model.UserMe?> = _currentUser

    private val _selectedEventDetails = MutableStateFlow<com.norlarel.fynecine.data.model.EventDetail?>(null)
    val selectedEventDetails: StateFlow<com.norlarel.fynecine.data.model.EventDetail?> = _selectedEventDetails
    
    private val _isEventLoading = MutableStateFlow(false)
    val isEventLoading: StateFlow<Boolean> = _isEventLoading

    private val _watchProgress = MutableStateFlow<List<WatchProgressEntity>>(emptyList())
    val watchProgress: StateFlow<List<WatchProgressEntity>> = _watchProgress

    private val _customMessage = MutableStateFlow<String?>(null)
    val customMessage: StateFlow<String?> = _customMessage

    private val _categories = MutableStateFlow<List<com.norlarel.fynecine.data.model.ContentCategory>>(emptyList())
    val categories: StateFlow<List<com.norlarel.fynecine.data.model.ContentCategory>> = _categories

    /**
     * WhileSubscribed(5000) keeps the SessionManager source collected for five seconds after the
     * last subscriber leaves. The init block collects this flow, isKids and isChannelsActive, so
     * those three stay active for the whole viewModelScope.
     */
    val isSecurityMode: StateFlow<Boolean> = sessionManager.securityMode
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), false)

    val isKids: StateFlow<Boolean> = sessionManager.isKids
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), false)

    val adsSettings: StateFlow<com.norlarel.fynecine.data.model.SettingsResponse?> = sessionManager.adsSettings
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), null)

    /**
     * Reads "free" until SessionManager emits its stored plan type.
     */
    val planType: StateFlow<String?> = sessionManager.planType
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), "free")

    val hasPlan: StateFlow<Boolean> = sessionManager.hasPlan
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), false)

    /**
     * Defaults to true, so the channel gate treats channels as active until SessionManager emits.
     */
    val isChannelsActive: StateFlow<Boolean> = sessionManager.isChannelsActive
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), true)

    /**
     * In kids mode, sections whose type is "events" are dropped from a Success state: sections
     * [hero, events, movies] become [hero, movies], and null sections stay null. Loading and Error
     * pass through unchanged.
     */
    val filteredHomeState: StateFlow<HomeUiState> = kotlinx.coroutines.flow.combine(_uiState, isKids) { state, kids ->
        if (state is HomeUiState.Success && kids) {
            val filteredSections = state.data.sections?.filter { it.type != "events" }
            state.copy(data = state.data.copy(sections = filteredSections))
        } else {
            state
        }
    }.stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), HomeUiState.Loading)

    /**
     * Each of these launches its own coroutine and returns at once, so their results may arrive in
     * any order.
     */
    init {
        fetchSettings()
        fetchUser()
        fetchCategories()
        observeWatchProgress()
        
        sessionManager.profileId
            .onEach { 
            }
            .launchIn(viewModelScope)

        isKids
            .onEach { 
            }
            .launchIn(viewModelScope)

        // Fetch channels only if conditions are met
        kotlinx.coroutines.flow.combine(isSecurityMode, isKids, isChannelsActive) { sec, kids, chans -> Triple(sec, kids, chans) }
            .onEach { (sec, kids, chans) ->
                if (!sec && !kids && chans) {
                    // The combined flow re-emits whenever any of the three values changes. Each
                    // passing emission starts a new channel fetch, e.g. (false, false, true).
                    // Turning on security or kids mode, or turning channels off, empties the list
                    // instead.
                    fetchChannels()
                } else {
                    _channels.value = emptyList()
                }
            }
            .launchIn(viewModelScope)


    }

    /**
     * Emits a (profile, guest) pair whenever either id changes. collectLatest cancels the previous
     * progress collection before it subscribes to the new list.
     */
    private fun observeWatchProgress() {
        viewModelScope.launch {
            sessionManager.profileId.combine(sessionManager.guestId) { pid, gid -> pid to gid }
                .collectLatest { (pid, gid) ->
                    val guestId = if (pid == null) gid else null
                    watchProgressRepository.getProgressList(pid, guestId).collect { progress ->
                        _watchProgress.value = progress
                    }
                }
        }
    }

    fun deleteWatchProgress(contentId: String, contentType: String) {
        viewModelScope.launch {
            // The active profile is read from AuthRepository when the call runs, not from the
            // profileId flow that observeWatchProgress uses.
            val profileId = authRepository.getActiveProfileId()
            watchProgressRepository.deleteProgress(contentId, contentType, profileId)
        }
    }

    fun clearAllWatchProgress() {
        viewModelScope.launch {
            val profileId = authRepository.getActiveProfileId()
            watchProgressRepository.clearAll(profileId)
        }
    }

    /**
     * A non-null categorySlug loads that category page instead of the home page. forceRefresh is
     * passed to the repository and also drives the refresh indicator.
     */
    fun fetchHomeData(forceRefresh: Boolean = false, categorySlug: String? = null) {
        viewModelScope.launch {
            if (forceRefresh) {
                _isRefreshing.value = true
                // Both calls launch their own coroutines, so they run alongside the page load and
                // do not delay it.
                fetchCategories() // Refresh categories too on pull-to-refresh
                fetchSettings()   // Refresh settings too on pull-to-refresh
            }
            val flow = if (categorySlug != null) {
                repository.getCategoryPage(categorySlug, forceRefresh)
            } else {
                repository.getHome(forceRefresh)
            }
            
            flow.collect { resource ->
                when (resource) {
                    is Resource.Loading -> {
                        // A forced refresh or already-loaded content keeps the current screen
                        // visible rather than showing a full loading state.
                        if (!forceRefresh && _uiState.value !is HomeUiState.Success) {
                            _uiState.value = HomeUiState.Loading
                        }
                    }
                    is Resource.Success -> {
                        _uiState.value = HomeUiState.Success(resource.data)
                        // A cached Success shows data at once but leaves the refresh indicator on
                        // until a non-cached result or an error arrives.
                        if (!resource.isFromCache) {
                            _isRefreshing.value = false
                        }
                        // Progress is synced from the backend only after fresh network data and
                        // only for a logged-in user.
                        if (!resource.isFromCache && isLoggedIn()) {
                            val profileId = authRepository.getActiveProfileId()
                            watchProgressRepository.syncFromBackend(profileId)
                        }
                    }
                    is Resource.Error -> {
                        _isRefreshing.value = false
                        // Existing content is kept on failure; the error state appears only when
                        // nothing has loaded yet.
                        if (_uiState.value !is HomeUiState.Success) {
                            _uiState.value = HomeUiState.Error(resource.message)
                        }
                    }
                }
            }
        }
    }

    private fun fetchUser() {
        viewModelScope.launch {
            // Login is checked once, when this runs during init. If the user is not logged in or
            // the call fails, currentUser stays null.
            if (isLoggedIn()) {
                authRepository.getMe().collect { resource ->
                    if (resource is Resource.Success) {
                        _currentUser.value = resource.data
                    }
                }
            }
        }
    }

    private fun fetchCategories() {
        viewModelScope.launch {
            try {
                val cats = repository.getCategories()
                _categories.value = cats
            } catch (e: Exception) {
                // Any failure leaves an empty category list rather than stale categories.
                _categories.value = emptyList()
            }
        }
    }

    fun loadEvent(id: Int) {
        viewModelScope.launch {
            // The finally block resets the loading flag on both success and failure.
            _isEventLoading.value = true
            try {
                val details = repository.getEventDetails(id)
                _selectedEventDetails.value = details
            } catch (e: Exception) {
                // Selection stays unchanged on failure
            } finally {
                _isEventLoading.value = false
            }
        }
    }

    fun clearEventSelection() {
        _selectedEventDetails.value = null
    }

    private fun fetchChannels() {
        viewModelScope.launch {
            repository.getChannels(page = 1).collect { resource ->
                if (resource is Resource.Success) {
                    // Only the first ten channels of page 1 are kept.
                    _channels.value = resource.data.data.take(10)
                }
            }
        }
    }

    fun toggleWatchlist(id: Int, type: String) {
        viewModelScope.launch {
            try {
                // Failures are ignored, and no state held by this ViewModel changes here.
                repository.toggleWatchlist(id, type)
            } catch (e: Exception) {
            }
        }
    }



    private fun fetchSettings() {
        viewModelScope.launch {
            try {
                val settings = repository.getSettings(System.currentTimeMillis())
                // Only non-null values are written, and SessionManager then feeds them back
                // through isSecurityMode and isChannelsActive into the channel gate.
                settings.securityMode?.let { sessionManager.setSecurityMode(it) }
                settings.isChannelsActive?.let { sessionManager.setAppSettings(it) }
                
                // Show custom message popup if active and not blank
                try {
                    // The message is set here but never cleared here. It stays until
                    // dismissCustomMessage runs, and an inactive or blank message leaves the
                    // current value in place.
                    if (settings.customMessageStatus == true && !settings.customMessage.isNullOrBlank()) {
                        _customMessage.value = settings.customMessage
                    }
                } catch (e: Exception) {
                    // Ignore custom message logic failure
                }
            } catch (e: Exception) {
                // Ignore non-critical error for settings logic
            }
        }
    }

    fun dismissCustomMessage() {
        _customMessage.value = null
    }

    /**
     * Evaluated on every call, so callers see the current login state.
     */
    fun isLoggedIn(): Boolean = authRepository.isLoggedIn()
}
