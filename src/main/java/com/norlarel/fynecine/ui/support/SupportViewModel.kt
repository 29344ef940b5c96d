/*
 * Exposes support topics and submission status as state flows, with work launched in
 * viewModelScope. fetchTopics toggles a loading flag around replacing the topic list. submitTicket
 * and submitRequest share one uiState, moving it to Loading and then to Success or Error. HTTP 429
 * gets a daily-limit message, and other HTTP codes go into both the message and errorCode.
 */
package com.norlarel.fynecine.ui.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlarel.fynecine.data.model.SupportTopic
import com.norlarel.fynecine.data.repository.SupportRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

class SupportViewModel(private val repository: SupportRepository) : ViewModel() {

    private val _uiState = MutableStateFlow<SupportUiState>(SupportUiState.Idle)
    /**
     * Read-only view, so only this class changes the state.
     */
    val uiState: StateFlow<SupportUiState> = _uiState

    private val _topics = MutableStateFlow<List<SupportTopic>>(emptyList())
    val topics: StateFlow<List<SupportTopic>> = _topics

    private val _isTopicsLoading = MutableStateFlow(false)
    val isTopicsLoading: StateFlow<Boolean> = _isTopicsLoading

    fun fetchTopics() {
        viewModelScope.launch {
            _isTopicsLoading.value = true
            try {
                _topics.value = repository.getSupportTopics()
            } catch (e: Exception) {
                // Failures are ignored; the current topics are kept
            } finally {
                // Runs on success and failure alike, so the loading flag is always cleared.
                _isTopicsLoading.value = false
            }
        }
    }

    fun submitTicket(topic: String, subtopic: String?, message: String) {
        viewModelScope.launch {
            _uiState.value = SupportUiState.Loading
            try {
                val result = repository.submitTicket(topic, subtopic, message)
                // Uses the response's message entry only when it is a String; a missing or
                // non-string value falls back to the fixed text.
                val successMsg = result["message"] as? String ?: "Enviado com sucesso!"
                _uiState.value = SupportUiState.Success(successMsg)
            } catch (e: HttpException) {
                // For example, a 500 response gives the generic text with (500) appended and
                // errorCode 500.
                val msg = when (e.code()) {
                    429 -> "Limite diário atingido. Tente novamente amanhã."
                    else -> "Erro ao enviar ticket (${e.code()})"
                }
                _uiState.value = SupportUiState.Error(msg, e.code())
            } catch (e: Exception) {
                // Non-HTTP failures carry no errorCode, and the exception's own message is used
                // when present.
                _uiState.value = SupportUiState.Error(e.message ?: "Erro ao enviar ticket")
            }
        }
    }

    fun submitRequest(type: String, title: String, year: String) {
        viewModelScope.launch {
            _uiState.value = SupportUiState.Loading
            try {
                val result = repository.submitRequest(type, title, year)
                val successMsg = result["message"] as? String ?: "Pedido enviado com sucesso!"
                _uiState.value = SupportUiState.Success(successMsg)
            } catch (e: HttpException) {
                val msg = when (e.code()) {
                    429 -> "Limite diário atingido. Tente novamente amanhã."
                    else -> "Erro ao enviar pedido (${e.code()})"
                }
                _uiState.value = SupportUiState.Error(msg, e.code())
            } catch (e: Exception) {
                _uiState.value = SupportUiState.Error(e.message ?: "Erro ao enviar pedido")
            }
        }
    }

    /**
     * Submissions never return to Idle themselves, so a Success or Error stays until this is
     * called.
     */
    fun resetState() {
        _uiState.value = SupportUiState.Idle
    }
}
