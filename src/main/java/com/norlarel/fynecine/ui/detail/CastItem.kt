/*
 * Renders the cast member at a given index as a CastCard; the LazyItemScope receiver goes unused.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.norlarel.fynecine.data.model.CastMember

internal class CastItem(
    private val items: List<CastMember>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws for an index outside items, so the list's item count must equal items.size.
        val cast = items.get(index)
        CastCard(cast)
    }


}
