/*
 * Holds two ready-made composable lambdas for a lazy grid: one draws a 110.dp skeleton card for a
 * placeholder item and ignores the item index, the other draws a progress spinner centered across
 * the full row width. Because they are properties of an object, each lambda is created once and
 * the same instance is reused on every recomposition.
 */
package com.norlarel.fynecine.ui.genre

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norlarel.fynecine.ui.components.ContentCardSkeleton
import com.norlarel.fynecine.ui.theme.purple400

internal object ComposableSingletonsGenreScreen {
    // Skeleton card shown for each placeholder grid item while loading
    val skeletonItem: @Composable LazyGridItemScope.(Int) -> Unit = { _ ->
        ContentCardSkeleton(width = 110.dp)
        Unit
    }

    // Footer spinner shown while the next page is loading
    val loadingMoreFooter: @Composable LazyGridItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
            // The spinner is fixed at 24.dp inside 16.dp padding and uses the theme's purple400
            // color.
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = purple400)
        }
        Unit
    }
}
