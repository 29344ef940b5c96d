/*
 * Loads a genre's content page by page from the repository and publishes it through state.
 * loadGenre switches to a new slug, clears the accumulated list and requests page 1; fetchPage
 * appends each later page to allContent, skips ids already present, and publishes a copy. Only
 * page 1 cancels the running request and shows Loading, so later pages keep the current list
 * visible.
 */
package com.norlarel.fynecine.ui.genre

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.repository.ContentRepository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class GenreViewModel(private val repository: ContentRepository) : ViewModel() {

    private val _state = MutableStateFlow<GenreUiState>(GenreUiState.Loading)
    val state: StateFlow<GenreUiState> = _state
    
    private var currentSlug: String? = null
    private val allContent = mutableListOf<ContentSummary>()
    private var fetchJob: Job? = null

    fun loadGenre(slug: String) {
        // A repeated call with the same slug does nothing, which keeps the pages already loaded.
        if (currentSlug != slug) {
            currentSlug = slug
            allContent.clear()
            fetchPage(1)
        }
    }

    fun fetchPage(page: Int) {
        val slug = currentSlug ?: return
        // Page 1 starts the list again, so a request still running for the old list is cancelled.
        if (page == 1) fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            if (page == 1) _state.value = GenreUiState.Loading
            try {
                val response = repository.getGenreContent(slug, page)
                
                if (page == 1) {
                    allContent.clear()
                }
                
                // Deduplicate content before appending
                val newItems = response.data.filter { newItem -> 
                    allContent.none { it.id == newItem.id } 
                }
                allContent.addAll(newItems)
                
                // Missing paging fields fall back to the requested page, so fetchPage(3) with
                // neither field gives currentPage 3 and lastPage 3.
                _state.value = GenreUiState.Success(
                    genre = response.genre,
                    content = allContent.toList(),
                    currentPage = response.currentPage ?: page,
                    lastPage = response.lastPage ?: page
                )
            } catch (e: Exception) {
                // Cancellation is rethrown so that a cancelled request ends without showing an
                // error.
                if (e is CancellationException) throw e
                _state.value = GenreUiState.Error(e.message ?: "Erro ao carregar gênero")
            }
        }
    }
}
