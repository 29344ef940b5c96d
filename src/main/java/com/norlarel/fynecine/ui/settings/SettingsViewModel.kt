package com.norlarel.fynecine.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlarel.fynecine.data.repository.ContentRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel para a tela de configurações
 * Gerencia o estado de carregamento das informações de configuração
 */
class SettingsViewModel(
    private val contentRepository: ContentRepository
) : ViewModel() {

    /**
     * StateFlow privado que mantém o estado atual da UI
     */
    private val _uiState = MutableStateFlow<SettingsUiState>(SettingsUiState.Loading)

    /**
     * StateFlow público exposto para a UI observar o estado
     */
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * Loading starts here, so the screen needs no call of its own to get its first result.
     */
    init {
        // Carrega as configurações automaticamente ao inicializar o ViewModel
        loadSettings()
    }

    /**
     * Carrega as informações de configuração
     *
     * Gerencia os seguintes estados:
     * - Loading: Durante o carregamento
     * - Success: Quando dados são carregados com sucesso
     * - Error: Quando ocorre algum erro
     */
    fun loadSettings() {
        // Overlapping calls are not cancelled, so whichever finishes last sets the state.
        viewModelScope.launch {
            // Resetting on every call means a retry from Error shows Loading again.
            _uiState.value = SettingsUiState.Loading
            try {
                // Passa o timestamp atual para a busca
                val timestamp = System.currentTimeMillis()
                val response = contentRepository.getSettings(timestamp)

                _uiState.value = SettingsUiState.Success(response)
            } catch (e: Exception) {
                _uiState.value = SettingsUiState.Error(
                    e.message ?: "Erro desconhecido"
                )
            }
        }
    }

    /**
     * Limpa o cache e remove as entradas expiradas
     */
    fun clearCache() {
        viewModelScope.launch {
            try {
                contentRepository.clearCache()
                // This runs only after clearCache returns. If either call throws, no reload
                // happens.
                contentRepository.cleanupExpiredCache()
                // Após limpar, recarrega os dados
                loadSettings()
            } catch (e: Exception) {
                // loadSettings launches its own coroutine, so its failures set Error there and
                // never reach this catch.
                _uiState.value = SettingsUiState.Error(
                    e.message ?: "Erro ao limpar cache"
                )
            }
        }
    }
}
