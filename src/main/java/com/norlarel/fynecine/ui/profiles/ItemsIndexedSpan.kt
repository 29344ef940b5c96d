/*
 * Wraps a span function of scope, index and profile into the scope-and-index form a lazy grid
 * expects, fetching the profile by index.
 */
package com.norlarel.fynecine.ui.profiles

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.norlarel.fynecine.data.model.Profile

internal class ItemsIndexedSpan(
    private val span: (LazyGridItemSpanScope, Int, Profile) -> GridItemSpan,
    private val items: List<Profile>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
