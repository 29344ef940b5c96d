/*
 * Renders one ranked trending card for a lazy-list index, and turns the item's id and display type
 * into a navigation call when the card is clicked.
 */
package com.norlarel.fynecine.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.norlarel.fynecine.data.model.ContentSummary

internal class TrendingCardContent(
    private val items: List<ContentSummary>,
    private val onNavigate: (String, String) -> Unit,
) {
    @Suppress("UnusedParameter")
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must be below items.size, or this lookup throws.
        val item = items[index]
        // The rank is one-based: index 0 shows as rank 1.
        TrendingContentCard(
            rank = index + 1,
            item = item,
            onClick = { onNavigate(item.id.toString(), item.displayType) },
        )
    }
}
