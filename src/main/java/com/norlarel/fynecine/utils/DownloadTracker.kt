/*
 * Runs offline video downloads by tying a Media3 DownloadManager to a disk cache and copying each
 * download's state into a DAO table. New, paused, resumed and removed downloads go to
 * FynecineDownloadService as DownloadService commands, and each method also updates or deletes the
 * matching row on the IO dispatcher. A listener on the manager keeps an in-memory StateFlow map
 * keyed by request id and writes every state change to the row. A polling coroutine started from
 * init writes byte progress for running downloads once a second.
 */
package com.norlarel.fynecine.utils

import android.app.Notification
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.media3.common.util.Util
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.norlarel.fynecine.data.local.db.dao.DownloadDao
import com.norlarel.fynecine.data.local.db.entity.DownloadEntity
import com.norlarel.fynecine.service.FynecineDownloadService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DownloadTracker(
    val context: Context,
    val downloadDao: DownloadDao
) {
    /**
     * Holds the single polling loop, so that init and later startDownload calls reuse a live
     * ticker instead of starting a second one.
     */
    private var tickerJob: Job? = null
    /**
     * Serializes the listener's row writes so that they land in the order the callbacks arrived.
     */
    private val rowWrites = Mutex()

    /**
     * Coroutines launched here without a dispatcher run on the main thread; IO work switches
     * dispatcher explicitly.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val databaseProvider: DatabaseProvider = StandaloneDatabaseProvider(context)
    /**
     * getExternalFilesDir returns null when external storage is unavailable, so files then go to
     * internal app storage.
     */
    private val downloadDirectory: File = context.getExternalFilesDir("downloads") ?: context.filesDir
    /**
     * With NoOpCacheEvictor the cache never evicts on its own; space is freed only when a download
     * is removed.
     */
    val downloadCache: Cache = SimpleCache(
        File(downloadDirectory, "exoplayer_cache"),
        NoOpCacheEvictor(),
        databaseProvider
    )
    val dataSourceFactory: DataSource.Factory = DefaultHttpDataSource.Factory()
    val downloadManager: DownloadManager = DownloadManager(
        context,
        databaseProvider,
        downloadCache,
        dataSourceFactory,
        Util.newSingleThreadExecutor("DownloadManager")
    ).apply {
        // At most three downloads transfer at once; the rest wait in the QUEUED state.
        maxParallelDownloads = 3
        addListener(DownloadManagerListener())
    }

    /**
     * Keys are request ids, which equal the contentId passed to startDownload.
     */
    private val _downloads = MutableStateFlow<Map<String, Download>>(emptyMap())
    val downloads: StateFlow<Map<String, Download>> = _downloads

    /**
     * Seeds the map from the persisted download index before the ticker starts polling.
     */
    init {
        loadDownloads()
        startProgressTicker()
    }

    /**
     * Replaces the whole map with the index contents; an empty index gives an empty map.
     */
    private fun loadDownloads() {
        val downloadIndex = downloadManager.downloadIndex
        val downloadCursor = downloadIndex.getDownloads()
        val mapping = mutableMapOf<String, Download>()
        while (downloadCursor.moveToNext()) {
            val download = downloadCursor.download
            mapping[download.request.id] = download
        }
        downloadCursor.close()
        _downloads.value = mapping
    }

    /**
     * The request id is contentId, so one id links the service request, the map key and the DAO
     * row. The title bytes stored as request data are read back by buildNotification.
     */
    fun startDownload(contentId: String, url: String, title: String, posterUrl: String?, slug: String, contentType: String, downloadLinkId: Int?, seriesId: Int? = null, seasonId: Int? = null, episodeId: Int? = null) {
        val uri = Uri.parse(url)
        val downloadRequest = DownloadRequest.Builder(contentId, uri)
            .setData(title.toByteArray())
            .build()

        // The row insert runs asynchronously and is not ordered against the service command below.
        scope.launch(Dispatchers.IO) {
            val destDir = downloadDirectory.absolutePath
            // Any URL containing ".m3u8", such as ".../index.m3u8?t=1", is recorded as
            // "master.m3u8"; everything else is recorded as "video.mp4".
            val ext = if (url.contains(".m3u8")) "master.m3u8" else "video.mp4"
            val entity = DownloadEntity(
                contentId = contentId,
                title = title,
                posterUrl = posterUrl,
                slug = slug,
                contentType = contentType,
                localPath = destDir,
                fileName = ext,
                downloadLinkId = downloadLinkId,
                seriesId = seriesId,
                seasonId = seasonId,
                episodeId = episodeId,
                status = "DOWNLOADING",
                originalUrl = url
            )
            downloadDao.insertDownload(entity)
        }

        // Utilizar o Service para Download Manager
        DownloadService.sendAddDownload(
            context,
            FynecineDownloadService::class.java,
            downloadRequest,
            true
        )

        // Revives the ticker if it stopped; returns at once if it is still active.
        startProgressTicker()
    }

    private fun startProgressTicker() {
        if (tickerJob?.isActive == true) return
        tickerJob = scope.launch(Dispatchers.IO) {
            while (true) {
                val currentDownloads = downloadManager.currentDownloads
                // When nothing is in progress, polls every five seconds instead of every second.
                if (currentDownloads.isEmpty()) {
                    delay(5000) // Sleep a bit longer when idle
                    continue
                }
                
                currentDownloads.forEach { download ->
                    if (download.state == Download.STATE_DOWNLOADING) {
                        // percentDownloaded is C.PERCENT_UNSET (-1) while the length is unknown,
                        // so it is clamped to 0 below; length can likewise be C.LENGTH_UNSET.
                        val percent = download.percentDownloaded.toInt()
                        val downloaded = download.bytesDownloaded
                        val length = download.contentLength
                        
                        downloadDao.updateProgress(
                            download.request.id,
                            percent.coerceAtLeast(0),
                            downloaded,
                            length,
                            "DOWNLOADING"
                        )
                    }
                }
                
                delay(1000) // Update DB every second
            }
        }
    }

    /**
     * The final false sends the command without requiring the service to run in the foreground.
     */
    fun pauseDownload(contentId: String) {
        // A non-zero stop reason keeps the download stopped until it is cleared
        DownloadService.sendSetStopReason(
            context,
            FynecineDownloadService::class.java,
            contentId,
            1,
            false
        )
        // Marks the row PAUSED right away; the listener later writes PAUSED too, once the manager
        // reports STATE_STOPPED.
        scope.launch(Dispatchers.IO) {
            val entity = downloadDao.getDownloadById(contentId)
            if (entity != null) {
                downloadDao.updateDownload(entity.copy(status = "PAUSED"))
            }
        }
    }

    fun resumeDownload(contentId: String) {
        // Clearing the stop reason lets the manager queue the download again; foreground is true
        // so the service can run the transfer.
        DownloadService.sendSetStopReason(
            context,
            FynecineDownloadService::class.java,
            contentId,
            Download.STOP_REASON_NONE,
            true
        )
        scope.launch(Dispatchers.IO) {
            val entity = downloadDao.getDownloadById(contentId)
            if (entity != null) {
                downloadDao.updateDownload(entity.copy(status = "DOWNLOADING"))
            }
        }
    }

    fun removeDownload(contentId: String) {
        DownloadService.sendRemoveDownload(
            context,
            FynecineDownloadService::class.java,
            contentId,
            false
        )
        // The row is deleted at once, while the manager removes the cached data asynchronously.
        scope.launch(Dispatchers.IO) {
            downloadDao.deleteDownloadById(contentId)
        }
    }

    private inner class DownloadManagerListener : DownloadManager.Listener {
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            val id = download.request.id
            // STATE_STOPPED maps to "PAUSED" so it matches the text pauseDownload writes; any
            // unlisted state becomes "PENDING".
            val status = when (download.state) {
                Download.STATE_DOWNLOADING -> "DOWNLOADING"
                Download.STATE_COMPLETED -> "COMPLETED"
                Download.STATE_FAILED -> "FAILED"
                Download.STATE_QUEUED -> "QUEUED"
                Download.STATE_STOPPED -> "PAUSED"
                Download.STATE_RESTARTING -> "RESTARTING"
                Download.STATE_REMOVING -> "REMOVING"
                else -> "PENDING"
            }
            
            // Builds a new map instead of mutating the current one, so collectors receive a fresh
            // value.
            _downloads.value = _downloads.value + (id to download)
            
            // Launched on the main thread in callback order and written one at a time, so a
            // download's last state (e.g. COMPLETED) is the one the row keeps.
            scope.launch { rowWrites.withLock {
                downloadDao.updateProgress(
                    id,
                    download.percentDownloaded.toInt().coerceAtLeast(0),
                    download.bytesDownloaded,
                    download.contentLength,
                    status
                )
            } }
        }

        /**
         * Only the in-memory map is updated here; removeDownload deletes the row.
         */
        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            val id = download.request.id
            _downloads.value = _downloads.value - id
        }
    }

    /**
     * For one download, the title is the request data decoded with the platform charset, or the
     * request id if that data is empty. For two or more, the title shows a count, and an empty
     * list gives "Baixando 0 itens". On Android 8 and later, the "download_channel" channel must
     * already exist.
     */
    fun buildNotification(context: Context, downloads: List<Download>): Notification {
        val downloadCount = downloads.size
        val title = if (downloadCount == 1) {
            val downloadTitle = downloads[0].request.data.let { 
                if (it.isNotEmpty()) String(it) else downloads[0].request.id
            }
            "Baixando: $downloadTitle"
        } else {
            "Baixando $downloadCount itens"
        }
        
        val contentText = if (downloadCount == 1) {
            val pct = downloads[0].percentDownloaded.toInt().coerceAtLeast(0)
            "$pct% concluído"
        } else {
            "Trabalhando nos downloads..."
        }
        
        return NotificationCompat.Builder(context, "download_channel")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(contentText)
            .setOngoing(true)
            .build()
    }
}
