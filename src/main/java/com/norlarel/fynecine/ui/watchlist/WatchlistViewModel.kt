/*
 * Holds the watchlist screen's state as a StateFlow, starting from the auth repository's cached
 * user and profile. Loading begins on construction: it checks login, reads the kids and
 * security-mode flags once from the session, then fetches the current user, resolves the active
 * profile and collects the watchlist into state. Logout flips a flag once the repository call
 * finishes.
 */
package com.norlarel.fynecine.ui.watchlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class WatchlistViewModel(
    private val contentRepository: ContentRepository,
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * The initial state takes whatever user and profile values the repository holds at
     * construction time, which may be null.
     */
    private val _state = MutableStateFlow(
        WatchlistUiState(
            user = authRepository.currentUser.value,
            profile = authRepository.currentProfile.value
        )
    )
    val state: StateFlow<WatchlistUiState> = _state

    init {
        load()
    }

    fun load() {
        if (!authRepository.isLoggedIn()) {
            // This replaces the whole state, dropping any cached user and profile, and reports a
            // fixed key rather than a message.
            _state.value = WatchlistUiState(isLoading = false, error = "login_required")
            return
        }
        viewModelScope.launch {
            // The spinner only turns on when neither a user nor a profile is cached; otherwise the
            // refresh runs behind the existing content.
            if (_state.value.user == null && _state.value.profile == null) {
                _state.value = _state.value.copy(isLoading = true, error = null)
            }

            // first() reads each session flag once, so later changes are not picked up until load
            // runs again.
            val isKids = sessionManager.isKids.first()
            val securityMode = sessionManager.securityMode.first()
            _state.value = _state.value.copy(isKids = isKids, isSecurityMode = securityMode)

            authRepository.getMe().collect { result ->
                if (result is Resource.Success) {
                    val user = result.data

                    try {
                        // Failures from the profile lookup or the watchlist fetch land in the
                        // catch below, which ends the spinner with the exception message.
                        val profileId = authRepository.getActiveProfileId()
                        val profiles = authRepository.getProfiles()
                        // Fall back to the first profile when the active one is not in the list
                        val profile = profiles.find { it.id == profileId } ?: profiles.firstOrNull()

                        // Success updates the state and an error ends the spinner with its message;
                        // Loading leaves it unchanged.
                        contentRepository.getWatchlist().collect { wlResult ->
                            if (wlResult is Resource.Error) {
                                _state.value = _state.value.copy(isLoading = false, error = wlResult.message)
                            } else if (wlResult is Resource.Success) {
                                _state.value = _state.value.copy(
                                    isLoading = false,
                                    items = wlResult.data,
                                    user = user,
                                    profile = profile,
                                    error = null,
                                )
                            }
                        }
                    } catch (e: Exception) {
                        _state.value = _state.value.copy(isLoading = false, error = e.message)
                    }
                } else if (result is Resource.Error) {
                    _state.value = _state.value.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            // This is set only after the repository logout has returned.
            _state.value = _state.value.copy(isLoggedOut = true)
        }
    }

    /**
     * This asks the repository directly on each call rather than reading the state.
     */
    fun isLoggedIn(): Boolean = authRepository.isLoggedIn()
}
