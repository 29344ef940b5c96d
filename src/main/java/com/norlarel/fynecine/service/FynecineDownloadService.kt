/*
 * A media3 foreground download service. It takes its DownloadManager and its notification from the
 * application's downloadTracker, so the downloads and the notification shown for them come from
 * one place.
 */
package com.norlarel.fynecine.service

import android.app.Notification
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import com.norlarel.fynecine.FynecineApplication

/**
 * Runs the app's media3 downloads in the foreground; the DownloadManager and the notification
 * come from the application's DownloadTracker.
 */
class FynecineDownloadService : DownloadService(FOREGROUND_NOTIFICATION_ID) {
    /**
     * Read through a getter, because a service's application is not set yet when the service
     * object is constructed.
     */
    private val downloadTracker get() = (application as FynecineApplication).downloadTracker

    /**
     * The same manager instance is returned on every call, as held by the tracker.
     */
    override fun getDownloadManager(): DownloadManager = downloadTracker.downloadManager

    // Without a scheduler, downloads stopped by unmet requirements resume the next time the app runs.
    override fun getScheduler(): Scheduler? = null

    /**
     * DownloadService calls this to refresh the foreground notification as the list of downloads
     * changes.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification =
        downloadTracker.buildNotification(this, downloads)

    private companion object {
        // Passed to the DownloadService constructor as the id of the foreground notification.
        const val FOREGROUND_NOTIFICATION_ID = 1001
    }
}
