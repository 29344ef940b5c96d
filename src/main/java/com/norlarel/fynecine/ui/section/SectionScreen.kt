/*
 * Shows a titled, paged grid for one section, identified by type and idOrSlug. The first load, the
 * retry button and pull-to-refresh all call the same loadSection. Success state carries the
 * content together with currentPage and lastPage. Paging is wired to fetchNextPage only in that
 * state, and a spinner footer is attached only while pages remain.
 */
package com.norlarel.fynecine.ui.section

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

/** A "see all" page: the titles of a network, a genre or a custom section, paged. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SectionScreen(
    viewModel: SectionViewModel,
    type: String,
    idOrSlug: String,
    title: String,
    onNavigate: (String, String) -> Unit
) {
    val state by viewModel.state.collectAsState()
    val gridState = rememberLazyGridState()

    // The effect is keyed on type and idOrSlug, so it reloads when either changes. A change to
    // title alone does not reload.
    LaunchedEffect(type, idOrSlug) { viewModel.loadSection(type, idOrSlug, title) }

    Column(modifier = Modifier.fillMaxSize().background(black)) {
        // The title from Success state is preferred. During loading and error the route's title
        // argument is shown instead.
        Text(
            text = (state as? SectionUiState.Success)?.title ?: title,
            color = white,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
        )
        when (val s = state) {
            is SectionUiState.Loading -> SkeletonGrid(ComposableSingletonsSectionScreen.skeletonItem)
            is SectionUiState.Error -> ErrorRetry(
                s.message,
                { viewModel.loadSection(type, idOrSlug, title) },
                ComposableSingletonsSectionScreen.retryButtonLabel
            )
            is SectionUiState.Success -> {
                // Paging exists only in the Success branch, so fetchNextPage is never triggered
                // while the screen is loading or showing an error. The effect receives the current
                // item count with each recomposition.
                LoadMoreEffect(gridState, s.content.size, viewModel::fetchNextPage)
                // isRefreshing is always false, so the box never holds a spinner of its own. A
                // pull only calls loadSection again.
                PullToRefreshBox(isRefreshing = false, onRefresh = { viewModel.loadSection(type, idOrSlug, title) }, modifier = Modifier.fillMaxSize()) {
                    // takeIf yields the footer only when currentPage < lastPage. On page 2 of 3 it
                    // shows; on page 3 of 3 it is null and nothing is appended.
                    ContentGrid(s.content, onNavigate, gridState, loadingMore = ComposableSingletonsSectionScreen.loadingMoreFooter.takeIf { s.currentPage < s.lastPage })
                }
            }
        }
    }
}
