/*
 * Renders the home row of partly watched titles from stored watch-progress entries. It wraps
 * HomeRow, passing a clear-all text button as the row action and one card per entry as the lazy
 * content. The button label and remove icon come from ComposableSingletonsContinueWatchingUI. Each
 * card reports open, remove and clear all to the caller, which owns the list and must drop removed
 * entries itself.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.blackBorder
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.white

/** The home row of titles left part-way, each with its progress, a remove button and "Limpar Tudo". */
@Composable
fun ContinueWatchingRow(
    items: List<WatchProgressEntity>,
    onItemClick: (WatchProgressEntity) -> Unit,
    onRemove: (WatchProgressEntity) -> Unit,
    onClearAll: () -> Unit
) {
    // An empty list draws nothing, not even the title or the clear-all button.
    if (items.isEmpty()) return
    HomeRow("Continuar Assistindo", { TextButton(onClick = onClearAll, content = ComposableSingletonsContinueWatchingUI.clearAllLabel) }) {
        // Keyed by entry id, so removing one entry leaves the others' item state in place; ids
        // must be unique within the list.
        items(items, key = { it.id }) { entry ->
            Column(modifier = Modifier.width(200.dp).clickable { onItemClick(entry) }) {
                // The Box stacks image, remove button and progress bar in one clipped 112 dp
                // frame, with BlackCard behind a missing or loading poster.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(112.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(BlackCard)
                ) {
                    AsyncImage(
                        model = entry.poster,
                        contentDescription = entry.title,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                    // The button's own click handler takes the tap inside the clickable card, so
                    // removing an entry does not also open it.
                    IconButton(
                        onClick = { onRemove(entry) },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(4.dp)
                            .size(28.dp)
                            .background(Color.Black.copy(alpha = 0.6f), CircleShape),
                        content = ComposableSingletonsContinueWatchingUI.removeIcon
                    )
                    // The fraction watched is progress over duration, and a duration of 0 or less
                    // gives 0 instead of dividing by zero; progress 1800 with duration 3600 gives
                    // 0.5, half the bar.
                    LinearProgressIndicator(
                        progress = { if (entry.duration > 0) entry.progress.toFloat() / entry.duration else 0f },
                        modifier = Modifier.fillMaxWidth().height(3.dp).align(Alignment.BottomCenter),
                        color = purple500,
                        trackColor = blackBorder
                    )
                }
                // A null title renders as an empty line, so the card keeps its height.
                Text(
                    text = entry.title ?: "",
                    color = white,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }
        }
    }
}
