/*
 * Models what a genre screen can show: loading, an error message, or the genre with its
 * accumulated content and paging position.
 */
package com.norlarel.fynecine.ui.genre

import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.GenreInfo

sealed class GenreUiState {
    object Loading : GenreUiState()
    data class Success(
        val genre: GenreInfo,
        val content: List<ContentSummary>,
        val currentPage: Int,
        val lastPage: Int
    ) : GenreUiState()
    data class Error(val message: String) : GenreUiState()
}
