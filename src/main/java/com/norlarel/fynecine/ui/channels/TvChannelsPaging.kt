package com.norlarel.fynecine.ui.channels

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow

// Requests the next page once the last visible item is within four items of the end of the list.
internal suspend inline fun observeNextPage(
    gridState: LazyGridState,
    s: TvChannelsUiState,
    viewModel: TvChannelsViewModel,
) {
    // Example: with 20 channels, a last visible index of 16 or more requests a page; null, when
    // nothing is laid out, never does.
    snapshotFlow { gridState.lastVisibleIndex() }.collect { lastIndex ->
        if (lastIndex != null && lastIndex >= (s as TvChannelsUiState.Success).channels.size - 4) {
            viewModel.loadNextPage()
        }
    }
}

private fun LazyGridState.lastVisibleIndex(): Int? = layoutInfo.visibleItemsInfo.lastOrNull()?.index
