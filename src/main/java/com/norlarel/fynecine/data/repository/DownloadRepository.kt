/*
 * Exposes stored downloads through DownloadDao for reading and hands every control action (start,
 * pause, resume, remove) to DownloadTracker. The repository writes no download rows itself; reads
 * come from the DAO, and state changes go through the tracker.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.dao.DownloadDao
import com.norlarel.fynecine.data.local.db.entity.DownloadEntity
import com.norlarel.fynecine.utils.DownloadTracker
import kotlinx.coroutines.flow.Flow

class DownloadRepository(
    private val downloadDao: DownloadDao,
    private val downloadTracker: DownloadTracker
) {
    /**
     * Read once when the repository is built, so every collector gets this same Flow instance.
     */
    val allDownloadsFlow: Flow<List<DownloadEntity>> = downloadDao.getAllDownloadsFlow()

    suspend fun getDownloadById(contentId: String): DownloadEntity? {
        return downloadDao.getDownloadById(contentId)
    }

    suspend fun hasCompletedDownloads(): Boolean {
        // Returns true when the completed count is one or more, and false when it is zero.
        return downloadDao.getCompletedDownloadsCount() > 0
    }

    fun startDownload(
        contentId: String,
        url: String,
        title: String,
        posterUrl: String?,
        slug: String,
        contentType: String,
        downloadLinkId: Int?,
        seriesId: Int? = null,
        seasonId: Int? = null,
        episodeId: Int? = null
    ) {
        // Arguments are passed on in the same positional order. seriesId, seasonId and episodeId
        // stay null unless the caller gives them.
        downloadTracker.startDownload(
            contentId,
            url,
            title,
            posterUrl,
            slug,
            contentType,
            downloadLinkId,
            seriesId,
            seasonId,
            episodeId
        )
    }

    fun pauseDownload(contentId: String) {
        downloadTracker.pauseDownload(contentId)
    }

    fun resumeDownload(contentId: String) {
        downloadTracker.resumeDownload(contentId)
    }

    fun removeDownload(contentId: String) {
        downloadTracker.removeDownload(contentId)
    }
}
