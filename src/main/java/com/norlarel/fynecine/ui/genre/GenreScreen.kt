package com.norlarel.fynecine.ui.genre

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.components.ContentGrid
import com.norlarel.fynecine.ui.components.ErrorRetry
import com.norlarel.fynecine.ui.components.LoadMoreEffect
import com.norlarel.fynecine.ui.components.SkeletonGrid
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.white

/** The titles of one genre, paged as the grid nears its end. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GenreScreen(viewModel: GenreViewModel, slug: String, name: String, onNavigate: (String, String) -> Unit) {
    val state by viewModel.state.collectAsState()
    val gridState = rememberLazyGridState()

    LaunchedEffect(slug) { viewModel.loadGenre(slug) }

    Column(modifier = Modifier.fillMaxSize().background(black)) {
        Text(
            text = (state as? GenreUiState.Success)?.genre?.name ?: name,
            color = white,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
        )
        when (val s = state) {
            is GenreUiState.Loading -> SkeletonGrid(ComposableSingletonsGenreScreen.skeletonItem)
            is GenreUiState.Error -> ErrorRetry(s.message, { viewModel.fetchPage(1) })
            is GenreUiState.Success -> {
                LoadMoreEffect(gridState, s.content.size) {
                    if (s.currentPage < s.lastPage) viewModel.fetchPage(s.currentPage + 1)
                }
                PullToRefreshBox(isRefreshing = false, onRefresh = { viewModel.fetchPage(1) }, modifier = Modifier.fillMaxSize()) {
                    ContentGrid(s.content, onNavigate, gridState, loadingMore = ComposableSingletonsGenreScreen.loadingMoreFooter.takeIf { s.currentPage < s.lastPage })
                }
            }
        }
    }
}
