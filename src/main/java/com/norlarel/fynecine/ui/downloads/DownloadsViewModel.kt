/*
 * Builds the Downloads screen state by joining the repository's download list with the current
 * viewer's watch progress, and tracks device storage alongside it. Every time either source flow
 * emits, the combined list is rebuilt and a background refresh of storage figures is launched. The
 * pause, resume and remove calls hand off to the repository, whose flow then emits the changed
 * list.
 */
package com.norlarel.fynecine.ui.downloads

import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.local.db.entity.DownloadEntity
import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import com.norlarel.fynecine.data.repository.DownloadRepository
import com.norlarel.fynecine.data.repository.WatchProgressRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.math.log10
import kotlin.math.pow

class DownloadsViewModel(
    private val downloadRepository: DownloadRepository,
    private val watchProgressRepository: WatchProgressRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Both ids are read once at construction; a guest id is looked up only when there is no
     * profile id.
     */
    private val userId = sessionManager.getProfileIdSync()
    private val guestId = if (userId == null) sessionManager.getGuestIdSync() else null

    private val _storageState = MutableStateFlow(StorageState())
    val storageState: StateFlow<StorageState> = _storageState

    /**
     * combine waits for both flows to emit once, then recomputes on each later emission; Lazily
     * starts collecting on the first subscriber and keeps going until viewModelScope ends.
     */
    val downloads: StateFlow<List<DownloadWithProgress>> = combine(
        downloadRepository.allDownloadsFlow,
        watchProgressRepository.getProgressList(userId, guestId, 100)
    ) { downloadList, progressList ->
        updateStorageState(downloadList)
        
        downloadList.map { download ->
            // Episode progress is stored under an "ep_"-prefixed id
            val targetId = if (download.contentType == "episode" && download.episodeId != null) {
                "ep_${download.episodeId}"
            } else {
                // Movies, and episodes without an episodeId, are matched on the plain contentId.
                download.contentId
            }
            // The first matching entry is taken, or null when the viewer has no progress for it.
            val foundProgress = progressList.find { it.contentId == targetId }
            DownloadWithProgress(download, foundProgress)
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    private fun updateStorageState(downloadList: List<DownloadEntity>) {
        // Runs on IO because reading storage totals touches the file system.
        viewModelScope.launch(Dispatchers.IO) {
            val path = Environment.getExternalStorageDirectory()
            val total = path.totalSpace
            val free = path.freeSpace

            // Calculate total size of all downloads in the list
            val appUsed = downloadList.fold(0L) { acc, download -> acc + download.downloadedSize }

            _storageState.value = StorageState(
                totalSpace = total,
                freeSpace = free,
                appUsedSpace = appUsed,
                totalSpaceFormatted = formatBytesToGB(total),
                freeSpaceFormatted = formatBytesToGB(free),
                appUsedSpaceFormatted = formatBytes(appUsed)
            )
        }
    }

    private fun formatBytesToGB(bytes: Long): String {
        // Divides by 2^30, which still fits in an Int, so 1,610,612,736 bytes gives "1.5 GB";
        // decimals follow the default locale.
        return String.format("%.1f GB", bytes.toDouble() / (1024 * 1024 * 1024))
    }

    private fun formatBytes(bytes: Long): String {
        // Zero or negative sizes give the same text as the StorageState default.
        if (bytes <= 0) return "0 MB"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // Chooses the 1024-based unit: 5,242,880 bytes gives log10 ratio ≈2.23, truncated to 2, so
        // 5242880/1048576 gives "5.0 MB".
        val digitGroups = (log10(maxOf(bytes.toDouble(), 1.0)) / log10(1024.0)).toInt()
        return String.format("%.1f %s", bytes / 1024.0.pow(digitGroups.toDouble()), units[digitGroups])
    }

    fun pauseDownload(contentId: String) {
        viewModelScope.launch { downloadRepository.pauseDownload(contentId) }
    }

    fun resumeDownload(contentId: String) {
        viewModelScope.launch { downloadRepository.resumeDownload(contentId) }
    }

    fun removeDownload(contentId: String) {
        viewModelScope.launch { downloadRepository.removeDownload(contentId) }
    }
}
