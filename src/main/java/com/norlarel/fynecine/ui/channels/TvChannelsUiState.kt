/*
 * Models the channel screen as one of three states: loading, an error message, or a loaded list
 * with its categories, the chosen category slug, page position and refresh or append flags.
 */
package com.norlarel.fynecine.ui.channels

import com.norlarel.fynecine.data.model.TvCategory
import com.norlarel.fynecine.data.model.TvChannel

sealed class TvChannelsUiState {
    object Loading : TvChannelsUiState()
    data class Success(
        val channels: List<TvChannel>,
        val categories: List<TvCategory>,
        val selectedCategory: String? = null,
        val currentPage: Int = 1,
        val lastPage: Int = 1,
        val isRefreshing: Boolean = false,
        val isLoadingMore: Boolean = false
    ) : TvChannelsUiState()
    data class Error(val message: String) : TvChannelsUiState()
}
