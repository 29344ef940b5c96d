/*
 * Implements CacheDao on a RoomDatabase by preparing each SQL statement, binding its arguments by
 * 1-based index, stepping it and closing it in a finally block. One-shot calls go through
 * performSuspending, where the two flags mark a read-only run with no transaction or a write
 * inside a transaction. getFlow instead builds its query through createFlow, keyed to the
 * app_cache table. Rows are turned into CacheEntity by looking up each column by name. The deletes
 * that report a count read the connection's changed-row total right after their single step.
 */
package com.norlarel.fynecine.data.local.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class CacheDao_Impl(
  __db: RoomDatabase,
) : CacheDao {
  /**
   * The database that every method runs its connection work against.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert, so the SQL text and binding logic are not
   * rebuilt per call.
   */
  private val __insertAdapterOfCacheEntity: EntityInsertAdapter<CacheEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCacheEntity = object : EntityInsertAdapter<CacheEntity>() {
      // The column order here fixes the placeholder indices that bind must use.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `app_cache` (`key`,`data`,`timestamp`,`expires_at`) VALUES (?,?,?,?)"

      // Indices 1 to 4 follow the column list above: key, data, timestamp, expires_at.
      protected override fun bind(statement: SQLiteStatement, entity: CacheEntity) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.data)
        statement.bindLong(3, entity.timestamp)
        statement.bindLong(4, entity.expiresAt)
      }
    }
  }

  public override suspend fun insert(entity: CacheEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfCacheEntity.insert(_connection, entity)
  }

  public override suspend fun `get`(key: String): CacheEntity? {
    val _sql: String = "SELECT * FROM app_cache WHERE `key` = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // Columns are found by name, so the order SELECT * returns them in does not matter; a
        // missing column throws instead of reading the wrong field.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expires_at")
        val _result: CacheEntity?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpData: String
          _tmpData = _stmt.getText(_columnIndexOfData)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          _result = CacheEntity(key = _tmpKey,
              data = _tmpData,
              timestamp = _tmpTimestamp,
              expiresAt = _tmpExpiresAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override fun getFlow(key: String): Flow<CacheEntity?> {
    val _sql: String = "SELECT * FROM app_cache WHERE `key` = ? LIMIT 1"
    // createFlow reruns this block when app_cache is reported changed, so collectors get the
    // current entry or null after it is deleted.
    return createFlow(__db, false, arrayOf("app_cache")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expires_at")
        val _result: CacheEntity?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpData: String
          _tmpData = _stmt.getText(_columnIndexOfData)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpExpiresAt: Long
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          _result = CacheEntity(key = _tmpKey,
              data = _tmpData,
              timestamp = _tmpTimestamp,
              expiresAt = _tmpExpiresAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(key: String): Unit {
    val _sql: String = "DELETE FROM app_cache WHERE `key` = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // Nothing is counted here, so deleting a key that is not present simply finishes with no
        // effect.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExpired(currentTime: Long): Int {
    val _sql: String = "DELETE FROM app_cache WHERE expires_at < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, currentTime)
        _stmt.step()
        // Reads the count of rows the just-stepped DELETE removed on this connection, e.g. 3
        // expired entries give 3.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Int {
    val _sql: String = "DELETE FROM app_cache"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        // Returns the number of cache rows that existed before the wipe, 0 when the table was
        // already empty.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column is a String or Long, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
