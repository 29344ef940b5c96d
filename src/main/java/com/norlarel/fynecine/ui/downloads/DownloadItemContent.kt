/*
 * Renders one row of the downloads list from its index, passing play and remove callbacks to
 * DownloadItem.
 */
package com.norlarel.fynecine.ui.downloads

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.norlarel.fynecine.data.local.db.entity.DownloadEntity

class DownloadItemContent(
    private val items : List<DownloadWithProgress>,
    private val onPlay: (DownloadEntity) -> Unit,
    private val onRemove: (DownloadEntity) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items, so callers must pass indices
        // within the list size.
        val item = items[index]
        DownloadItem(
            item = item,
            // Only finished downloads can be played
            onPlay = remember(onPlay) { { it: DownloadEntity -> if (it.status == "COMPLETED") onPlay(it) } },
            onRemove = remember(onRemove, item) { { _: DownloadEntity -> onRemove(item.download) } },
        )
    }
}
