/*
 * Renders one entry of a lazy list as a content card that, when clicked, passes the entry's id as
 * text and its display type onward.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.ui.components.ContentCard

internal class SeriesItemContent(
    private val items: List<ContentSummary>,
    private val onNavigateToDetails: (String, String) -> Unit,
) {
    /**
     * The index i must lie within the bounds of items, otherwise the list lookup throws.
     */
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        ContentCard(
            content = item,
            onClick = {
                onNavigateToDetails(
                    item.id.toString(),
                    item.displayType
                )
            }
        )
    }
}
