/*
 * Runs searches from typed text. onQueryChanged updates the state at once and pushes the text into
 * _query, and the collector started in init waits for 400 ms without changes and drops texts
 * shorter than two characters before calling performSearch. performSearch runs the repository call
 * in searchJob and writes loading, results or error into the shared state.
 */
package com.norlarel.fynecine.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.repository.ContentRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchViewModel(private val repository: ContentRepository) : ViewModel() {

    private val _state = MutableStateFlow(SearchUiState())
    val state: StateFlow<SearchUiState> = _state

    private val _query = MutableStateFlow("")
    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            // Typing "ab" and then "abc" within 400 ms searches only "abc"; a lone "a" never
            // triggers a search.
            _query
                .debounce(400)
                .filter { it.length >= 2 }
                .collect { performSearch(it) }
        }
    }

    fun onQueryChanged(q: String) {
        _query.value = q
        // A non-blank edit keeps the old results visible until the debounced search replaces them.
        _state.update { it.copy(query = q, results = if (q.isBlank()) emptyList() else it.results) }
        // Blank queries never reach performSearch, so loading is reset and a running search dropped here.
        if (q.isBlank()) {
            searchJob?.cancel()
            _state.update { it.copy(isLoading = false, results = emptyList()) }
        }
    }

    private fun performSearch(query: String) {
        // A newer query replaces the search still running for an older one.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            try {
                val resp = repository.search(query)
                _state.update { it.copy(isLoading = false, results = resp.data) }
            } catch (e: Exception) {
                // Cancellation caused by a newer search is rethrown, so that coroutine ends
                // without setting an error.
                if (e is CancellationException) throw e
                _state.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }
}
