/*
 * Shows live TV channels in an adaptive grid with a category selector, a banner ad and
 * pull-to-refresh. The view model's UI state picks one of three views: shimmer placeholders while
 * loading, an error with retry, or the content. In the content view, an effect keyed on the
 * current success state passes the grid state to observeNextPage. Category chips send the chosen
 * id back to the view model, and channel clicks go up through onChannelClick.
 */
package com.norlarel.fynecine.ui.channels

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.model.TvChannel
import com.norlarel.fynecine.ui.components.BannerAdView
import com.norlarel.fynecine.ui.components.ErrorRetry
import com.norlarel.fynecine.ui.components.ShimmerBox
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/** The live channels by category, paged as the grid nears its end. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TvChannelsScreen(viewModel: TvChannelsViewModel, onChannelClick: (String) -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    val adsSettings by viewModel.adsSettings.collectAsState()
    val user by viewModel.currentUser.collectAsState()
    // The grid state is remembered outside the when, so it lasts as long as this screen and keeps
    // the scroll position across each new success state.
    val gridState = rememberLazyGridState()

    Box(modifier = Modifier.fillMaxSize().background(black)) {
        when (val s = uiState) {
            is TvChannelsUiState.Loading -> LazyVerticalGrid(columns = GridCells.Adaptive(100.dp), contentPadding = PaddingValues(12.dp)) {
                // Twelve placeholder tiles use the same adaptive 100dp columns and 16:10 shape as
                // the real cards.
                items(12) { ShimmerBox(Modifier.fillMaxWidth().padding(5.dp).aspectRatio(16f / 10f), RoundedCornerShape(10.dp)) }
            }
            is TvChannelsUiState.Error -> ErrorRetry(s.message, { viewModel.loadData() })
            is TvChannelsUiState.Success -> {
                // Keyed on s, the effect is cancelled and started again whenever the success state
                // changes, such as a new page, category or refresh flag, so observeNextPage always
                // works on the current state.
                LaunchedEffect(s) { observeNextPage(gridState, s, viewModel) }
                // The refresh indicator follows s.isRefreshing and stays up until the view model
                // publishes a state with that flag cleared.
                PullToRefreshBox(isRefreshing = s.isRefreshing, onRefresh = viewModel::onRefresh, modifier = Modifier.fillMaxSize()) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            item { CategoryChip("Todos", s.selectedCategory == null) { viewModel.selectCategory(null) } }
                            val chip = CategorySelectorItemContent(s.categories, s.selectedCategory.orEmpty(), viewModel::selectCategory)
                            // Chips are keyed by category id, which must be unique, because a lazy
                            // list rejects duplicate keys. The chip content built above is called
                            // with the item scope and the index.
                            items(
                                s.categories.size,
                                key = CategorySelectorItemsKey({ it.id }, s.categories),
                                contentType = CategorySelectorItemsContentType(CategorySelectorItemsNull, s.categories)
                            ) { chip(this, it) }
                        }
                        // Only a known user whose hasPlan is true counts as premium; a null user
                        // is treated as non-premium.
                        BannerAdView(settings = adsSettings, isPremium = user?.hasPlan == true)
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(100.dp),
                            state = gridState,
                            contentPadding = PaddingValues(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            val card = TvChannelItemContent(s.channels, onChannelClick)
                            // Channel cards are keyed by channel id and drawn by the content built
                            // above for each index; the ids must be unique for the same reason as
                            // the chips.
                            items(
                                s.channels.size,
                                key = TvChannelsItemsKey({ it.id }, s.channels),
                                contentType = TvChannelsItemsContentType(TvChannelsItemsNull, s.channels)
                            ) { card(this, it) }
                            if (s.isLoadingMore) {
                                // maxLineSpan makes the loading footer take a whole row, so it
                                // sits centred below the cards instead of in one cell.
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = purple500)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * clip comes before background and clickable, so both the fill and the touch ripple follow the
 * rounded shape. padding comes last, so it lies inside the clickable area.
 */
@Composable
fun CategoryChip(name: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = name,
        color = if (selected) white else textSecondary,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        fontSize = 14.sp,
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (selected) purple500 else BlackCard)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 7.dp)
    )
}

@Composable
fun ChannelCardCompact(channel: TvChannel, onClick: () -> Unit) {
    Column(modifier = Modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        // Fit shows the whole image inside the 16:10 box without cropping, and the padding after
        // the background insets it from the card's edges.
        AsyncImage(
            model = channel.imageUrl,
            contentDescription = channel.name,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 10f)
                .clip(RoundedCornerShape(10.dp))
                .background(BlackCard)
                .padding(10.dp)
        )
        // The name is kept to one centred line, and a longer name is cut off with an ellipsis.
        Text(
            text = channel.name,
            color = white,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}
