/*
 * Draws one clickable season tab per index. Selection lives in the shared selectedSeasonIndex
 * state. Reading its intValue during composition makes every tab recompose when that value
 * changes, and a click runs SeasonSelectAction for the tab's own index. The background and text
 * colors both follow whether this tab is the selected one.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlarel.fynecine.data.model.Season
import com.norlarel.fynecine.ui.theme.BlackElevated
import com.norlarel.fynecine.ui.theme.Purple500
import com.norlarel.fynecine.ui.theme.TextSecondary
import com.norlarel.fynecine.ui.theme.White

// LazyListScope.items render body for season tabs, by index; the tab at
// `selectedSeasonIndex` is drawn highlighted.
internal class SeasonTabItem(
    private val items: List<Season>,
    private val selectedSeasonIndex: MutableIntState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val season = this.items.get(index)
        val isSelected = selectedSeasonIndex.intValue == index
        // Keyed only on index because selectedSeasonIndex is the same holder for every tab. A new
        // action is created only when a tab's index changes.
        val onSelect = remember(
            index,
        ) { SeasonSelectAction(index, selectedSeasonIndex) }
        val tabBg =
            if (isSelected) Purple500 else BlackElevated
        // Modifier order matters here. clip comes before background and clickable, so the fill and
        // the press ripple both keep the rounded corners. padding comes last, so it lies inside
        // the colored, clickable area.
        Box(
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(tabBg)
                .clickable(onClick = onSelect)
                .padding(14.dp, 8.dp),
        ) {

            // The label is the word Temporada followed by seasonNumber; for example, a
            // seasonNumber of 2 gives Temporada 2.
            Text(
                "Temporada " + season.seasonNumber,
                color = if (isSelected) White else TextSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }

}
