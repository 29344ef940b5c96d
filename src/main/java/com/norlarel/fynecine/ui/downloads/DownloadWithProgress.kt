/*
 * Pairs a download record with its watch progress, which defaults to null when none is supplied.
 */
package com.norlarel.fynecine.ui.downloads

import com.norlarel.fynecine.data.local.db.entity.DownloadEntity
import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity

data class DownloadWithProgress(
        val download: DownloadEntity,
        val watchProgress: WatchProgressEntity? = null
)
