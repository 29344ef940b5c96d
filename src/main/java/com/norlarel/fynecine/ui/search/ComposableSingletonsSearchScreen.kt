/*
 * Fixed composable lambdas for the search screen, held in a singleton so each one is built once
 * and reused. They cover the search field placeholder, the clear button icon, the empty-state icon
 * and a loading-grid cell.
 */
package com.norlarel.fynecine.ui.search

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.components.ContentCardSkeleton
import com.norlarel.fynecine.ui.theme.Purple400
import com.norlarel.fynecine.ui.theme.TextMuted

internal object ComposableSingletonsSearchScreen {
    @JvmField
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "Buscar filmes, séries...",
            color = TextMuted,
            fontSize = 15.sp
        )
    }

    @JvmField
    val clearIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            tint = TextMuted
        )
    }

    /**
     * Padding comes before fillMaxSize, so the icon fills whatever space remains inside a 24 dp
     * inset of its container.
     */
    @JvmField
    val emptySearchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.padding(24.dp).fillMaxSize(),
            tint = Purple400
        )
    }

    /**
     * Both the grid item scope and the index are ignored, so every placeholder cell renders the
     * same 110 dp skeleton.
     */
    @JvmField
    val skeletonItem: @Composable (LazyGridItemScope, Int) -> Unit = { _, _ -> ContentCardSkeleton(110.dp) }
}
