/*
 * Maps a grid index to the span that the supplied function computes for that channel, and passes
 * the span scope through unchanged.
 */
package com.norlarel.fynecine.ui.channels

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.norlarel.fynecine.data.model.TvChannel

private class TvChannelsItemsSpan(
    private val span: (LazyGridItemSpanScope, TvChannel) -> GridItemSpan,
    private val items: List<TvChannel>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(scope, items[index])
}
