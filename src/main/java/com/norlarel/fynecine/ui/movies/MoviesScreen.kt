/*
 * Lays out the movies catalogue: a search field, an optional row of genre chips and a
 * pull-to-refresh area whose body depends on the view model's state. The search text, selected
 * genre and list state are collected from the view model, and the screen only forwards user
 * actions back to it. The category from the route is applied once per distinct value. A load-more
 * effect watches the same grid state that ContentGrid uses and asks for the next page.
 */
package com.norlarel.fynecine.ui.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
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
import com.norlarel.fynecine.data.model.Genre
import com.norlarel.fynecine.initCategory
import com.norlarel.fynecine.ui.channels.CategoryChip
import com.norlarel.fynecine.ui.components.CatalogueSearchField
import com.norlarel.fynecine.ui.components.ContentGrid
import com.norlarel.fynecine.ui.components.ErrorRetry
import com.norlarel.fynecine.ui.components.LoadMoreEffect
import com.norlarel.fynecine.ui.components.SkeletonGrid
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.textSecondary

/** The movies grid: search, genre filter and the category the route names, paged and refreshable. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MoviesScreen(
    viewModel: MoviesViewModel,
    category: String?,
    genres: List<Genre>,
    onNavigate: (String, String) -> Unit
) {
    val state by viewModel.state.collectAsState()
    val search by viewModel.search.collectAsState()
    val selectedGenre by viewModel.selectedGenre.collectAsState()
    val gridState = rememberLazyGridState()

    // This effect re-runs only when category changes. A null category leaves the view model's
    // current selection as it is.
    LaunchedEffect(category) { if (category != null) initCategory(viewModel, category) }
    // gridState is the same object handed to ContentGrid below, so the effect observes the grid
    // actually on screen. The item count changes as pages arrive.
    LoadMoreEffect(gridState, state.items.size, viewModel::loadNextPage)

    Column(modifier = Modifier.fillMaxSize().background(black)) {
        CatalogueSearchField(search, viewModel::onSearchChanged, "Buscar filmes...")
        // The whole chip row is hidden while no genres are known.
        if (genres.isNotEmpty()) {
            LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item { CategoryChip("Todos", selectedGenre == null) { viewModel.onGenreSelected(null) } }
                // Chips compare against and send the genre slug, not its display name.
                items(genres) { genre ->
                    CategoryChip(genre.name, selectedGenre == genre.slug) { viewModel.onGenreSelected(genre.slug) }
                }
            }
        }
        PullToRefreshBox(isRefreshing = state.isRefreshing, onRefresh = viewModel::onRefresh, modifier = Modifier.fillMaxSize()) {
            // The order of these branches matters. Initial loading wins. An error panel appears
            // only when nothing is loaded, so items that are already shown stay visible after a
            // later refresh fails.
            when {
                state.isLoading -> SkeletonGrid(ComposableSingletonsMoviesScreen.skeletonItem)
                state.items.isEmpty() && state.error != null -> ErrorRetry(state.error.orEmpty(), viewModel::onRefresh)
                state.items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Nenhum filme encontrado", color = textSecondary)
                }
                else -> ContentGrid(state.items, onNavigate, gridState, loadingMore = ComposableSingletonsMoviesScreen.loadingMoreFooter.takeIf { state.isLoadingMore })
            }
        }
    }
}
