/*
 * Defines the app's Room database over three tables: watch progress, downloads and cache.
 * getInstance hands out one shared instance per process, and callers reach the DAOs through it.
 */
package com.norlarel.fynecine.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.norlarel.fynecine.data.local.db.dao.CacheDao
import com.norlarel.fynecine.data.local.db.dao.DownloadDao
import com.norlarel.fynecine.data.local.db.dao.WatchProgressDao
import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.local.db.entity.DownloadEntity
import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity

@Database(
    entities = [WatchProgressEntity::class, DownloadEntity::class, CacheEntity::class],
    version = 8,
    exportSchema = false,
)
abstract class FynecineDatabase : RoomDatabase() {

    abstract fun watchProgressDao(): WatchProgressDao
    abstract fun downloadDao(): DownloadDao
    abstract fun cacheDao(): CacheDao

    companion object {
        /**
         * Volatile so that a thread reading INSTANCE without the lock sees a fully published
         * database.
         */
        @Volatile
        private var INSTANCE: FynecineDatabase? = null

        fun getInstance(context: Context): FynecineDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two racing callers from each
                // building a database. applicationContext keeps no Activity alive. If the stored
                // version has no migration path, fallbackToDestructiveMigration drops the existing
                // data.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    FynecineDatabase::class.java,
                    "fynecine_db"
                ).fallbackToDestructiveMigration().build()
                INSTANCE = instance
                instance
            }
        }
    }
}
