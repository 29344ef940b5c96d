/*
 * Drives a profile-picker screen by holding one ProfilesUiState in a state flow, and every action
 * replaces it with a modified copy. On creation it fetches the user, loads the avatar catalogue
 * and follows the session's security mode. Each accepted user result triggers a profile-list load.
 * Create, update and delete report back through isSuccess and error, which resetSelectionState
 * clears. Selecting a profile, with or without a PIN, first refetches the user from the network
 * and refuses any profile whose list position is at or beyond maxProfiles before saving it as
 * active.
 */
package com.norlarel.fynecine.ui.profiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.model.Profile
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ProfilesViewModel(
    private val authRepository: AuthRepository,
    private val contentRepository: ContentRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Only this class writes to it. Each update copies the current value, so fields set by other
     * coroutines survive.
     */
    private val _state = MutableStateFlow(ProfilesUiState())
    val state: StateFlow<ProfilesUiState> = _state

    init {
        // A forced refresh makes the first screen reflect server data rather than a cached user.
        // The three jobs run as separate coroutines with no ordering between them.
        loadUser(forceRefresh = true)
        loadAvatars()
        observeSecurityMode()
    }

    private fun observeSecurityMode() {
        viewModelScope.launch {
            // Collection lasts as long as viewModelScope, so isSecurityMode follows every change
            // of the session flag until the ViewModel is cleared.
            sessionManager.securityMode.collect { isSecurity ->
                _state.value = _state.value.copy(isSecurityMode = isSecurity)
            }
        }
    }

    fun loadUser(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // When no one is logged in, nothing is fetched and the state is left untouched.
            if (!authRepository.isLoggedIn()) {
                return@launch
            }
            // Error emissions are ignored here. loadProfiles runs once for each accepted Success,
            // so a non-forced call that receives both a cached and a fresh result loads the list
            // twice.
            authRepository.getMe(forceRefresh).collect { result ->
                if (result is Resource.Success) {
                    // Se for apenas cache no refresh forçado, ignoramos
                    if (forceRefresh && result.isFromCache) {
                        return@collect
                    }

                    val user = result.data
                    // If the user is null or has no limit, one profile is assumed.
                    val maxProfiles = user?.maxProfiles ?: 1
                    val wasKicked = authRepository.wasKickedByLock
                    // The flag is consumed: it is read once and cleared, so the premium dialog
                    // opens for this kick only and not on later reloads.
                    if (wasKicked) authRepository.wasKickedByLock = false
                    _state.value = _state.value.copy(
                        isLoading = false,
                        user = user,
                        maxProfiles = maxProfiles,
                        showPremiumDialog = wasKicked
                    )
                    loadProfiles()
                } else if (result is Resource.Loading && forceRefresh) {
                    _state.value = _state.value.copy(isLoading = true)
                }
            }
        }
    }

    fun loadProfiles() {
        viewModelScope.launch {
            // Clears earlier outcome flags so a stale error or success is not shown alongside the
            // new list.
            _state.value = _state.value.copy(isLoading = true, error = null, isLimitError = false, isSuccess = false)
            try {
                val profiles = authRepository.getProfiles()
                _state.value = _state.value.copy(isLoading = false, profiles = profiles)
            } catch (e: Exception) {
                _state.value = _state.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    fun loadAvatars() {
        viewModelScope.launch {
            try {
                // On failure, avatarCategories keeps whatever it held before.
                val avatars = authRepository.apiService().getAvatars()
                _state.value = _state.value.copy(avatarCategories = avatars)
            } catch (_: Exception) {
                // Silently fail
            }
        }
    }

    fun setTempAvatar(avatar: String?) {
        // The chosen avatar waits here until createProfile or updateProfile reads it and clears it
        // on success. Null means no avatar was picked.
        _state.value = _state.value.copy(selectedAvatar = avatar)
    }

    fun createProfile(name: String, isKids: Boolean, pin: String?) {
        viewModelScope.launch {
            _state.value = _state.value.copy(error = null, isLimitError = false, isSwitching = true)
            try {
                // Read at call time, so setTempAvatar must run first for the avatar to be sent.
                val avatarId = _state.value.selectedAvatar
                authRepository.createProfile(name, isKids, pin, avatarId)
                // loadUser launches its own coroutine, so isSuccess below is set before the
                // refreshed user and profiles arrive.
                loadUser(forceRefresh = true)
                _state.value = _state.value.copy(selectedAvatar = null, isSuccess = true, isSwitching = false)
            } catch (e: Exception) {
                // Any failure whose message contains "403" is taken for the plan's profile limit.
                val isLimitError = e.message?.contains("403") == true
                _state.value = _state.value.copy(
                    error = e.message,
                    isLimitError = isLimitError,
                    isSwitching = false
                )
            }
        }
    }

    fun updateProfile(id: Int, name: String?, isKids: Boolean?, pin: String?) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            try {
                val avatarId = _state.value.selectedAvatar
                // The avatar is the second argument here, unlike createProfile. The profile list
                // is not reloaded, so the caller must call loadProfiles to show the change.
                authRepository.updateProfile(id, name, avatarId, pin, isKids)
                _state.value = _state.value.copy(isLoading = false, selectedAvatar = null, isSuccess = true)
            } catch (e: Exception) {
                _state.value = _state.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    fun deleteProfile(id: Int, pin: String? = null) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            try {
                val body = mutableMapOf<String, String>()
                // The PIN goes in the request body only when one is given. With a null PIN an
                // empty map is sent.
                if (pin != null) body["pin"] = pin
                authRepository.apiService().deleteProfile(id, body)
                _state.value = _state.value.copy(isLoading = false, isSuccess = true)
            } catch (e: Exception) {
                // Any message containing "403" becomes a fixed PIN or permission text. Otherwise
                // the server message is shown, or a generic fallback if there is none.
                val errorMsg = if (e.message?.contains("403") == true) {
                    "PIN incorreto ou erro de permissão."
                } else {
                    e.message ?: "Erro ao excluir perfil"
                }
                _state.value = _state.value.copy(isLoading = false, error = errorMsg)
            }
        }
    }

    /**
     * index is the profile's position in the list, and it is compared with maxProfiles. Both
     * callbacks run inside the viewModelScope coroutine.
     */
    fun verifyPin(profile: Profile, index: Int, pin: String, onLocked: () -> Unit, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            try {
                val isValid = authRepository.verifyPin(profile.id, pin)
                if (isValid) {
                    _state.value = _state.value.copy(isLoading = false, isSwitching = true)

                    // 1. Atualiza usuário e trava SINCRONICAMENTE
                    val result = authRepository.getMe(forceRefresh = true).first {
                        (it is Resource.Success && !it.isFromCache) || it is Resource.Error
                    }
                    
                    // first suspends until a fresh network Success or an Error arrives, skipping
                    // Loading and cached results. On Error the lock check is skipped and the
                    // profile is still saved.
                    if (result is Resource.Success) {
                        val updatedUser = result.data
                        val maxProfiles = updatedUser?.maxProfiles ?: 1
                        // The current user and profile are updated before the lock check, so they
                        // change even when the profile turns out to be locked.
                        authRepository.updateCurrentUser(updatedUser)
                        authRepository.updateCurrentProfile(profile)

                        _state.value = _state.value.copy(user = updatedUser, maxProfiles = maxProfiles)

                        // Example: with maxProfiles = 2, index 2 (the third profile) gives 2 >= 2
                        // and calls onLocked, while index 1 continues.
                        if (index >= maxProfiles) {
                            _state.value = _state.value.copy(isSwitching = false)
                            onLocked()
                            return@launch // TRAVA IMEDIATA
                        }
                    }

                    // 2. Só salva e navega se estiver LIBERADO
                    authRepository.saveActiveProfile(profile)
                    contentRepository.invalidateProfileCache()

                    // Fixed pause before success is reported. isSwitching stays true afterward
                    // until resetSelectionState clears it.
                    delay(800)
                    _state.value = _state.value.copy(isPinVerified = true)
                    onSuccess()
                } else {
                    // A wrong PIN leaves isSwitching as it was, which is false unless an earlier
                    // switch set it.
                    _state.value = _state.value.copy(isLoading = false, error = "PIN incorreto. Tente novamente.")
                }
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    isLoading = false, 
                    error = e.message ?: "Erro ao verificar PIN",
                    isSwitching = false
                )
            }
        }
    }

    /**
     * This is the PIN-less version of verifyPin's flow. It never touches isLoading and has no
     * error branch, so only isSwitching marks progress.
     */
    fun selectProfile(profile: Profile, index: Int, onLocked: () -> Unit, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isSwitching = true)

            // 1. Sincroniza e trava ANTES de salvar
            val userResult = authRepository.getMe(forceRefresh = true).first {
                (it is Resource.Success && !it.isFromCache) || it is Resource.Error
            }
            
            if (userResult is Resource.Success) {
                val updatedUser = userResult.data
                val maxProfiles = updatedUser?.maxProfiles ?: 1
                authRepository.updateCurrentUser(updatedUser)
                authRepository.updateCurrentProfile(profile)

                if (index >= maxProfiles) {
                    _state.value = _state.value.copy(user = updatedUser, maxProfiles = maxProfiles, isSwitching = false)
                    onLocked()
                    return@launch // TRAVA IMEDIATA - Nada é salvo
                }
                _state.value = _state.value.copy(user = updatedUser, maxProfiles = maxProfiles)
            }

            authRepository.saveActiveProfile(profile)
            contentRepository.invalidateProfileCache()

            // This wait is longer than verifyPin's 800 ms. isSwitching is not reset, so it stays
            // true after onSuccess.
            delay(1000)
            onSuccess()
        }
    }

    fun showPremiumDialog() {
        _state.value = _state.value.copy(showPremiumDialog = true)
    }

    fun dismissPremiumDialog() {
        // wasKickedByLock was already cleared in loadUser, so a later reload does not reopen the
        // dialog.
        _state.value = _state.value.copy(showPremiumDialog = false)
    }

    fun resetSelectionState() {
        // Only the outcome flags are cleared. The user, profiles, avatars, selectedAvatar and
        // isLoading are kept.
        _state.value = _state.value.copy(
            error = null,
            isLimitError = false,
            isSuccess = false,
            isPinVerified = false,
            isSwitching = false
        )
    }
}
