/*
 * Loads TV channels page by page for the channel screen and publishes each step as a
 * TvChannelsUiState through uiState. Every load goes through loadData. The constructor runs it
 * once, onRefresh and selectCategory start again from the first page, and loadNextPage appends the
 * next page. Private fields keep the category slug, the channels collected so far and the
 * categories between calls. A reset rebuilds them and an append extends them, and each reset
 * cancels the job started before it.
 */
package com.norlarel.fynecine.ui.channels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.model.SettingsResponse
import com.norlarel.fynecine.data.model.TvCategory
import com.norlarel.fynecine.data.model.TvChannel
import com.norlarel.fynecine.data.model.UserMe
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.utils.Resource

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TvChannelsViewModel(
    private val repository: ContentRepository,
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager
) : ViewModel() {
    private val _uiState = MutableStateFlow<TvChannelsUiState>(TvChannelsUiState.Loading)
    val uiState: StateFlow<TvChannelsUiState> = _uiState

    /**
     * Exposes the session's ad settings as a StateFlow that starts at null and stops collecting
     * five seconds after the last subscriber leaves.
     */
    val adsSettings: StateFlow<SettingsResponse?> = sessionManager.adsSettings
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    private val _currentUser = MutableStateFlow<UserMe?>(null)
    val currentUser: StateFlow<UserMe?> = _currentUser

    private var allCategories = listOf<TvCategory>()
    /**
     * Holds every page fetched so far, joined in order. Every load reads currentCategorySlug, so
     * selectCategory must set it before loading.
     */
    private var currentChannels = listOf<TvChannel>()
    private var currentCategorySlug: String? = null
    private var loadJob: Job? = null

    init {
        loadData()
    }

    fun loadData(reset: Boolean = true, forceRefresh: Boolean = false) {
        // A reset replaces the list, so the load still running for the old one is cancelled.
        if (reset) loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A plain reset blanks the screen to Loading. A forced refresh keeps the list on
            // screen and only raises isRefreshing, and it changes nothing if the state is not
            // Success.
            if (reset && !forceRefresh) _uiState.value = TvChannelsUiState.Loading
            else if (reset && forceRefresh) {
                val current = _uiState.value
                if (current is TvChannelsUiState.Success) {
                    _uiState.value = current.copy(isRefreshing = true)
                }
            } else if (!reset) {
                val current = _uiState.value
                if (current is TvChannelsUiState.Success) {
                    _uiState.value = current.copy(isLoadingMore = true)
                }
            }
            
            try {
                if (reset) {
                    val catList = repository.getTvCategories()
                    allCategories = catList
                }
                
                // An append asks for the page after the last one shown, so currentPage 2 gives
                // page 3. Without a Success state it falls back to page 1.
                val page = if (reset) 1 else (_uiState.value as? TvChannelsUiState.Success)?.currentPage?.plus(1) ?: 1
                
                repository.getChannels(page, currentCategorySlug, forceRefresh = forceRefresh).collect { resource ->
                    when (resource) {
                        is Resource.Success -> {
                            val response = resource.data
                            if (reset) {
                                currentChannels = response.data
                            } else {
                                currentChannels = currentChannels + response.data
                            }
                            
                            // Fetch user data
                            if (authRepository.isLoggedIn() && reset) {
                                // The user is fetched only on a reset, inside the channel collect,
                                // so the Success state is not published until getMe completes.
                                authRepository.getMe().collect { meRes ->
                                    if (meRes is Resource.Success) {
                                        _currentUser.value = meRes.data
                                    }
                                }
                            }

                            _uiState.value = TvChannelsUiState.Success(
                                channels = currentChannels,
                                categories = allCategories,
                                selectedCategory = currentCategorySlug,
                                currentPage = response.currentPage,
                                lastPage = response.lastPage,
                                isRefreshing = false,
                                isLoadingMore = false
                            )
                        }
                        is Resource.Error -> {
                            // An error replaces the whole state, so channels already on screen are
                            // dropped.
                            _uiState.value = TvChannelsUiState.Error(resource.message)
                        }
                        is Resource.Loading -> {}
                    }
                }
            } catch (e: Exception) {
                // Cancellation caused by a newer reset is rethrown so it ends the coroutine
                // instead of showing an error.
                if (e is CancellationException) throw e
                _uiState.value = TvChannelsUiState.Error(e.message ?: "Erro ao carregar canais")
            }
        }
    }

    fun onRefresh() {
        loadData(reset = true, forceRefresh = true)
    }

    fun loadNextPage() {
        val current = _uiState.value as? TvChannelsUiState.Success ?: return
        // Skips while an append is running or once the last page is shown, so page 5 of 5 loads
        // nothing.
        if (!current.isLoadingMore && current.currentPage < current.lastPage) {
            loadData(reset = false)
        }
    }

    fun selectCategory(slug: String?) {
        currentCategorySlug = slug
        loadData()
    }
}
