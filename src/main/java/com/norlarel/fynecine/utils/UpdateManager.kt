/*
 * startDownload enqueues the APK and returns DownloadManager's id. The caller then polls with
 * getDownloadProgress and isDownloadFinished, or passes the id to cancelDownload. installApk finds
 * the file again by fileName alone, through apkFile, so both calls must get the same name. Each
 * query opens a cursor on the download and closes it through use.
 */
package com.norlarel.fynecine.utils

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File

/**
 * Downloads the app's new APK through Android's DownloadManager into the app's own download folder
 * and hands it to the package installer.
 */
class UpdateManager(private val context: Context) {
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * The single place where a file name becomes a path, shared by startDownload and installApk.
     */
    private fun apkFile(fileName: String) = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)

    fun startDownload(url: String, fileName: String): Long {
        // Removes a leftover from an earlier download, so the path that installApk builds holds
        // this download's bytes.
        apkFile(fileName).delete()
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("Atualização")
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
        // The returned id is the only handle to this download, and every other method here takes
        // it.
        return downloadManager.enqueue(request)
    }

    /** Percent done, 0 to 100; 0 while the size is still unknown. */
    fun getDownloadProgress(id: Long): Int {
        // An id that DownloadManager no longer knows yields no row, so progress reads 0.
        downloadManager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (cursor.moveToFirst()) {
                val done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // The multiplication happens in Long before the division. For example, 2_500_000
                // of 10_000_000 bytes gives 250_000_000 / 10_000_000 = 25. total stays at 0 or
                // below until the size is known, which gives 0.
                if (total > 0) return (done * 100 / total).toInt().coerceIn(0, 100)
            }
        }
        return 0
    }

    fun isDownloadFinished(id: Long): Boolean {
        downloadManager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Only STATUS_SUCCESSFUL returns true. Pending, running, paused and failed
                // downloads all return false alike.
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            }
        }
        return false
    }

    fun installApk(fileName: String) {
        // FileProvider gives the installer a content URI. getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers the file.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile(fileName))
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    fun cancelDownload(id: Long) {
        // remove cancels a running download and deletes whatever has been written.
        downloadManager.remove(id)
    }
}
