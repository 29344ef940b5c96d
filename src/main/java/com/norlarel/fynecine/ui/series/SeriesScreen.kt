/*
 * Combines a search field, pull-to-refresh and a paged series grid. Two flows are collected: state
 * for the list and search for the field's text, which goes back through onSearchChanged. The
 * route's category is handed to initCategory by an effect keyed on it. Paging is wired to
 * loadNextPage for the whole screen, whatever the body shows.
 */
package com.norlarel.fynecine.ui.series

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norlarel.fynecine.ui.components.CatalogueSearchField
import com.norlarel.fynecine.ui.components.ContentGrid
import com.norlarel.fynecine.ui.components.ErrorRetry
import com.norlarel.fynecine.ui.components.LoadMoreEffect
import com.norlarel.fynecine.ui.components.SkeletonGrid
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.textSecondary

/** The series grid: search and the category the route names, paged and refreshable. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SeriesScreen(viewModel: SeriesViewModel, category: String?, onNavigate: (String, String) -> Unit) {
    val state by viewModel.state.collectAsState()
    val search by viewModel.search.collectAsState()
    val gridState = rememberLazyGridState()

    // The effect runs again whenever category changes, including a change to or from null.
    LaunchedEffect(category) { viewModel.initCategory(category) }
    // This sits outside the when, so it stays active in every branch. While the list is empty it
    // simply sees a count of 0.
    LoadMoreEffect(gridState, state.items.size, viewModel::loadNextPage)

    Column(modifier = Modifier.fillMaxSize().background(black)) {
        CatalogueSearchField(search, viewModel::onSearchChanged, "Buscar séries...")
        // Here the pull indicator follows state.isRefreshing, so the view model decides how long
        // the spinner stays.
        PullToRefreshBox(isRefreshing = state.isRefreshing, onRefresh = viewModel::onRefresh, modifier = Modifier.fillMaxSize()) {
            // Loading wins first. An error shows only when there are no items, so with items
            // present the grid stays visible. An empty list with no error shows the empty text.
            // The footer spinner is attached only while isLoadingMore is true.
            when {
                state.isLoading -> SkeletonGrid(ComposableSingletonsSeriesScreen.skeletonItem)
                // A delegated property cannot be smart-cast, so error is still nullable in this
                // branch even though the condition excludes null. orEmpty satisfies the String
                // parameter.
                state.items.isEmpty() && state.error != null -> ErrorRetry(state.error.orEmpty(), viewModel::onRefresh)
                state.items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Nenhuma série encontrada", color = textSecondary)
                }
                else -> ContentGrid(state.items, onNavigate, gridState, loadingMore = ComposableSingletonsSeriesScreen.loadingMoreFooter.takeIf { state.isLoadingMore })
            }
        }
    }
}
