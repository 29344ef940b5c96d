/*
 * Keeps a paged list of series for a search text and an optional category, loading pages from
 * ContentRepository into one state flow. Changes to the debounced search or to the category
 * restart loading from page one. onRefresh and loadNextPage call the same loader with other flags.
 * Each load collects Resource values and maps Loading, Success and Error onto the loading flags,
 * items, page counters and error. Only resets cancel the previous job.
 */
package com.norlarel.fynecine.ui.series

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

@OptIn(kotlinx.coroutines.FlowPreview::class)
class SeriesViewModel(private val repository: ContentRepository) : ViewModel() {

    private val _state = MutableStateFlow(SeriesUiState())
    val state: StateFlow<SeriesUiState> = _state

    private val _search = MutableStateFlow("")
    val search: StateFlow<String> = _search

    private val _categorySlug = MutableStateFlow<String?>(null)
    /**
     * Holds the latest load so that a reset can cancel it. Next-page loads leave it running.
     */
    private var loadJob: Job? = null

    init {
        // Reload from the first page whenever the debounced search text or the category changes
        viewModelScope.launch {
            // Both flows start with values, so a first load for an empty search and a null
            // category runs once the initial text has been unchanged for 400 ms. Category changes
            // are not debounced.
            combine(_search.debounce(400), _categorySlug) { s, c -> s to c }.collect { (s, c) ->
                loadSeries(reset = true, search = s.takeIf { it.isNotBlank() }, category = c)
            }
        }
    }

    /**
     * StateFlow drops a value equal to the current one, so passing the same slug again does not
     * reload.
     */
    fun initCategory(slug: String?) { _categorySlug.value = slug }

    private fun loadSeries(reset: Boolean = false, search: String? = null, category: String? = null, forceRefresh: Boolean = false) {
        // A reset replaces the list, so the load still running for the old one is cancelled.
        if (reset) loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Read inside the coroutine. For example, if currentPage is 2 when the job starts,
            // page 3 is requested.
            val page = if (reset) 1 else _state.value.currentPage + 1
            repository.getSeries(page, search = search, category = category, forceRefresh = forceRefresh)
                .collect { res ->
                    when (res) {
                        is Resource.Loading -> {
                            // A plain reset clears the list and shows the full loading state. A
                            // forced refresh keeps the old items visible.
                            if (reset && !forceRefresh) {
                                _state.update { it.copy(isLoading = true, items = emptyList()) }
                            } else if (!reset) {
                                _state.update { it.copy(isLoadingMore = true) }
                            } else if (forceRefresh) {
                                _state.update { it.copy(isRefreshing = true) }
                            }
                        }
                        is Resource.Success -> {
                            val paginated = res.data
                            // Appends to the items present when Success arrives.
                            val newItems = if (reset) paginated.data else _state.value.items + paginated.data
                            _state.update {
                                it.copy(
                                    isLoading = false,
                                    items = newItems,
                                    currentPage = paginated.currentPage ?: 1,
                                    lastPage = paginated.lastPage ?: 1,
                                    error = null,
                                    isLoadingMore = false,
                                    isRefreshing = false
                                )
                            }
                        }
                        is Resource.Error -> {
                            // Items and page counters stay as they were, so the list survives a
                            // failed page.
                            _state.update { it.copy(isLoading = false, error = res.message, isLoadingMore = false, isRefreshing = false) }
                        }
                    }
                }
        }
    }

    fun onRefresh() {
        // Uses the current search text directly, skipping the debounce.
        loadSeries(reset = true, search = _search.value.takeIf { it.isNotBlank() }, category = _categorySlug.value, forceRefresh = true)
    }

    fun onSearchChanged(q: String) { _search.value = q }

    fun loadNextPage() {
        val s = _state.value
        // For example, currentPage 3 and lastPage 3 stops paging.
        if (!s.isLoadingMore && s.currentPage < s.lastPage) {
            loadSeries(reset = false, search = _search.value.takeIf { it.isNotBlank() }, category = _categorySlug.value)
        }
    }
}
