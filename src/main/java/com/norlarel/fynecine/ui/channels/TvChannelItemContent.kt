/*
 * Renders the channel at a grid index as a compact card, and clicking the card reports the
 * channel's slug.
 */
package com.norlarel.fynecine.ui.channels

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.norlarel.fynecine.data.model.TvChannel

class TvChannelItemContent(
    private val items: List<TvChannel>,
    private val onChannelClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        i: Int,
    ) {
        val channel = items[i]
        // Captures this item's slug, so each card reports its own channel.
        val onClick: () -> Unit = { onChannelClick(channel.slug) }
        ChannelCardCompact(channel, onClick)
    }
}
