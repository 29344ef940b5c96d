/*
 * Supplies the pieces a paged catalogue screen is built from: a search field, a grid of cards, a
 * skeleton grid of nine cells and an error view with a retry button. ContentGrid and
 * LoadMoreEffect should share one LazyGridState, since the effect watches that state's visible
 * items to decide when to call onLoadMore. The caller keeps the list, the search text and the
 * loading flags; these composables only draw them and report taps, edits and the need for another
 * page.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white
import kotlinx.coroutines.flow.first

/**
 * Asks for the next page once the last visible item of the grid is within four items of the end;
 * once per list size, so a page still on its way is not asked for again.
 */
@Composable
fun LoadMoreEffect(gridState: LazyGridState, itemCount: Int, onLoadMore: () -> Unit) {
    // rememberUpdatedState keeps the latest onLoadMore, so the effect calls the current lambda
    // without restarting when only the lambda changes.
    val loadMore by rememberUpdatedState(onLoadMore)
    // Keyed on itemCount: when a page arrives the list grows, the old wait is cancelled and a new
    // one starts against the new size, which gives the once-per-size behaviour.
    LaunchedEffect(gridState, itemCount) {
        // snapshotFlow re-reads the last visible index on every layout change, and first()
        // suspends until the test passes, so loadMore runs at most once per effect run. With 40
        // items the threshold is 36, so index 36 becoming visible triggers it. With 3 items the
        // threshold is -1, so any visible item triggers at once. An empty grid has no visible item
        // and never triggers.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .first { last -> last != null && last >= itemCount - 4 }
        loadMore()
    }
}

/** A catalogue page's titles as cards; the loading row below them while the next page is on its way. */
@Composable
fun ContentGrid(
    items: List<ContentSummary>,
    onNavigate: (String, String) -> Unit,
    gridState: LazyGridState = rememberLazyGridState(),
    loadingMore: (@Composable LazyGridItemScope.() -> Unit)? = null
) {
    LazyVerticalGrid(
        columns = GridCells.Adaptive(110.dp),
        state = gridState,
        contentPadding = PaddingValues(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Cells are built by index with no key, so the grid tracks them by position.
        items(items.size) { index ->
            val item = items[index]
            // The route argument is the slug when present, otherwise the numeric id as text,
            // paired with the display type.
            ContentCard(item) { onNavigate(item.slug ?: item.id.toString(), item.displayType) }
        }
        // GridItemSpan(maxLineSpan) makes the loading row fill its whole line, however many
        // columns Adaptive(110.dp) produced.
        if (loadingMore != null) item(span = { GridItemSpan(maxLineSpan) }, content = loadingMore)
    }
}

/** Placeholders where a catalogue page's cards will be. */
@Composable
fun SkeletonGrid(skeleton: @Composable LazyGridItemScope.(Int) -> Unit) {
    // Uses the same adaptive column width and padding as ContentGrid so placeholders line up where
    // the real cards will sit.
    LazyVerticalGrid(columns = GridCells.Adaptive(110.dp), contentPadding = PaddingValues(12.dp)) {
        // Nine cells; the skeleton lambda receives each cell's index, 0 to 8.
        items(9, itemContent = skeleton)
    }
}

/**
 * Shows a centered message above a retry button and fills the space it is given; label becomes the
 * button content and defaults to the retry text in white.
 */
@Composable
fun ErrorRetry(
    message: String,
    onRetry: () -> Unit,
    label: @Composable RowScope.() -> Unit = { Text("Tentar novamente", color = white) }
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(message, color = textSecondary, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(containerColor = purple500), content = label)
    }
}

/** The search box above the movies and series grids. */
@Composable
fun CatalogueSearchField(value: String, onValueChange: (String) -> Unit, placeholder: String) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(placeholder, color = textMuted) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = textMuted) },
        trailingIcon = {
            if (value.isNotEmpty()) {
                // The clear button appears only when there is text, and it clears by sending ""
                // through onValueChange, so the caller's state stays the one holder of the text.
                IconButton(onClick = { onValueChange("") }) { Icon(Icons.Default.Close, contentDescription = "Limpar", tint = textMuted) }
            }
        },
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = white,
            unfocusedTextColor = white,
            focusedContainerColor = BlackCard,
            unfocusedContainerColor = BlackCard,
            focusedBorderColor = purple500,
            unfocusedBorderColor = BlackCard
        ),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)
    )
}
