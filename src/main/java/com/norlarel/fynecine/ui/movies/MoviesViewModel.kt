/*
 * Keeps a paged movie list for the screen, loaded from the repository and driven by three input
 * flows: search text, genre and category. The init block combines them, debouncing only the search
 * text by 400 ms, and every change starts a fresh load from page 1. onRefresh and loadNextPage
 * read the current inputs directly instead. Each load collects the repository flow and folds
 * Loading, Success and Error into one state object.
 */
package com.norlarel.fynecine.ui.movies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MoviesViewModel(
    private val repository: ContentRepository
) : ViewModel() {

    private val _state = MutableStateFlow(MoviesUiState())
    val state: StateFlow<MoviesUiState> = _state

    private val _search = MutableStateFlow("")
    val search: StateFlow<String> = _search

    private val _selectedGenre = MutableStateFlow<String?>(null)
    val selectedGenre: StateFlow<String?> = _selectedGenre
    
    private val _categorySlug = MutableStateFlow<String?>(null)
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            // StateFlows always hold a value, so this emits once at start, about 400 ms later,
            // with a blank search and null genre. Setting a flow to the value it already holds
            // emits nothing, so reselecting the same genre does not reload.
            combine(
                _search.debounce(400),
                _selectedGenre,
                _categorySlug
            ) { search, genre, category ->
                Triple(search, genre, category)
            }.collect { (search, genre, category) ->
                loadMovies(reset = true, search = search.takeIf { it.isNotBlank() }, genre = genre, category = category)
            }
        }
    }

    fun initCategory(slug: String?) {
        // Changing the slug restarts the list from page 1 through the combine in init.
        _categorySlug.value = slug
    }

    private fun loadMovies(
        reset: Boolean = false,
        search: String? = null,
        genre: String? = null,
        category: String? = null,
        forceRefresh: Boolean = false
    ) {
        // A reset replaces the list, so the load still running for the old one is cancelled.
        if (reset) loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The page is read when the coroutine runs. With currentPage 2, a next-page load
            // requests page 3.
            val page = if (reset) 1 else _state.value.currentPage + 1
            repository.getMovies(page, search, genre, category = category, forceRefresh = forceRefresh)
                .collect { result ->
                    when (result) {
                        is Resource.Loading -> {
                            // First load clears the list, next pages and pull-to-refresh only set their own flag
                            if (reset && !forceRefresh) {
                                _state.update { it.copy(isLoading = true, items = emptyList()) }
                            } else if (!reset) {
                                _state.update { it.copy(isLoadingMore = true) }
                            } else if (forceRefresh) {
                                _state.update { it.copy(isRefreshing = true) }
                            }
                        }
                        is Resource.Success -> {
                            val data = result.data
                            // For example, 20 loaded items plus a 20-item next page gives 40.
                            val items = if (reset) data.data
                                        else _state.value.items + data.data
                            _state.update {
                                it.copy(
                                    isLoading = false,
                                    items = items,
                                    currentPage = data.currentPage,
                                    lastPage = data.lastPage,
                                    error = null,
                                    isLoadingMore = false,
                                    isRefreshing = false
                                )
                            }
                        }
                        is Resource.Error -> {
                            // Loaded items are kept, so earlier pages stay visible next to the
                            // message.
                            _state.update { it.copy(isLoading = false, error = result.message, isLoadingMore = false, isRefreshing = false) }
                        }
                    }
                }
        }
    }

    fun onRefresh() {
        val s = _search.value
        // With forceRefresh, Loading only sets isRefreshing, so the old items stay until Success
        // replaces them. The search text skips the debounce here.
        loadMovies(reset = true, search = s.takeIf { it.isNotBlank() }, genre = _selectedGenre.value, category = _categorySlug.value, forceRefresh = true)
    }

    fun onSearchChanged(q: String) { _search.value = q }

    fun onGenreSelected(slug: String?) {
        _selectedGenre.value = slug
    }

    fun loadNextPage() {
        val s = _state.value
        // With currentPage 3 and lastPage 3, nothing loads. A load already marked isLoadingMore is
        // not stacked.
        if (!s.isLoadingMore && s.currentPage < s.lastPage) {
            loadMovies(reset = false, search = _search.value.takeIf { it.isNotBlank() }, genre = _selectedGenre.value, category = _categorySlug.value)
        }
    }
}
