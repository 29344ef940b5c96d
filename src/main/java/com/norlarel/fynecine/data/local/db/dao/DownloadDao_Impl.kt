/*
 * Runs the download records' SQL on a Room database. Inserts and updates share bindColumns to fill
 * the same 17 column slots, readEntity turns a row back into a DownloadEntity, and each query
 * prepares, steps and closes its own statement. Reads go through performSuspending as read-only
 * work outside a transaction; writes run as read-write work inside one. The full list is a Flow
 * that reruns its query when the downloads table changes. contentId is the key that every
 * single-row read, update and delete matches on. Nullable fields go in as SQL NULL and come back
 * as null.
 */
package com.norlarel.fynecine.data.local.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norlarel.fynecine.data.local.db.entity.DownloadEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements DownloadDao over the downloads table that FynecineDatabase_Impl creates, whose
 * columns carry the entity's camelCase field names.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class DownloadDao_Impl(
  __db: RoomDatabase,
) : DownloadDao {
  /**
   * The database that every statement and flow in this class runs on.
   */
  private val __db: RoomDatabase

  /**
   * INSERT OR REPLACE: inserting a contentId that already exists replaces the old row instead of
   * failing.
   */
  private val __insertAdapterOfDownloadEntity: EntityInsertAdapter<DownloadEntity>

  /**
   * Matches on contentId alone; the entity's other fields are ignored.
   */
  private val __deleteAdapterOfDownloadEntity: EntityDeleteOrUpdateAdapter<DownloadEntity>

  /**
   * Rewrites every column of the row whose contentId matches. With no such row, nothing changes
   * and no error is raised.
   */
  private val __updateAdapterOfDownloadEntity: EntityDeleteOrUpdateAdapter<DownloadEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDownloadEntity = object : EntityInsertAdapter<DownloadEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `downloads` (`contentId`,`title`,`posterUrl`,`slug`,`contentType`,`localPath`,`fileName`,`downloadLinkId`,`progress`,`downloadedSize`,`totalSize`,`status`,`seriesId`,`seasonId`,`episodeId`,`originalUrl`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DownloadEntity) {
        bindColumns(statement, entity)
      }
    }
    this.__deleteAdapterOfDownloadEntity = object : EntityDeleteOrUpdateAdapter<DownloadEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `downloads` WHERE `contentId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DownloadEntity) {
        statement.bindText(1, entity.contentId)
      }
    }
    this.__updateAdapterOfDownloadEntity = object : EntityDeleteOrUpdateAdapter<DownloadEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `downloads` SET `contentId` = ?,`title` = ?,`posterUrl` = ?,`slug` = ?,`contentType` = ?,`localPath` = ?,`fileName` = ?,`downloadLinkId` = ?,`progress` = ?,`downloadedSize` = ?,`totalSize` = ?,`status` = ?,`seriesId` = ?,`seasonId` = ?,`episodeId` = ?,`originalUrl` = ?,`createdAt` = ? WHERE `contentId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DownloadEntity) {
        bindColumns(statement, entity)
        // Slot 18 is the WHERE key. The key column is also set to that same value, so an update
        // never moves a row to another contentId.
        statement.bindText(18, entity.contentId)
      }
    }
  }

  // Positions 1 to 17 follow the column list of the INSERT and UPDATE above.
  private fun bindColumns(statement: SQLiteStatement, entity: DownloadEntity) {
    // Slots are 1-based. Changing a column means changing the INSERT, the UPDATE and this order
    // together.
    statement.bindText(1, entity.contentId)
    statement.bindText(2, entity.title)
    bindNullableText(statement, 3, entity.posterUrl)
    statement.bindText(4, entity.slug)
    statement.bindText(5, entity.contentType)
    statement.bindText(6, entity.localPath)
    statement.bindText(7, entity.fileName)
    // Nullable Int ids are widened to Long for binding, and null becomes SQL NULL.
    bindNullableLong(statement, 8, entity.downloadLinkId?.toLong())
    statement.bindLong(9, entity.progress.toLong())
    statement.bindLong(10, entity.downloadedSize)
    statement.bindLong(11, entity.totalSize)
    statement.bindText(12, entity.status)
    bindNullableLong(statement, 13, entity.seriesId?.toLong())
    bindNullableLong(statement, 14, entity.seasonId?.toLong())
    bindNullableLong(statement, 15, entity.episodeId?.toLong())
    statement.bindText(16, entity.originalUrl)
    statement.bindLong(17, entity.createdAt)
  }

  private fun bindNullableText(statement: SQLiteStatement, index: Int, value: String?) {
    if (value == null) statement.bindNull(index) else statement.bindText(index, value)
  }

  private fun bindNullableLong(statement: SQLiteStatement, index: Int, value: Long?) {
    if (value == null) statement.bindNull(index) else statement.bindLong(index, value)
  }

  // Columns are looked up by name, so the order SELECT * returns does not matter.
  private fun readEntity(_stmt: SQLiteStatement): DownloadEntity {
    // Reads a nullable integer column as Long and narrows it with toInt; a stored 5 gives 5, and
    // NULL gives null.
    fun nullableInt(column: String): Int? {
      val index = getColumnIndexOrThrow(_stmt, column)
      return if (_stmt.isNull(index)) null else _stmt.getLong(index).toInt()
    }
    // Used for columns the entity declares non-null; these are read without a NULL check.
    fun text(column: String): String = _stmt.getText(getColumnIndexOrThrow(_stmt, column))
    fun long(column: String): Long = _stmt.getLong(getColumnIndexOrThrow(_stmt, column))
    // The posterUrl index is looked up once and used for both the NULL test and the read.
    val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
    return DownloadEntity(
        contentId = text("contentId"),
        title = text("title"),
        posterUrl = if (_stmt.isNull(_columnIndexOfPosterUrl)) null else _stmt.getText(_columnIndexOfPosterUrl),
        slug = text("slug"),
        contentType = text("contentType"),
        localPath = text("localPath"),
        fileName = text("fileName"),
        downloadLinkId = nullableInt("downloadLinkId"),
        progress = long("progress").toInt(),
        downloadedSize = long("downloadedSize"),
        totalSize = long("totalSize"),
        status = text("status"),
        seriesId = nullableInt("seriesId"),
        seasonId = nullableInt("seasonId"),
        episodeId = nullableInt("episodeId"),
        originalUrl = text("originalUrl"),
        createdAt = long("createdAt"))
  }

  /**
   * Newest first: rows come back ordered by createdAt, highest value on top.
   */
  public override fun getAllDownloadsFlow(): Flow<List<DownloadEntity>> {
    val _sql: String = "SELECT * FROM downloads ORDER BY createdAt DESC"
    // The query reruns after any write to downloads.
    return createFlow(__db, false, arrayOf("downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // finally closes the statement even when reading a row throws.
      try {
        val _result: MutableList<DownloadEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(readEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows whose status is exactly 'COMPLETED'. COUNT always yields one row, so the 0 branch
   * covers only a step that returns false.
   */
  public override suspend fun getCompletedDownloadsCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM downloads WHERE status = 'COMPLETED'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most one row by key; no matching row gives null.
   */
  public override suspend fun getDownloadById(contentId: String): DownloadEntity? {
    val _sql: String = "SELECT * FROM downloads WHERE contentId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, contentId)
        if (_stmt.step()) readEntity(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs inside a write transaction; an existing contentId is replaced, not rejected.
   */
  public override suspend fun insertDownload(download: DownloadEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDownloadEntity.insert(_connection, download)
  }

  /**
   * Returns Unit; the number of rows changed is not reported.
   */
  public override suspend fun updateDownload(download: DownloadEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDownloadEntity.handle(_connection, download)
  }

  public override suspend fun deleteDownload(download: DownloadEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDownloadEntity.handle(_connection, download)
  }

  /**
   * Deletes by key without needing an entity. An unknown contentId deletes nothing and raises no
   * error.
   */
  public override suspend fun deleteDownloadById(contentId: String): Unit {
    val _sql: String = "DELETE FROM downloads WHERE contentId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, contentId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Touches only progress, the two sizes and status, leaving title, paths and ids as stored. An
   * unknown contentId changes nothing.
   */
  public override suspend fun updateProgress(
    contentId: String,
    progress: Int,
    downloadedSize: Long,
    totalSize: Long,
    status: String,
  ): Unit {
    val _sql: String = "UPDATE downloads SET progress = ?, downloadedSize = ?, totalSize = ?, status = ? WHERE contentId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding order follows the placeholders, with contentId last for the WHERE clause.
        _stmt.bindLong(1, progress.toLong())
        _stmt.bindLong(2, downloadedSize)
        _stmt.bindLong(3, totalSize)
        _stmt.bindText(4, status)
        _stmt.bindText(5, contentId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty, because every field binds directly as text or integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
