package com.norlarel.fynecine.ui.series

import com.norlarel.fynecine.data.model.ContentSummary

/** UI state for the series screen. */
data class SeriesUiState(
    val isLoading: Boolean = true,
    val items: List<ContentSummary> = emptyList(),
    val currentPage: Int = 1,
    val lastPage: Int = 1,
    val error: String? = null,
    val isLoadingMore: Boolean = false,
    val isRefreshing: Boolean = false,
)
