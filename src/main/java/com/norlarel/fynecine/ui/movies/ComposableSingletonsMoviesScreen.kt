/*
 * Holds composable lambdas as fields of one object, so each lambda is created once and the same
 * instance is reused wherever it is passed. The skeleton item ignores its Int index, so every
 * placeholder cell draws the same 110.dp card, and the footer fills the row width at 80.dp tall.
 */
package com.norlarel.fynecine.ui.movies

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norlarel.fynecine.ui.components.ContentCardSkeleton
import com.norlarel.fynecine.ui.theme.purple500

// Extracted composable lambdas — cached singletons
internal object ComposableSingletonsMoviesScreen {
    // Skeleton item
    internal val skeletonItem: @Composable LazyGridItemScope.(Int) -> Unit = { _ ->
        ContentCardSkeleton(110.dp)
    }

    // Loading more indicator
    internal val loadingMoreFooter: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().height(80.dp),
            contentAlignment = Alignment.Center
        ) {
            // With no progress value given, this spinner is indeterminate; at 24.dp inside the
            // 80.dp box it leaves 28.dp above and below.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = purple500
            )
        }
    }
}
