/*
 * Implements FynecineDatabase for Room with a concrete database. It lazily builds one DAO
 * implementation per accessor. An open delegate creates, drops and validates the three tables
 * watch_progress, downloads and app_cache. An invalidation tracker watches the same tables so that
 * observers of DAO queries are notified of writes. The three table names are repeated in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables.
 * Renaming or adding a table means changing every one of those places together with the entity
 * classes.
 */
package com.norlarel.fynecine.data.local.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.norlarel.fynecine.data.local.db.dao.CacheDao
import com.norlarel.fynecine.data.local.db.dao.CacheDao_Impl
import com.norlarel.fynecine.data.local.db.dao.DownloadDao
import com.norlarel.fynecine.data.local.db.dao.DownloadDao_Impl
import com.norlarel.fynecine.data.local.db.dao.WatchProgressDao
import com.norlarel.fynecine.data.local.db.dao.WatchProgressDao_Impl
import kotlin.reflect.KClass

public class FynecineDatabase_Impl : FynecineDatabase() {
  /**
   * Each DAO is built on first access, with this database passed in, and then reused. Kotlin's
   * default lazy is synchronized, so concurrent first calls still yield one instance per database
   * object.
   */
  private val _watchProgressDao: Lazy<WatchProgressDao> = lazy {
    WatchProgressDao_Impl(this)
  }

  private val _downloadDao: Lazy<DownloadDao> = lazy {
    DownloadDao_Impl(this)
  }

  private val _cacheDao: Lazy<CacheDao> = lazy {
    CacheDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 8 must match the @Database version on FynecineDatabase. The first string is the same
    // value that createAllTables writes into room_master_table. When an existing file is opened,
    // Room compares its stored value against this one.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(8, "409403843538c043a75200562530c94c", "cf329af950e31cddfb196eeef7a4e894") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column names here are snake_case, while the downloads table uses camelCase. Each name,
        // type and NOT NULL flag must agree exactly with the column map in onValidateSchema, or
        // opening fails validation. The id column uses AUTOINCREMENT, so new rows get a fresh id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watch_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER, `guest_id` TEXT, `content_id` TEXT NOT NULL, `content_type` TEXT NOT NULL, `slug` TEXT, `title` TEXT, `poster` TEXT, `progress` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `season_id` INTEGER, `series_id` INTEGER, `episode_id` INTEGER, `link_id` TEXT, `link_type` TEXT, `link_url` TEXT, `skip_intro_start` INTEGER, `skip_intro_end` INTEGER, `skip_ending_start` INTEGER, `skip_ending_end` INTEGER, `next_episode_json` TEXT, `updated_at` INTEGER NOT NULL, `synced` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT, `slug` TEXT NOT NULL, `contentType` TEXT NOT NULL, `localPath` TEXT NOT NULL, `fileName` TEXT NOT NULL, `downloadLinkId` INTEGER, `progress` INTEGER NOT NULL, `downloadedSize` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `status` TEXT NOT NULL, `seriesId` INTEGER, `seasonId` INTEGER, `episodeId` INTEGER, `originalUrl` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`contentId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_cache` (`key` TEXT NOT NULL, `data` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `expires_at` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Creates Room's bookkeeping table next to the app tables. INSERT OR REPLACE on a fixed id
        // keeps exactly one row, so re-running creation never duplicates it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '409403843538c043a75200562530c94c')")
      }

      // Drops only the three app tables and leaves room_master_table in place. Room calls this
      // before createAllTables when it rebuilds the schema destructively, so all stored progress,
      // downloads and cache rows are lost.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `watch_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `downloads`")
        connection.execSQL("DROP TABLE IF EXISTS `app_cache`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts invalidation tracking on the opened connection. Until this runs, writes to the
      // three tables do not notify observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes any full-text-search sync triggers before a migration runs, so they cannot fire
      // against tables being altered.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds in
      // the file. Tables are checked in the order watch_progress, downloads, app_cache, and the
      // first mismatch returns failure with an Expected/Found message. Each Column takes the name,
      // SQL type, notNull, primary-key position (0 for none) and default. For example, id is
      // INTEGER, not null, at key position 1, while user_id is nullable with position 0.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsWatchProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWatchProgress.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("guest_id", TableInfo.Column("guest_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("content_id", TableInfo.Column("content_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("content_type", TableInfo.Column("content_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("slug", TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("poster", TableInfo.Column("poster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("progress", TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("season_id", TableInfo.Column("season_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("series_id", TableInfo.Column("series_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("episode_id", TableInfo.Column("episode_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("link_id", TableInfo.Column("link_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("link_type", TableInfo.Column("link_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("link_url", TableInfo.Column("link_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("skip_intro_start", TableInfo.Column("skip_intro_start", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("skip_intro_end", TableInfo.Column("skip_intro_end", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("skip_ending_start", TableInfo.Column("skip_ending_start", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("skip_ending_end", TableInfo.Column("skip_ending_end", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("next_episode_json", TableInfo.Column("next_episode_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("synced", TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty foreign-key and index sets mean the file must have none on this table. An index
        // added only in the database, and not on the entity, makes validation fail.
        val _foreignKeysWatchProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWatchProgress: TableInfo = TableInfo("watch_progress", _columnsWatchProgress, _foreignKeysWatchProgress, _indicesWatchProgress)
        val _existingWatchProgress: TableInfo = TableInfo.read(connection, "watch_progress")
        // equals compares columns, foreign keys and indices as a whole, so a single changed
        // nullability flag is enough to reject the table.
        if (!_infoWatchProgress.equals(_existingWatchProgress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |watch_progress(com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity).
              | Expected:
              |""".trimMargin() + _infoWatchProgress + """
              |
              | Found:
              |""".trimMargin() + _existingWatchProgress)
        }
        // The downloads table is keyed by its text contentId. A second row with the same contentId
        // violates the primary key instead of forming a separate row.
        val _columnsDownloads: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDownloads.put("contentId", TableInfo.Column("contentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("posterUrl", TableInfo.Column("posterUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("slug", TableInfo.Column("slug", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("contentType", TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("localPath", TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("downloadLinkId", TableInfo.Column("downloadLinkId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("progress", TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("downloadedSize", TableInfo.Column("downloadedSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("totalSize", TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("seriesId", TableInfo.Column("seriesId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("seasonId", TableInfo.Column("seasonId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("episodeId", TableInfo.Column("episodeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("originalUrl", TableInfo.Column("originalUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDownloads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDownloads: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDownloads: TableInfo = TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads)
        val _existingDownloads: TableInfo = TableInfo.read(connection, "downloads")
        if (!_infoDownloads.equals(_existingDownloads)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |downloads(com.norlarel.fynecine.data.local.db.entity.DownloadEntity).
              | Expected:
              |""".trimMargin() + _infoDownloads + """
              |
              | Found:
              |""".trimMargin() + _existingDownloads)
        }
        // In app_cache, each key maps to one row holding the data text plus timestamp and
        // expires_at integers, and all four columns are required.
        val _columnsAppCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppCache.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppCache.put("data", TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppCache.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppCache.put("expires_at", TableInfo.Column("expires_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppCache: TableInfo = TableInfo("app_cache", _columnsAppCache, _foreignKeysAppCache, _indicesAppCache)
        val _existingAppCache: TableInfo = TableInfo.read(connection, "app_cache")
        if (!_infoAppCache.equals(_existingAppCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_cache(com.norlarel.fynecine.data.local.db.entity.CacheEntity).
              | Expected:
              |""".trimMargin() + _infoAppCache + """
              |
              | Found:
              |""".trimMargin() + _existingAppCache)
        }
        // Reached only after all three tables have matched their expected shape.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow-table and view maps are empty because no table here has full-text search shadows or
   * backs a view. Only the three listed tables produce change notifications.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "watch_progress", "downloads", "app_cache")
  }

  /**
   * Deletes rows from the three tables without dropping them. false is passed as the foreign-key
   * flag, which matches the empty foreign-key sets declared during validation.
   */
  public override fun clearAllTables() {
    super.performClear(false, "watch_progress", "downloads", "app_cache")
  }

  /**
   * Pairs each DAO interface with the converter classes its implementation reports, so Room can
   * check that those converters are available when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(WatchProgressDao::class, WatchProgressDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DownloadDao::class, DownloadDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CacheDao::class, CacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs or auto-migrations are registered. Together with the destructive
   * fallback in getInstance, a version change without explicit migrations rebuilds the tables.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO, so repeated calls on one database object return
   * the same instance.
   */
  public override fun watchProgressDao(): WatchProgressDao = _watchProgressDao.value

  public override fun downloadDao(): DownloadDao = _downloadDao.value

  public override fun cacheDao(): CacheDao = _cacheDao.value
}
