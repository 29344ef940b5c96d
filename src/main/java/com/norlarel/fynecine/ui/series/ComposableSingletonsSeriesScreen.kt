/*
 * Holds two composable lambdas for a lazy grid: a placeholder card of fixed 110.dp height and a
 * centered progress footer. The placeholder lambda takes the item index but ignores it, so every
 * placeholder looks the same. Because both are vals on an object, callers reuse the same lambda
 * instances each time they pass them.
 */
package com.norlarel.fynecine.ui.series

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
import com.norlarel.fynecine.ui.theme.Purple500

/** Composable singletons for SeriesScreen. */
object ComposableSingletonsSeriesScreen {
    // Grid item placeholder shown while the first page is loading.
    internal val skeletonItem: @Composable LazyGridItemScope.(Int) -> Unit =
        {
            ContentCardSkeleton(110.dp)
        }

    // Footer item shown while further pages are loading.
    internal val loadingMoreFooter: @Composable LazyGridItemScope.() -> Unit =
        {
            Box(
                contentAlignment = Alignment.Center,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(80.dp),
            ) {
                // Centered in the 80.dp box, the 24.dp spinner leaves (80 - 24) / 2 = 28.dp of
                // space above and below it.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Purple500,
                )
            }
        }
}
