/*
 * Launches a watchlist toggle for one title through the repository, then copies the returned
 * inList flag into the current detail state.
 */
package com.norlarel.fynecine.ui.detail

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

fun DetailViewModel.toggleWatchlistAction(type: String, contentId: Int) {
        viewModelScope.launch {
            try {
                // The API names series "serie".
                val apiType = if (type == "series") "serie" else type
                // Any exception from this call or from the steps below is caught, and the state
                // stays as it was.
                val response = contentRepository.toggleWatchlist(contentId, apiType)
                try {
                    val updatedInList = response.inList
                    val currentState = _state.value
                    // Only the two success states carry inWatchlist, and any other state is
                    // written back unchanged.
                    val updatedState = when (currentState) {
                        is DetailUiState.MovieSuccess -> currentState.copy(inWatchlist = updatedInList)
                        is DetailUiState.SeriesSuccess -> currentState.copy(inWatchlist = updatedInList)
                        else -> currentState
                    }
                    _state.value = updatedState
                } catch (_: Exception) {
                }
            } catch (_: Exception) {
            }
        }
    }
