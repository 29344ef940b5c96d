/*
 * Records the series slug for later reloads, then loads it in the view model's scope. A fresh load
 * shows Loading, while a forced refresh only marks an already shown series as refreshing.
 * Repository results go to SeriesDetailsCollector, and any exception becomes Error.
 */
package com.norlarel.fynecine.ui.detail

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Loads a series through LoadSeriesAction, remembered for the reload on a profile change. */
fun DetailViewModel.loadSeries(slug: String, forceRefresh: Boolean = false) {
    lastLoadedType = "series"
    lastLoadedSlug = slug
    viewModelScope.launch { LoadSeriesAction(forceRefresh, this@loadSeries, slug)(this) }
}

internal class LoadSeriesAction(
    private val forceRefresh: Boolean,
    private val model: DetailViewModel,
    private val slug: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (!forceRefresh) {
            model._state.value = DetailUiState.Loading
        } else {
            val cur = model._state.value
            // A forced refresh over any other state, such as Error, leaves that state as it is.
            if (cur is DetailUiState.SeriesSuccess) {
                model._state.value = cur.copy(isRefreshing = true)
            }
        }
        try {
            val seriesFlow = model.contentRepository.getSeriesDetails(slug, forceRefresh)
            seriesFlow
                .collect(SeriesDetailsCollector(model))
        } catch (e: Exception) {
            model._state.value = DetailUiState.Error(e.message ?: "Erro ao carregar série")
        }
    }
}
