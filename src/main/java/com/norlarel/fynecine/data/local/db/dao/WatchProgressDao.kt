package com.norlarel.fynecine.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for Watch Progress operations
 */
@Dao
interface WatchProgressDao {
    
    /**
     * On a key conflict the stored row is replaced as a whole, so any column not set on the new
     * entity is lost.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(progress: WatchProgressEntity): Long
    
    @Update
    suspend fun update(progress: WatchProgressEntity)
    
    /**
     * Rows are matched by primary key only. The other fields of the entity are ignored.
     */
    @Delete
    suspend fun delete(progress: WatchProgressEntity)
    
    /**
     * Get all watch progress for user or guest, sorted by last watched
     */
    @Query("""
        SELECT * FROM watch_progress 
        WHERE (user_id = :userId) OR (guest_id = :guestId)
        ORDER BY last_watched_at DESC
        LIMIT :limit
    """)
    /**
     * In SQL, "= NULL" is never true. A null userId therefore matches by guest id alone, and the
     * reverse. If both are null the list is empty. A row matching both ids appears once.
     */
    fun getProgressList(userId: Int?, guestId: String?, limit: Int): Flow<List<WatchProgressEntity>>
    
    /**
     * Get progress for specific content by user
     */
    @Query("""
        SELECT * FROM watch_progress 
        WHERE tmdb_id = :contentId 
        AND type = :contentType 
        AND user_id = :userId 
        LIMIT 1
    """)
    /**
     * contentType must equal the stored type string exactly, for example 'tv' for series rows.
     */
    suspend fun getUserProgress(contentId: String, contentType: String, userId: Int): WatchProgressEntity?
    
    /**
     * Get progress for specific content by guest
     */
    @Query("""
        SELECT * FROM watch_progress 
        WHERE tmdb_id = :contentId 
        AND type = :contentType 
        AND guest_id = :guestId 
        LIMIT 1
    """)
    suspend fun getGuestProgress(contentId: String, contentType: String, guestId: String): WatchProgressEntity?
    
    /**
     * Get all progress for a series (TV show) by user or guest
     */
    @Query("""
        SELECT * FROM watch_progress 
        WHERE tmdb_id = :contentId 
        AND type = 'tv'
        AND (user_id = :userId OR guest_id = :guestId)
        ORDER BY season_no ASC, episode_no ASC
    """)
    /**
     * Only rows whose type is 'tv' are returned, ordered by season and then by episode. A null
     * userId matches by guestId alone.
     */
    suspend fun getSeriesProgress(contentId: String, userId: Int?, guestId: String?): List<WatchProgressEntity>

    /**
     * Get the most recently watched episode for a series by user
     */
    @Query("""
        SELECT * FROM watch_progress 
        WHERE tmdb_id = :seriesId 
        AND user_id = :userId 
        AND content_type = 'episode'
        ORDER BY last_watched_at DESC 
        LIMIT 1
    """)
    /**
     * seriesId is an Int, while other queries bind tmdb_id as a String. The row with the greatest
     * last_watched_at wins.
     */
    suspend fun getSeriesProgressLatest(seriesId: Int, userId: Int): WatchProgressEntity?
    
    /**
     * Get the most recently watched episode for a series by guest
     */
    @Query("""
        SELECT * FROM watch_progress 
        WHERE tmdb_id = :seriesId 
        AND guest_id = :guestId 
        AND content_type = 'episode'
        ORDER BY last_watched_at DESC 
        LIMIT 1
    """)
    /**
     * Only episode rows count, so the latest episode with this tmdb_id for the guest is returned.
     */
    suspend fun getSeriesProgressLatestGuest(seriesId: Int, guestId: String): WatchProgressEntity?
    
    /**
     * Delete progress for specific user
     */
    @Query("""
        DELETE FROM watch_progress 
        WHERE tmdb_id = :contentId 
        AND type = :contentType 
        AND user_id = :userId
    """)
    /**
     * Returns the number of rows deleted, or 0 when nothing matched.
     */
    suspend fun deleteUserProgress(contentId: String, contentType: String, userId: Int): Int
    
    /**
     * Delete progress for specific guest
     */
    @Query("""
        DELETE FROM watch_progress 
        WHERE tmdb_id = :contentId 
        AND type = :contentType 
        AND guest_id = :guestId
    """)
    suspend fun deleteGuestProgress(contentId: String, contentType: String, guestId: String): Int
    
    /**
     * Get unsynced progress entries for user or guest
     */
    @Query("""
        SELECT * FROM watch_progress 
        WHERE synced = 0 
        AND ((user_id = :userId) OR (guest_id = :guestId))
    """)
    /**
     * synced is stored as 0 or 1. A null id matches nothing, as in getProgressList.
     */
    suspend fun getUnsynced(userId: Int?, guestId: String?): List<WatchProgressEntity>
    
    /**
     * Mark progress as synced
     */
    @Query("UPDATE watch_progress SET synced = 1 WHERE id = :id")
    suspend fun markSynced(id: Int)
    
    /**
     * Clear all progress for user or guest
     */
    @Query("DELETE FROM watch_progress WHERE (user_id = :userId) OR (guest_id = :guestId)")
    suspend fun clearAll(userId: Int?, guestId: String?): Int
    
    /**
     * Delete all guest progress
     */
    @Query("DELETE FROM watch_progress WHERE guest_id = :guestId")
    suspend fun deleteAllGuest(guestId: String): Int
}
