/*
 * Holds the UI state for logging in, registering, the signed-in user and a three-step password
 * reset. Each action launches a coroutine in viewModelScope, calls AuthRepository and publishes
 * the outcome by replacing the value of a StateFlow. Failures become Portuguese messages chosen by
 * searching the exception message text. The reset steps must run in order: forgotPassword stores
 * the email, verifyResetCode stores the code, and resetPassword sends both with the new password.
 */
package com.norlarel.fynecine.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.model.UserMe
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AuthViewModel(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state

    private val _currentUser = MutableStateFlow<UserMe?>(null)
    val currentUser: StateFlow<UserMe?> = _currentUser

    /**
     * Runs after _state and _currentUser are initialized, since Kotlin runs initializers in
     * declaration order; loadUser only touches _currentUser.
     */
    init {
        loadUser()
    }

    // Password reset state
    private val _resetState = MutableStateFlow(ResetUiState())
    val resetState: StateFlow<ResetUiState> = _resetState

    fun loadUser() {
        viewModelScope.launch {
            // If the user is not logged in, nothing is fetched and currentUser keeps its current
            // value.
            if (authRepository.isLoggedIn()) {
                // Only Success results update currentUser; other results are ignored, so it keeps
                // its last known user, or null if none was ever loaded.
                authRepository.getMe().collect { res ->
                    if (res is Resource.Success) _currentUser.value = res.data
                }
            }
        }
    }

    fun login(loginField: String, password: String, deviceId: String, deviceName: String, deviceType: String) {
        viewModelScope.launch {
            // A whole new AuthUiState replaces the old one, so any previous error or success flag
            // is cleared while loading.
            _state.value = AuthUiState(isLoading = true)
            try {
                authRepository.login(loginField, password, deviceId, deviceName, deviceType)
                _state.value = AuthUiState(isSuccess = true)
            } catch (e: Exception) {
                // The first matching branch wins, so a message containing both "401" and "timeout"
                // shows the wrong-credentials text.
                val errorMsg = when {
                    e.message?.contains("401") == true -> "E-mail ou senha incorretos"
                    e.message?.contains("422") == true -> "Dados inválidos"
                    e.message?.contains("timeout") == true -> "Tempo esgotado. Verifique sua conexão"
                    else -> "Erro ao fazer login. Tente novamente"
                }
                _state.value = AuthUiState(error = errorMsg)
            }
        }
    }

    fun register(name: String, username: String, email: String, password: String, deviceId: String, deviceName: String, deviceType: String) {
        viewModelScope.launch {
            _state.value = AuthUiState(isLoading = true)
            try {
                authRepository.register(name, username, email, password, deviceId, deviceName, deviceType)
                _state.value = AuthUiState(isSuccess = true)
            } catch (e: Exception) {
                // As in login, "422" is checked before "403" and "timeout", so a message
                // containing several codes gets the 422 text.
                val errorMsg = when {
                    e.message?.contains("422") == true -> "E-mail ou usuário já em uso ou dados inválidos"
                    e.message?.contains("403") == true -> "Acesso negado"
                    e.message?.contains("timeout") == true -> "Tempo esgotado. Verifique sua conexão"
                    else -> "Erro ao cadastrar. Tente outro usuário/e-mail"
                }
                _state.value = AuthUiState(error = errorMsg)
            }
        }
    }

    fun forgotPassword(email: String) {
        viewModelScope.launch {
            // copy keeps the current step, email and code, and only marks loading and clears the
            // old error.
            _resetState.value = _resetState.value.copy(isLoading = true, error = null)
            try {
                authRepository.forgotPassword(email)
                // The step advances only on success, and the email is saved here because the next
                // two steps read it back.
                _resetState.value = _resetState.value.copy(step = ResetStep.CODE, isLoading = false, email = email)
            } catch (e: Exception) {
                // Both 422 and 404 produce the same not-registered message.
                _resetState.value = _resetState.value.copy(isLoading = false, error = when {
                    e.message?.contains("422") == true -> "E-mail não cadastrado"
                    e.message?.contains("404") == true -> "E-mail não cadastrado"
                    else -> "Erro ao enviar código. Tente novamente."
                })
            }
        }
    }

    fun verifyResetCode(code: String) {
        viewModelScope.launch {
            _resetState.value = _resetState.value.copy(isLoading = true, error = null)
            try {
                // Reads the email stored by forgotPassword, so it is only meaningful after that
                // call has succeeded.
                val email = _resetState.value.email
                authRepository.verifyCode(email, code)
                _resetState.value = _resetState.value.copy(step = ResetStep.NEW_PASSWORD, isLoading = false, code = code)
            } catch (e: Exception) {
                _resetState.value = _resetState.value.copy(isLoading = false, error = "Código inválido ou expirado")
            }
        }
    }

    fun resetPassword(password: String) {
        viewModelScope.launch {
            _resetState.value = _resetState.value.copy(isLoading = true, error = null)
            try {
                val st = _resetState.value
                // Sends the email and code saved by the two earlier steps together with the new
                // password.
                authRepository.resetPassword(st.email, st.code, password)
                _resetState.value = _resetState.value.copy(step = ResetStep.SUCCESS, isLoading = false)
            } catch (e: Exception) {
                _resetState.value = _resetState.value.copy(isLoading = false, error = "Erro ao redefinir senha. O código pode ter expirado.")
            }
        }
    }

    fun startResetFlow() {
        // Starts from a fresh state at the EMAIL step, dropping any email, code or error left from
        // an earlier attempt.
        _resetState.value = ResetUiState(step = ResetStep.EMAIL)
    }

    fun clearReset() {
        _resetState.value = ResetUiState()
    }

    fun clearError() {
        // Clears only the error and keeps isLoading and isSuccess as they are.
        _state.value = _state.value.copy(error = null)
    }
}
