/*
 * Reads and changes rows of the downloads table, keyed by content_id for single lookups and
 * partial progress updates, and exposes the full list as a Flow sorted newest first.
 */
package com.norlarel.fynecine.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.norlarel.fynecine.data.local.db.entity.DownloadEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DownloadDao {
    /**
     * Sorted by started_at descending, so the most recently started download comes first.
     */
    @Query("SELECT * FROM downloads ORDER BY started_at DESC")
    fun getAllDownloadsFlow(): Flow<List<DownloadEntity>>

    /**
     * Only the exact status string 'COMPLETED', which DownloadTracker writes, is counted.
     */
    @Query("SELECT COUNT(*) FROM downloads WHERE status = 'COMPLETED'")
    suspend fun getCompletedDownloadsCount(): Int

    /**
     * Returns the first row with this content_id or null when none exists.
     */
    @Query("SELECT * FROM downloads WHERE content_id = :contentId LIMIT 1")
    suspend fun getDownloadById(contentId: String): DownloadEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownload(download: DownloadEntity)

    /**
     * Matches the existing row by its primary key; nothing is written if no such row exists.
     */
    @Update
    suspend fun updateDownload(download: DownloadEntity)
    
    /**
     * Removes the row whose primary key matches the given entity.
     */
    @Delete
    suspend fun deleteDownload(download: DownloadEntity)

    @Query("DELETE FROM downloads WHERE content_id = :contentId")
    suspend fun deleteDownloadById(contentId: String)

    /**
     * Overwrites only these four columns on rows with this content_id and never inserts, so an
     * unknown contentId changes nothing.
     */
    @Query("UPDATE downloads SET progress = :progress, downloaded_size = :downloadedSize, total_size = :totalSize, status = :status WHERE content_id = :contentId")
    suspend fun updateProgress(contentId: String, progress: Int, downloadedSize: Long, totalSize: Long, status: String)
}
