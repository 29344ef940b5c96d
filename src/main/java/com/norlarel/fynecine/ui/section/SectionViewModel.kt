/*
 * Loads one section's paged content list, picked by a type string, into a StateFlow that a screen
 * can observe. loadSection stores the type and id and fetches page 1. fetchNextPage reuses those
 * stored values to fetch the following page. Both paths go through fetchData, which picks a
 * repository call by type, and updateSuccessState, which replaces the list on page 1 and appends
 * on later pages.
 */
package com.norlarel.fynecine.ui.section

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.GenreResponse
import com.norlarel.fynecine.data.model.NetworkResponse
import com.norlarel.fynecine.data.model.SectionDetailResponse
import com.norlarel.fynecine.data.repository.ContentRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SectionViewModel(
    private val repository: ContentRepository,
) : ViewModel() {

    // Keep track of current params for pagination
    private var currentType: String? = null
    private var currentIdOrSlug: String? = null
    /**
     * Holds only the job started by fetchNextPage, so a second page request is skipped while one
     * is still running.
     */
    private var pageJob: Job? = null

    /**
     * Starts as Loading, so observers see a loading state before loadSection is called.
     */
    private val _state = MutableStateFlow<SectionUiState>(SectionUiState.Loading)
    val state: StateFlow<SectionUiState> = _state

    fun loadSection(type: String, idOrSlug: String, title: String? = null) {
        currentType = type
        currentIdOrSlug = idOrSlug

        viewModelScope.launch {
            // Resetting to Loading first means updateSuccessState finds no Success and builds a
            // fresh list, even if the response reports a page above 1.
            _state.value = SectionUiState.Loading
            fetchData(type, idOrSlug, 1, title ?: "Carregando...")
        }
    }

    private suspend fun fetchData(type: String, idOrSlug: String, page: Int, currentTitle: String) {
        try {
            // Matching ignores case, so "Network" and "network" take the same branch.
            when (type.lowercase()) {
                "network" -> {
                    val response: NetworkResponse = repository.getNetworkContent(idOrSlug, page)
                    // If data is null, collect movies and series instead
                    val fallbackData = response.data ?: ((response.movies ?: emptyList()) + (response.series ?: emptyList()))
                    // If the response omits currentPage or lastPage, the requested page fills
                    // both, so fetchNextPage finds no further page.
                    updateSuccessState(
                        title = response.name,
                        newContent = fallbackData,
                        page = response.currentPage ?: page,
                        lastPage = response.lastPage ?: page,
                    )
                }

                "genre" -> {
                    val response: GenreResponse = repository.getGenreContent(idOrSlug, page)
                    updateSuccessState(
                        title = response.genre.name,
                        newContent = response.data,
                        page = response.currentPage ?: page,
                        lastPage = response.lastPage ?: page,
                    )
                }

                "custom" -> {
                    // For custom sections, try section ID first
                    val sectionId = idOrSlug.toIntOrNull()
                    // A numeric id such as "12" goes to the section endpoint. A slug such as "abc"
                    // takes the network call below.
                    if (sectionId != null) {
                        val response: SectionDetailResponse = repository.getSectionContent(sectionId, page)
                        updateSuccessState(
                            title = response.section.title,
                            newContent = response.data,
                            page = response.currentPage ?: page,
                            lastPage = response.lastPage ?: page,
                        )
                    } else {
                        // Fallback to network endpoint if slug provided
                        val response: NetworkResponse = repository.getNetworkContent(idOrSlug, page)
                        val fallbackData = response.data ?: ((response.movies ?: emptyList()) + (response.series ?: emptyList()))
                        updateSuccessState(
                            title = response.name,
                            newContent = fallbackData,
                            page = response.currentPage ?: page,
                            lastPage = response.lastPage ?: page,
                        )
                    }
                }

                else -> {
                    // The state stays in Error until loadSection is called again with a known
                    // type.
                    _state.value = SectionUiState.Error("Tipo de seção desconhecido: $type")
                }
            }
        } catch (e: Exception) {
            // Any exception, including one from a next-page request, replaces the whole state, so
            // content already loaded is no longer in the state.
            _state.value = SectionUiState.Error(e.message ?: "Erro ao carregar conteúdo")
        }
    }

    private fun updateSuccessState(title: String, newContent: List<ContentSummary>, page: Int, lastPage: Int) {
        val current = _state.value
        // Appends only for later pages on top of a shown Success, keeping that Success's title and
        // ignoring the new one. For example, 20 items from page 1 plus 20 from page 2 give 40
        // items and currentPage 2.
        if (page > 1 && current is SectionUiState.Success) {
            _state.value = current.copy(
                content = current.content + newContent,
                currentPage = page,
                lastPage = lastPage,
            )
        } else {
            _state.value = SectionUiState.Success(
                title = title,
                content = newContent,
                currentPage = page,
                lastPage = lastPage,
            )
        }
    }

    fun fetchNextPage() {
        val current = _state.value
        // Does nothing unless content is loaded and pages remain, or while the next page is still
        // on its way. With currentPage 3 and lastPage 3 it returns without fetching.
        if (current is SectionUiState.Success && current.currentPage < current.lastPage && pageJob?.isActive != true) {
            // These return silently if loadSection has never run, because both stored values start
            // as null.
            val type = currentType ?: return
            val id = currentIdOrSlug ?: return
            pageJob = viewModelScope.launch {
                // Uses the snapshot taken above, so with page 1 shown it requests page 2.
                fetchData(type, id, current.currentPage + 1, current.title)
            }
        }
    }
}
