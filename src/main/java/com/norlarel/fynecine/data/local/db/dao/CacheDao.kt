/*
 * Stores and reads cached text entries in the app_cache table by key, either once or as a Flow,
 * and deletes them by key, by expiry time or all at once.
 */
package com.norlarel.fynecine.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CacheDao {
    
    /**
     * A conflicting row is replaced rather than rejected, so insert also updates an existing
     * entry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: CacheEntity)
    
    @Query("SELECT * FROM app_cache WHERE `key` = :key LIMIT 1")
    suspend fun get(key: String): CacheEntity?
    
    @Query("SELECT * FROM app_cache WHERE `key` = :key LIMIT 1")
    fun getFlow(key: String): Flow<CacheEntity?>
    
    @Query("DELETE FROM app_cache WHERE `key` = :key")
    suspend fun delete(key: String)
    
    /**
     * The comparison is strict, so an entry with expires_at 1000 survives currentTime 1000 and is
     * only deleted from 1001; returns how many rows were removed.
     */
    @Query("DELETE FROM app_cache WHERE expires_at < :currentTime")
    suspend fun deleteExpired(currentTime: Long): Int
    
    @Query("DELETE FROM app_cache")
    suspend fun clearAll(): Int
}
