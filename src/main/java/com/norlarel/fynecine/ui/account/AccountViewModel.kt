/*
 * AccountViewModel keeps one AccountUiState in a StateFlow, and each action launches a coroutine
 * in viewModelScope that replaces that state with an updated copy. loadUser reads the session
 * flags, then collects getMe with forceRefresh and maps each Resource onto isLoading, user and
 * error. Coupon redemption and account updates call the API directly, set a success flag, then
 * call loadUser to refresh the user. Device actions use the shared isLoading flag, while the list
 * refresh has its own isRefreshingDevices flag. clearStatus resets the success flags and messages
 * once the UI has shown them.
 */
package com.norlarel.fynecine.ui.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.model.PixPaymentResponse
import com.norlarel.fynecine.data.model.Plan
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.utils.Resource

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.HttpException

class AccountViewModel(
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * The state starts with the repository's current user, so a cached user can be shown before
     * the refresh in loadUser finishes.
     */
    private val _state = MutableStateFlow(AccountUiState(user = authRepository.currentUser.value))
    val state: StateFlow<AccountUiState> = _state

    init {
        loadUser()
    }

    fun loadUser() {
        viewModelScope.launch {
            // The early loading flag and error reset apply only when no user is cached; a later
            // Resource.Loading emission sets isLoading either way.
            if (_state.value.user == null) {
                _state.value = _state.value.copy(isLoading = true, error = null)
            }
            // first() takes one snapshot of each session flow, so later changes to isMain or
            // securityMode are not reflected until loadUser runs again.
            val isMain = sessionManager.isMain.first()
            val isSecurity = sessionManager.securityMode.first()
            _state.value = _state.value.copy(isMain = isMain, isSecurityMode = isSecurity)
            // The Error branch keeps the previous user, so a failed refresh still shows the cached
            // user alongside the message.
            authRepository.getMe(forceRefresh = true).collect { resource ->
                when (resource) {
                    is Resource.Loading -> _state.value = _state.value.copy(isLoading = true)
                    is Resource.Success -> _state.value = _state.value.copy(
                        isLoading = false,
                        user = resource.data,
                        error = null
                    )
                    is Resource.Error -> _state.value = _state.value.copy(
                        isLoading = false,
                        error = resource.message
                    )
                }
            }
        }
    }

    /**
     * These two suspend calls leave the UI state alone, and any exception from the API reaches the
     * caller.
     */
    suspend fun getPlans(): List<Plan> = authRepository.apiService().getPlans()

    suspend fun createPixPayment(planId: Int): PixPaymentResponse = authRepository.apiService().createPixPayment(
        mapOf("plan_id" to planId)
    )

    fun redeemCoupon(code: String) {
        viewModelScope.launch {
            // couponSuccess goes back to false first so a second successful redeem is a new
            // false-to-true change that StateFlow observers see.
            _state.value = _state.value.copy(isLoading = true, error = null, couponSuccess = false)
            try {
                val response = authRepository.apiService().redeemCoupon(mapOf("code" to code))
                _state.value = _state.value.copy(
                    isLoading = false,
                    couponSuccess = true,
                    successMessage = response.message
                )
                // loadUser starts its own coroutine and is not awaited, so couponSuccess is
                // visible before the refreshed user arrives.
                loadUser()
            } catch (e: Exception) {
                // For an HTTP error, the text comes from the "message" field of the JSON error
                // body. If the body is null, is not JSON or lacks that key, the status code picks
                // a fixed text instead. For example, a 404 with an HTML body gives "Cupom inválido
                // ou inexistente.".
                val errorMsg = if (e is HttpException) {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        // Try to parse message from JSON
                        JSONObject(errorBody ?: "").getString("message")
                    } catch (inner: Exception) {
                        when (e.code()) {
                            403 -> "Cupom esgotado, inativo ou já resgatado."
                            404 -> "Cupom inválido ou inexistente."
                            else -> "Erro ao resgatar cupom."
                        }
                    }
                } else {
                    e.message ?: "Erro de conexão."
                }
                _state.value = _state.value.copy(isLoading = false, error = errorMsg)
            }
        }
    }

    fun updateAccount(name: String?, username: String?, email: String?, password: String?) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null, isSuccess = false)
            try {
                // Null or blank arguments are left out of the map. The password is sent twice,
                // once as its own confirmation.
                val updateData = mutableMapOf<String, String>()
                if (!name.isNullOrBlank()) updateData["name"] = name
                if (!username.isNullOrBlank()) updateData["username"] = username
                if (!email.isNullOrBlank()) updateData["email"] = email
                if (!password.isNullOrBlank()) {
                    updateData["password"] = password
                    updateData["password_confirmation"] = password
                }
                
                authRepository.apiService().updateAccount(updateData)
                // isSuccess reflects only the update call; the refresh that follows may still
                // report its own error.
                _state.value = _state.value.copy(isLoading = false, isSuccess = true)
                loadUser()
            } catch (e: Exception) {
                 _state.value = _state.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    fun clearStatus() {
        // isLoading, user and devices are left as they are.
        _state.value = _state.value.copy(error = null, isSuccess = false, couponSuccess = false, successMessage = null)
    }

    fun fetchDevices() {
        viewModelScope.launch {
            // The separate flag avoids setting the main isLoading. On failure, the previous device
            // list stays in place.
            _state.value = _state.value.copy(isRefreshingDevices = true)
            try {
                val list = authRepository.getDevices()
                _state.value = _state.value.copy(isRefreshingDevices = false, devices = list)
            } catch (e: Exception) {
                _state.value = _state.value.copy(isRefreshingDevices = false, error = e.message)
            }
        }
    }

    fun disconnectDevice(id: Int) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            try {
                authRepository.deleteDevice(id)
                // fetchDevices starts its own coroutine and is not awaited, so isLoading clears
                // and the message shows before the list refresh finishes. isRefreshingDevices tracks
                // that refresh separately.
                fetchDevices() // Refresh list
                // The successMessage field also carries this confirmation text.
                _state.value = _state.value.copy(isLoading = false, successMessage = "Dispositivo desconectado.")
            } catch (e: Exception) {
                 _state.value = _state.value.copy(isLoading = false, error = e.message)
            }
        }
    }
}
