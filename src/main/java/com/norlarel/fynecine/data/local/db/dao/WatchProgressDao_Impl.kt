/*
 * Keeps playback progress rows in the watch_progress table, read and written through SQLite
 * statements on one RoomDatabase. Writes either go through three entity adapters built once in the
 * constructor or run DELETE and UPDATE statements that report how many rows changed. Reads prepare
 * a statement, bind arguments by position, look up column indexes by name, step through the rows
 * while building WatchProgressEntity objects, and close the statement in a finally block. Several
 * methods take both a userId and a guestId and use the user branch whenever userId is non-null;
 * the guest-only queries also require user_id to be NULL. Suspend methods run through
 * performSuspending, and getProgressList returns a Flow that re-runs its query when the table
 * changes.
 */
package com.norlarel.fynecine.data.local.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements WatchProgressDao over a single RoomDatabase. The only state is the database reference
 * and the three adapters, all set once in init and never reassigned. Every method asks the library
 * for a connection per call, so the class keeps no open connection or statement between calls.
 * Read methods close their statement before returning, including on failure.
 */
@Suppress("ConvertSecondaryConstructorToPrimary", "KotlinRedundantDiagnosticSuppress")
public class WatchProgressDao_Impl(
  __db: RoomDatabase,
) : WatchProgressDao {
  /**
   * Every method passes this to performSuspending or createFlow. The boolean arguments passed next
   * to it decide whether the call runs on a read-only connection and whether it runs inside a
   * transaction.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insert(). It holds the INSERT OR REPLACE text and binds all 23 columns of an
   * entity in the order of that statement's column list.
   */
  private val __insertAdapterOfWatchProgressEntity: EntityInsertAdapter<WatchProgressEntity>

  /**
   * Used only by delete(). It binds just the entity's id, so the other fields of the entity passed
   * in have no effect on which row is removed.
   */
  private val __deleteAdapterOfWatchProgressEntity: EntityDeleteOrUpdateAdapter<WatchProgressEntity>

  /**
   * Used only by update(). It binds all 23 columns and then binds the id a second time for the
   * WHERE clause, which gives 24 parameters in total.
   */
  private val __updateAdapterOfWatchProgressEntity: EntityDeleteOrUpdateAdapter<WatchProgressEntity>
  /**
   * Each adapter pairs a SQL string with a bind method. Parameter n in the string receives the
   * value bound at index n, so a column added to or removed from the table must change the column
   * list, the placeholder count and the bind calls of the same adapter together. If the counts
   * differ, preparing fails or values land in the wrong columns.
   */
  init {
    this.__db = __db
    // The statement names 23 columns and has 23 placeholders. Binding starts at index 1 and
    // follows the column list exactly, so index 9 is progress and index 23 is synced.
    this.__insertAdapterOfWatchProgressEntity = object : EntityInsertAdapter<WatchProgressEntity>() {
      // On a primary key or unique clash, the old row is deleted and a new one inserted. Every
      // column then takes the entity's value, so a null field clears what was stored before rather
      // than keeping it. An id of 0 is written as NULL, so the row gets a new id; two entities
      // with the same other id leave a single row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `watch_progress` (`id`,`user_id`,`guest_id`,`content_id`,`content_type`,`slug`,`title`,`poster`,`progress`,`duration`,`season_id`,`series_id`,`episode_id`,`link_id`,`link_type`,`link_url`,`skip_intro_start`,`skip_intro_end`,`skip_ending_start`,`skip_ending_end`,`next_episode_json`,`updated_at`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each nullable field is bound with bindNull when it is null and with bindLong or bindText
      // otherwise. Int fields are widened with toLong, because SQLite integers are 64-bit and the
      // statement has only a long binder. Nothing here validates or trims values before they are
      // stored.
      protected override fun bind(statement: SQLiteStatement, entity: WatchProgressEntity) {
        // The id is bound even when it is 0, because placeholder 1 sits inside nullif(?, 0) and
        // SQL makes the zero-to-NULL decision, not Kotlin.
        statement.bindLong(1, entity.id.toLong())
        val _tmpUserId: Int? = entity.userId
        if (_tmpUserId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpUserId.toLong())
        }
        val _tmpGuestId: String? = entity.guestId
        if (_tmpGuestId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpGuestId)
        }
        // contentId and contentType have no null branch because the entity types them as non-null
        // Strings. The get and delete queries all match on these two values.
        statement.bindText(4, entity.contentId)
        statement.bindText(5, entity.contentType)
        val _tmpSlug: String? = entity.slug
        if (_tmpSlug == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSlug)
        }
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpTitle)
        }
        val _tmpPoster: String? = entity.poster
        if (_tmpPoster == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPoster)
        }
        // progress and duration are stored exactly as given, with no range check. A negative
        // progress, or one larger than duration, is written unchanged, and readers get back the
        // same numbers.
        statement.bindLong(9, entity.progress)
        statement.bindLong(10, entity.duration)
        val _tmpSeasonId: Int? = entity.seasonId
        if (_tmpSeasonId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpSeasonId.toLong())
        }
        val _tmpSeriesId: Int? = entity.seriesId
        if (_tmpSeriesId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpSeriesId.toLong())
        }
        val _tmpEpisodeId: Int? = entity.episodeId
        if (_tmpEpisodeId == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpEpisodeId.toLong())
        }
        val _tmpLinkId: String? = entity.linkId
        if (_tmpLinkId == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpLinkId)
        }
        val _tmpLinkType: String? = entity.linkType
        if (_tmpLinkType == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpLinkType)
        }
        val _tmpLinkUrl: String? = entity.linkUrl
        if (_tmpLinkUrl == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpLinkUrl)
        }
        // The four skip-marker fields follow the same pattern: a null marker becomes a NULL column
        // and is read back as null, not as 0, because the readers check isNull first.
        val _tmpSkipIntroStart: Int? = entity.skipIntroStart
        if (_tmpSkipIntroStart == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpSkipIntroStart.toLong())
        }
        val _tmpSkipIntroEnd: Int? = entity.skipIntroEnd
        if (_tmpSkipIntroEnd == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpSkipIntroEnd.toLong())
        }
        val _tmpSkipEndingStart: Int? = entity.skipEndingStart
        if (_tmpSkipEndingStart == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpSkipEndingStart.toLong())
        }
        val _tmpSkipEndingEnd: Int? = entity.skipEndingEnd
        if (_tmpSkipEndingEnd == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpSkipEndingEnd.toLong())
        }
        // nextEpisodeJson is stored as plain text. It is neither parsed nor checked here, so
        // malformed JSON is stored and returned as is.
        val _tmpNextEpisodeJson: String? = entity.nextEpisodeJson
        if (_tmpNextEpisodeJson == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpNextEpisodeJson)
        }
        // updatedAt is taken from the entity and is not stamped here. The latest-first queries
        // order by this column, so their results follow whatever values callers put in it.
        statement.bindLong(22, entity.updatedAt)
        // A boolean is stored as 1 or 0. The readers turn any nonzero value back into true, so
        // true written here reads back as true, and false reads back as false.
        val _tmp: Int = if (entity.synced) 1 else 0
        statement.bindLong(23, _tmp.toLong())
      }
    }
    // The delete adapter removes at most one row, the one whose id equals the entity's id. An id
    // missing from the table deletes nothing and raises no error.
    this.__deleteAdapterOfWatchProgressEntity = object :
        EntityDeleteOrUpdateAdapter<WatchProgressEntity>() {
      // Only the id is matched, so an entity that is stale in every other field still deletes the
      // stored row with that id.
      protected override fun createQuery(): String = "DELETE FROM `watch_progress` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WatchProgressEntity) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    // The update adapter overwrites every column of the row whose id matches, so a null field in
    // the entity clears the stored value.
    this.__updateAdapterOfWatchProgressEntity = object :
        EntityDeleteOrUpdateAdapter<WatchProgressEntity>() {
      // With OR ABORT, a constraint violation stops this statement and undoes its own changes, and
      // the error reaches the caller. No row is created when the id is absent, unlike the REPLACE
      // used by insert.
      protected override fun createQuery(): String = "UPDATE OR ABORT `watch_progress` SET `id` = ?,`user_id` = ?,`guest_id` = ?,`content_id` = ?,`content_type` = ?,`slug` = ?,`title` = ?,`poster` = ?,`progress` = ?,`duration` = ?,`season_id` = ?,`series_id` = ?,`episode_id` = ?,`link_id` = ?,`link_type` = ?,`link_url` = ?,`skip_intro_start` = ?,`skip_intro_end` = ?,`skip_ending_start` = ?,`skip_ending_end` = ?,`next_episode_json` = ?,`updated_at` = ?,`synced` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WatchProgressEntity) {
        // SET id takes the same value that the WHERE clause binds at index 24, so an update can
        // never move a row to a different id.
        statement.bindLong(1, entity.id.toLong())
        val _tmpUserId: Int? = entity.userId
        if (_tmpUserId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpUserId.toLong())
        }
        val _tmpGuestId: String? = entity.guestId
        if (_tmpGuestId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpGuestId)
        }
        statement.bindText(4, entity.contentId)
        statement.bindText(5, entity.contentType)
        val _tmpSlug: String? = entity.slug
        if (_tmpSlug == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSlug)
        }
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpTitle)
        }
        val _tmpPoster: String? = entity.poster
        if (_tmpPoster == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPoster)
        }
        statement.bindLong(9, entity.progress)
        statement.bindLong(10, entity.duration)
        val _tmpSeasonId: Int? = entity.seasonId
        if (_tmpSeasonId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpSeasonId.toLong())
        }
        val _tmpSeriesId: Int? = entity.seriesId
        if (_tmpSeriesId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpSeriesId.toLong())
        }
        val _tmpEpisodeId: Int? = entity.episodeId
        if (_tmpEpisodeId == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpEpisodeId.toLong())
        }
        val _tmpLinkId: String? = entity.linkId
        if (_tmpLinkId == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpLinkId)
        }
        val _tmpLinkType: String? = entity.linkType
        if (_tmpLinkType == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpLinkType)
        }
        val _tmpLinkUrl: String? = entity.linkUrl
        if (_tmpLinkUrl == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpLinkUrl)
        }
        val _tmpSkipIntroStart: Int? = entity.skipIntroStart
        if (_tmpSkipIntroStart == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpSkipIntroStart.toLong())
        }
        val _tmpSkipIntroEnd: Int? = entity.skipIntroEnd
        if (_tmpSkipIntroEnd == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpSkipIntroEnd.toLong())
        }
        val _tmpSkipEndingStart: Int? = entity.skipEndingStart
        if (_tmpSkipEndingStart == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpSkipEndingStart.toLong())
        }
        val _tmpSkipEndingEnd: Int? = entity.skipEndingEnd
        if (_tmpSkipEndingEnd == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpSkipEndingEnd.toLong())
        }
        val _tmpNextEpisodeJson: String? = entity.nextEpisodeJson
        if (_tmpNextEpisodeJson == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpNextEpisodeJson)
        }
        statement.bindLong(22, entity.updatedAt)
        val _tmp: Int = if (entity.synced) 1 else 0
        statement.bindLong(23, _tmp.toLong())
        // Index 24 feeds WHERE id = ?. If no row has this id, the statement changes nothing and
        // completes without error.
        statement.bindLong(24, entity.id.toLong())
      }
    }
  }

  /**
   * Runs inside a transaction on a writable connection (isReadOnly false, inTransaction true), so
   * a failure while binding or stepping rolls the write back. The return value is the rowid of the
   * written row: an entity with id 0 gets a fresh one, for example 12, and that value is only
   * available from this return. The bind step only reads the entity, so nothing here writes the id
   * back to it.
   */
  public override suspend fun insert(progress: WatchProgressEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfWatchProgressEntity.insertAndReturnId(_connection, progress)
  }

  /**
   * handle returns the number of rows affected, but the declared type is Unit, so that count is
   * dropped. Callers cannot tell here whether a row was actually removed.
   */
  public override suspend fun delete(progress: WatchProgressEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfWatchProgressEntity.handle(_connection, progress)
  }

  /**
   * As with delete, the changed-row count from handle is discarded. A call for an id with no row
   * returns normally, exactly like a successful update.
   */
  public override suspend fun update(progress: WatchProgressEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfWatchProgressEntity.handle(_connection, progress)
  }

  /**
   * Finds a guest's row for one piece of content. The row must match content_id and content_type
   * exactly, have a NULL user_id and have the given guest_id, so a row holding both this guest id
   * and a user id is not returned. The result is null when nothing matches.
   */
  public override suspend fun getGuestProgress(
    contentId: String,
    contentType: String,
    guestId: String,
  ): WatchProgressEntity? {
    // LIMIT 1 has no ORDER BY. If several guest rows match, the query does not fix which one comes
    // back.
    val _sql: String = "SELECT * FROM watch_progress WHERE content_id = ? AND content_type = ? AND user_id IS NULL AND guest_id = ? LIMIT 1"
    // The read runs on a read-only connection without a transaction (true, false), so it sees the
    // committed state at the moment it executes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The argument index advances from 1 to 3 in the same left-to-right order as the three
        // placeholders in the WHERE clause.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, contentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, contentType)
        _argIndex = 3
        _stmt.bindText(_argIndex, guestId)
        // Column indexes are resolved by name before the first step. The order of columns from
        // SELECT * therefore does not matter, but a missing column makes getColumnIndexOrThrow
        // throw before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGuestId: Int = getColumnIndexOrThrow(_stmt, "guest_id")
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "content_id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPoster: Int = getColumnIndexOrThrow(_stmt, "poster")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSeasonId: Int = getColumnIndexOrThrow(_stmt, "season_id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "series_id")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episode_id")
        val _columnIndexOfLinkId: Int = getColumnIndexOrThrow(_stmt, "link_id")
        val _columnIndexOfLinkType: Int = getColumnIndexOrThrow(_stmt, "link_type")
        val _columnIndexOfLinkUrl: Int = getColumnIndexOrThrow(_stmt, "link_url")
        val _columnIndexOfSkipIntroStart: Int = getColumnIndexOrThrow(_stmt, "skip_intro_start")
        val _columnIndexOfSkipIntroEnd: Int = getColumnIndexOrThrow(_stmt, "skip_intro_end")
        val _columnIndexOfSkipEndingStart: Int = getColumnIndexOrThrow(_stmt, "skip_ending_start")
        val _columnIndexOfSkipEndingEnd: Int = getColumnIndexOrThrow(_stmt, "skip_ending_end")
        val _columnIndexOfNextEpisodeJson: Int = getColumnIndexOrThrow(_stmt, "next_episode_json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: WatchProgressEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // The id is read as a Long and narrowed with toInt. A stored value outside the Int range
          // keeps only its low 32 bits and so would come back as a different number.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          // isNull is checked before getLong because SQLite reports a NULL integer column as 0.
          // Without the check, a missing user id would turn into user 0.
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpGuestId: String?
          if (_stmt.isNull(_columnIndexOfGuestId)) {
            _tmpGuestId = null
          } else {
            _tmpGuestId = _stmt.getText(_columnIndexOfGuestId)
          }
          val _tmpContentId: String
          // content_id and content_type are read without an isNull check, which matches the
          // entity's non-null types. Both are always bound from non-null values on insert.
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpContentType: String
          _tmpContentType = _stmt.getText(_columnIndexOfContentType)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpPoster: String?
          if (_stmt.isNull(_columnIndexOfPoster)) {
            _tmpPoster = null
          } else {
            _tmpPoster = _stmt.getText(_columnIndexOfPoster)
          }
          val _tmpProgress: Long
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpSeasonId: Int?
          if (_stmt.isNull(_columnIndexOfSeasonId)) {
            _tmpSeasonId = null
          } else {
            _tmpSeasonId = _stmt.getLong(_columnIndexOfSeasonId).toInt()
          }
          val _tmpSeriesId: Int?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getLong(_columnIndexOfSeriesId).toInt()
          }
          val _tmpEpisodeId: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeId)) {
            _tmpEpisodeId = null
          } else {
            _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          }
          val _tmpLinkId: String?
          if (_stmt.isNull(_columnIndexOfLinkId)) {
            _tmpLinkId = null
          } else {
            _tmpLinkId = _stmt.getText(_columnIndexOfLinkId)
          }
          val _tmpLinkType: String?
          if (_stmt.isNull(_columnIndexOfLinkType)) {
            _tmpLinkType = null
          } else {
            _tmpLinkType = _stmt.getText(_columnIndexOfLinkType)
          }
          val _tmpLinkUrl: String?
          if (_stmt.isNull(_columnIndexOfLinkUrl)) {
            _tmpLinkUrl = null
          } else {
            _tmpLinkUrl = _stmt.getText(_columnIndexOfLinkUrl)
          }
          val _tmpSkipIntroStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroStart)) {
            _tmpSkipIntroStart = null
          } else {
            _tmpSkipIntroStart = _stmt.getLong(_columnIndexOfSkipIntroStart).toInt()
          }
          val _tmpSkipIntroEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroEnd)) {
            _tmpSkipIntroEnd = null
          } else {
            _tmpSkipIntroEnd = _stmt.getLong(_columnIndexOfSkipIntroEnd).toInt()
          }
          val _tmpSkipEndingStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingStart)) {
            _tmpSkipEndingStart = null
          } else {
            _tmpSkipEndingStart = _stmt.getLong(_columnIndexOfSkipEndingStart).toInt()
          }
          val _tmpSkipEndingEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingEnd)) {
            _tmpSkipEndingEnd = null
          } else {
            _tmpSkipEndingEnd = _stmt.getLong(_columnIndexOfSkipEndingEnd).toInt()
          }
          val _tmpNextEpisodeJson: String?
          if (_stmt.isNull(_columnIndexOfNextEpisodeJson)) {
            _tmpNextEpisodeJson = null
          } else {
            _tmpNextEpisodeJson = _stmt.getText(_columnIndexOfNextEpisodeJson)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSynced: Boolean
          val _tmp: Int
          // synced is read as an integer and compared with zero. For example 0 gives false, 1
          // gives true and 2 also gives true.
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          // The constructor arguments are positional and must follow the order of
          // WatchProgressEntity's parameters. Reordering the entity's fields means updating this
          // argument list in every read method, or values of the same type, such as the string
          // fields, silently swap.
          _result =
              WatchProgressEntity(_tmpId,_tmpUserId,_tmpGuestId,_tmpContentId,_tmpContentType,_tmpSlug,_tmpTitle,_tmpPoster,_tmpProgress,_tmpDuration,_tmpSeasonId,_tmpSeriesId,_tmpEpisodeId,_tmpLinkId,_tmpLinkType,_tmpLinkUrl,_tmpSkipIntroStart,_tmpSkipIntroEnd,_tmpSkipEndingStart,_tmpSkipEndingEnd,_tmpNextEpisodeJson,_tmpUpdatedAt,_tmpSynced)
        } else {
          _result = null
        }
        // This value becomes the lambda's result, which performSuspending returns to the caller
        // once the finally block has closed the statement.
        _result
      } finally {
        // Closing in finally releases the prepared statement whether the method returns a row,
        // returns null or throws partway through reading columns.
        _stmt.close()
      }
    }
  }

  /**
   * Finds a signed-in user's row for one piece of content, matching content_id, content_type and
   * user_id exactly. guest_id is ignored here, so a row with this user id matches whatever guest
   * id it also carries. The result is null when nothing matches.
   */
  public override suspend fun getUserProgress(
    contentId: String,
    contentType: String,
    userId: Int,
  ): WatchProgressEntity? {
    // As in the guest lookup, LIMIT 1 has no ORDER BY, so the query does not fix which of several
    // matching rows is returned.
    val _sql: String = "SELECT * FROM watch_progress WHERE content_id = ? AND content_type = ? AND user_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, contentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, contentType)
        _argIndex = 3
        // userId is a non-null Int here, widened to Long for binding. A user_id of NULL can never
        // match this comparison.
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGuestId: Int = getColumnIndexOrThrow(_stmt, "guest_id")
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "content_id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPoster: Int = getColumnIndexOrThrow(_stmt, "poster")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSeasonId: Int = getColumnIndexOrThrow(_stmt, "season_id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "series_id")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episode_id")
        val _columnIndexOfLinkId: Int = getColumnIndexOrThrow(_stmt, "link_id")
        val _columnIndexOfLinkType: Int = getColumnIndexOrThrow(_stmt, "link_type")
        val _columnIndexOfLinkUrl: Int = getColumnIndexOrThrow(_stmt, "link_url")
        val _columnIndexOfSkipIntroStart: Int = getColumnIndexOrThrow(_stmt, "skip_intro_start")
        val _columnIndexOfSkipIntroEnd: Int = getColumnIndexOrThrow(_stmt, "skip_intro_end")
        val _columnIndexOfSkipEndingStart: Int = getColumnIndexOrThrow(_stmt, "skip_ending_start")
        val _columnIndexOfSkipEndingEnd: Int = getColumnIndexOrThrow(_stmt, "skip_ending_end")
        val _columnIndexOfNextEpisodeJson: Int = getColumnIndexOrThrow(_stmt, "next_episode_json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: WatchProgressEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpGuestId: String?
          if (_stmt.isNull(_columnIndexOfGuestId)) {
            _tmpGuestId = null
          } else {
            _tmpGuestId = _stmt.getText(_columnIndexOfGuestId)
          }
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpContentType: String
          _tmpContentType = _stmt.getText(_columnIndexOfContentType)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpPoster: String?
          if (_stmt.isNull(_columnIndexOfPoster)) {
            _tmpPoster = null
          } else {
            _tmpPoster = _stmt.getText(_columnIndexOfPoster)
          }
          val _tmpProgress: Long
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpSeasonId: Int?
          if (_stmt.isNull(_columnIndexOfSeasonId)) {
            _tmpSeasonId = null
          } else {
            _tmpSeasonId = _stmt.getLong(_columnIndexOfSeasonId).toInt()
          }
          val _tmpSeriesId: Int?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getLong(_columnIndexOfSeriesId).toInt()
          }
          val _tmpEpisodeId: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeId)) {
            _tmpEpisodeId = null
          } else {
            _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          }
          val _tmpLinkId: String?
          if (_stmt.isNull(_columnIndexOfLinkId)) {
            _tmpLinkId = null
          } else {
            _tmpLinkId = _stmt.getText(_columnIndexOfLinkId)
          }
          val _tmpLinkType: String?
          if (_stmt.isNull(_columnIndexOfLinkType)) {
            _tmpLinkType = null
          } else {
            _tmpLinkType = _stmt.getText(_columnIndexOfLinkType)
          }
          val _tmpLinkUrl: String?
          if (_stmt.isNull(_columnIndexOfLinkUrl)) {
            _tmpLinkUrl = null
          } else {
            _tmpLinkUrl = _stmt.getText(_columnIndexOfLinkUrl)
          }
          val _tmpSkipIntroStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroStart)) {
            _tmpSkipIntroStart = null
          } else {
            _tmpSkipIntroStart = _stmt.getLong(_columnIndexOfSkipIntroStart).toInt()
          }
          val _tmpSkipIntroEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroEnd)) {
            _tmpSkipIntroEnd = null
          } else {
            _tmpSkipIntroEnd = _stmt.getLong(_columnIndexOfSkipIntroEnd).toInt()
          }
          val _tmpSkipEndingStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingStart)) {
            _tmpSkipEndingStart = null
          } else {
            _tmpSkipEndingStart = _stmt.getLong(_columnIndexOfSkipEndingStart).toInt()
          }
          val _tmpSkipEndingEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingEnd)) {
            _tmpSkipEndingEnd = null
          } else {
            _tmpSkipEndingEnd = _stmt.getLong(_columnIndexOfSkipEndingEnd).toInt()
          }
          val _tmpNextEpisodeJson: String?
          if (_stmt.isNull(_columnIndexOfNextEpisodeJson)) {
            _tmpNextEpisodeJson = null
          } else {
            _tmpNextEpisodeJson = _stmt.getText(_columnIndexOfNextEpisodeJson)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          // The entity is built from the positioned row and becomes the single non-null result.
          _result =
              WatchProgressEntity(_tmpId,_tmpUserId,_tmpGuestId,_tmpContentId,_tmpContentType,_tmpSlug,_tmpTitle,_tmpPoster,_tmpProgress,_tmpDuration,_tmpSeasonId,_tmpSeriesId,_tmpEpisodeId,_tmpLinkId,_tmpLinkType,_tmpLinkUrl,_tmpSkipIntroStart,_tmpSkipIntroEnd,_tmpSkipEndingStart,_tmpSkipEndingEnd,_tmpNextEpisodeJson,_tmpUpdatedAt,_tmpSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSeriesProgressLatest(seriesId: Int, userId: Int):
      WatchProgressEntity? {
    // Only rows whose content_type equals the literal 'episode' qualify, matched on series_id and
    // the given user; the most recently updated one wins. The result is null when none match.
    val _sql: String = "SELECT * FROM watch_progress WHERE series_id = ? AND content_type = 'episode' AND user_id = ? ORDER BY updated_at DESC LIMIT 1"
    // A read-only connection is used without a transaction, as in the other single-row lookups.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // series_id is compared with the bound value using =. Rows whose series_id is NULL
        // therefore never match, even if they are episodes.
        _stmt.bindLong(_argIndex, seriesId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGuestId: Int = getColumnIndexOrThrow(_stmt, "guest_id")
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "content_id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPoster: Int = getColumnIndexOrThrow(_stmt, "poster")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSeasonId: Int = getColumnIndexOrThrow(_stmt, "season_id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "series_id")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episode_id")
        val _columnIndexOfLinkId: Int = getColumnIndexOrThrow(_stmt, "link_id")
        val _columnIndexOfLinkType: Int = getColumnIndexOrThrow(_stmt, "link_type")
        val _columnIndexOfLinkUrl: Int = getColumnIndexOrThrow(_stmt, "link_url")
        val _columnIndexOfSkipIntroStart: Int = getColumnIndexOrThrow(_stmt, "skip_intro_start")
        val _columnIndexOfSkipIntroEnd: Int = getColumnIndexOrThrow(_stmt, "skip_intro_end")
        val _columnIndexOfSkipEndingStart: Int = getColumnIndexOrThrow(_stmt, "skip_ending_start")
        val _columnIndexOfSkipEndingEnd: Int = getColumnIndexOrThrow(_stmt, "skip_ending_end")
        val _columnIndexOfNextEpisodeJson: Int = getColumnIndexOrThrow(_stmt, "next_episode_json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: WatchProgressEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // Reading follows the same column-by-column pattern as the other lookups. Any change to
          // a column's type has to be reflected in every copy of this block.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpGuestId: String?
          if (_stmt.isNull(_columnIndexOfGuestId)) {
            _tmpGuestId = null
          } else {
            _tmpGuestId = _stmt.getText(_columnIndexOfGuestId)
          }
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpContentType: String
          _tmpContentType = _stmt.getText(_columnIndexOfContentType)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpPoster: String?
          if (_stmt.isNull(_columnIndexOfPoster)) {
            _tmpPoster = null
          } else {
            _tmpPoster = _stmt.getText(_columnIndexOfPoster)
          }
          val _tmpProgress: Long
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpSeasonId: Int?
          if (_stmt.isNull(_columnIndexOfSeasonId)) {
            _tmpSeasonId = null
          } else {
            _tmpSeasonId = _stmt.getLong(_columnIndexOfSeasonId).toInt()
          }
          val _tmpSeriesId: Int?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getLong(_columnIndexOfSeriesId).toInt()
          }
          val _tmpEpisodeId: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeId)) {
            _tmpEpisodeId = null
          } else {
            _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          }
          val _tmpLinkId: String?
          if (_stmt.isNull(_columnIndexOfLinkId)) {
            _tmpLinkId = null
          } else {
            _tmpLinkId = _stmt.getText(_columnIndexOfLinkId)
          }
          val _tmpLinkType: String?
          if (_stmt.isNull(_columnIndexOfLinkType)) {
            _tmpLinkType = null
          } else {
            _tmpLinkType = _stmt.getText(_columnIndexOfLinkType)
          }
          val _tmpLinkUrl: String?
          if (_stmt.isNull(_columnIndexOfLinkUrl)) {
            _tmpLinkUrl = null
          } else {
            _tmpLinkUrl = _stmt.getText(_columnIndexOfLinkUrl)
          }
          val _tmpSkipIntroStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroStart)) {
            _tmpSkipIntroStart = null
          } else {
            _tmpSkipIntroStart = _stmt.getLong(_columnIndexOfSkipIntroStart).toInt()
          }
          val _tmpSkipIntroEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroEnd)) {
            _tmpSkipIntroEnd = null
          } else {
            _tmpSkipIntroEnd = _stmt.getLong(_columnIndexOfSkipIntroEnd).toInt()
          }
          val _tmpSkipEndingStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingStart)) {
            _tmpSkipEndingStart = null
          } else {
            _tmpSkipEndingStart = _stmt.getLong(_columnIndexOfSkipEndingStart).toInt()
          }
          val _tmpSkipEndingEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingEnd)) {
            _tmpSkipEndingEnd = null
          } else {
            _tmpSkipEndingEnd = _stmt.getLong(_columnIndexOfSkipEndingEnd).toInt()
          }
          val _tmpNextEpisodeJson: String?
          if (_stmt.isNull(_columnIndexOfNextEpisodeJson)) {
            _tmpNextEpisodeJson = null
          } else {
            _tmpNextEpisodeJson = _stmt.getText(_columnIndexOfNextEpisodeJson)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          _result =
              WatchProgressEntity(_tmpId,_tmpUserId,_tmpGuestId,_tmpContentId,_tmpContentType,_tmpSlug,_tmpTitle,_tmpPoster,_tmpProgress,_tmpDuration,_tmpSeasonId,_tmpSeriesId,_tmpEpisodeId,_tmpLinkId,_tmpLinkType,_tmpLinkUrl,_tmpSkipIntroStart,_tmpSkipIntroEnd,_tmpSkipEndingStart,_tmpSkipEndingEnd,_tmpNextEpisodeJson,_tmpUpdatedAt,_tmpSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSeriesProgressLatestGuest(seriesId: Int, guestId: String):
      WatchProgressEntity? {
    // Guest rows only: user_id must be NULL and guest_id must match. Rows with this guest id and a
    // user id are skipped. The most recently updated one wins.
    val _sql: String = "SELECT * FROM watch_progress WHERE series_id = ? AND content_type = 'episode' AND user_id IS NULL AND guest_id = ? ORDER BY updated_at DESC LIMIT 1"
    // This differs from getSeriesProgressLatest only in how the owner is matched. The series,
    // episode and ordering rules are the same.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, seriesId.toLong())
        _argIndex = 2
        // guestId is bound as text and compared with =, so only an exact stored value matches.
        _stmt.bindText(_argIndex, guestId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGuestId: Int = getColumnIndexOrThrow(_stmt, "guest_id")
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "content_id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPoster: Int = getColumnIndexOrThrow(_stmt, "poster")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSeasonId: Int = getColumnIndexOrThrow(_stmt, "season_id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "series_id")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episode_id")
        val _columnIndexOfLinkId: Int = getColumnIndexOrThrow(_stmt, "link_id")
        val _columnIndexOfLinkType: Int = getColumnIndexOrThrow(_stmt, "link_type")
        val _columnIndexOfLinkUrl: Int = getColumnIndexOrThrow(_stmt, "link_url")
        val _columnIndexOfSkipIntroStart: Int = getColumnIndexOrThrow(_stmt, "skip_intro_start")
        val _columnIndexOfSkipIntroEnd: Int = getColumnIndexOrThrow(_stmt, "skip_intro_end")
        val _columnIndexOfSkipEndingStart: Int = getColumnIndexOrThrow(_stmt, "skip_ending_start")
        val _columnIndexOfSkipEndingEnd: Int = getColumnIndexOrThrow(_stmt, "skip_ending_end")
        val _columnIndexOfNextEpisodeJson: Int = getColumnIndexOrThrow(_stmt, "next_episode_json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: WatchProgressEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpGuestId: String?
          if (_stmt.isNull(_columnIndexOfGuestId)) {
            _tmpGuestId = null
          } else {
            _tmpGuestId = _stmt.getText(_columnIndexOfGuestId)
          }
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpContentType: String
          _tmpContentType = _stmt.getText(_columnIndexOfContentType)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpPoster: String?
          if (_stmt.isNull(_columnIndexOfPoster)) {
            _tmpPoster = null
          } else {
            _tmpPoster = _stmt.getText(_columnIndexOfPoster)
          }
          val _tmpProgress: Long
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpSeasonId: Int?
          if (_stmt.isNull(_columnIndexOfSeasonId)) {
            _tmpSeasonId = null
          } else {
            _tmpSeasonId = _stmt.getLong(_columnIndexOfSeasonId).toInt()
          }
          val _tmpSeriesId: Int?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getLong(_columnIndexOfSeriesId).toInt()
          }
          val _tmpEpisodeId: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeId)) {
            _tmpEpisodeId = null
          } else {
            _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          }
          val _tmpLinkId: String?
          if (_stmt.isNull(_columnIndexOfLinkId)) {
            _tmpLinkId = null
          } else {
            _tmpLinkId = _stmt.getText(_columnIndexOfLinkId)
          }
          val _tmpLinkType: String?
          if (_stmt.isNull(_columnIndexOfLinkType)) {
            _tmpLinkType = null
          } else {
            _tmpLinkType = _stmt.getText(_columnIndexOfLinkType)
          }
          val _tmpLinkUrl: String?
          if (_stmt.isNull(_columnIndexOfLinkUrl)) {
            _tmpLinkUrl = null
          } else {
            _tmpLinkUrl = _stmt.getText(_columnIndexOfLinkUrl)
          }
          val _tmpSkipIntroStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroStart)) {
            _tmpSkipIntroStart = null
          } else {
            _tmpSkipIntroStart = _stmt.getLong(_columnIndexOfSkipIntroStart).toInt()
          }
          val _tmpSkipIntroEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroEnd)) {
            _tmpSkipIntroEnd = null
          } else {
            _tmpSkipIntroEnd = _stmt.getLong(_columnIndexOfSkipIntroEnd).toInt()
          }
          val _tmpSkipEndingStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingStart)) {
            _tmpSkipEndingStart = null
          } else {
            _tmpSkipEndingStart = _stmt.getLong(_columnIndexOfSkipEndingStart).toInt()
          }
          val _tmpSkipEndingEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingEnd)) {
            _tmpSkipEndingEnd = null
          } else {
            _tmpSkipEndingEnd = _stmt.getLong(_columnIndexOfSkipEndingEnd).toInt()
          }
          val _tmpNextEpisodeJson: String?
          if (_stmt.isNull(_columnIndexOfNextEpisodeJson)) {
            _tmpNextEpisodeJson = null
          } else {
            _tmpNextEpisodeJson = _stmt.getText(_columnIndexOfNextEpisodeJson)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          _result =
              WatchProgressEntity(_tmpId,_tmpUserId,_tmpGuestId,_tmpContentId,_tmpContentType,_tmpSlug,_tmpTitle,_tmpPoster,_tmpProgress,_tmpDuration,_tmpSeasonId,_tmpSeriesId,_tmpEpisodeId,_tmpLinkId,_tmpLinkType,_tmpLinkUrl,_tmpSkipIntroStart,_tmpSkipIntroEnd,_tmpSkipEndingStart,_tmpSkipEndingEnd,_tmpNextEpisodeJson,_tmpUpdatedAt,_tmpSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every episode row for one content_id that belongs to the chosen owner, in no declared
   * order. Matching is on content_id, not series_id. With both ids null, the guest comparison
   * guest_id = NULL is never true, so the list is empty.
   */
  public override suspend fun getSeriesProgress(
    contentId: String,
    userId: Int?,
    guestId: String?,
  ): List<WatchProgressEntity> {
    // AND binds tighter than OR, so the filter reads (userId not null AND user_id = userId) OR
    // (userId null AND guest_id = guestId). For userId 7 and guestId "g", only user 7's rows match
    // and the guest id is ignored. For userId null and guestId "g", rows with guest_id "g" match,
    // and unlike the guest-only lookups this branch does not also require user_id to be NULL.
    val _sql: String = "SELECT * FROM watch_progress WHERE content_id = ? AND content_type = 'episode' AND (? IS NOT NULL AND user_id = ? OR ? IS NULL AND guest_id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, contentId)
        _argIndex = 2
        // The same userId is bound at indexes 2, 3 and 4 because the SQL uses three separate
        // placeholders for it: one null test, one comparison, and one null test in the guest
        // branch.
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 3
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 4
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 5
        // guestId reaches only index 5. When userId is non-null, the guest branch is already
        // false, so the value bound here does not affect the result.
        if (guestId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, guestId)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGuestId: Int = getColumnIndexOrThrow(_stmt, "guest_id")
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "content_id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPoster: Int = getColumnIndexOrThrow(_stmt, "poster")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSeasonId: Int = getColumnIndexOrThrow(_stmt, "season_id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "series_id")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episode_id")
        val _columnIndexOfLinkId: Int = getColumnIndexOrThrow(_stmt, "link_id")
        val _columnIndexOfLinkType: Int = getColumnIndexOrThrow(_stmt, "link_type")
        val _columnIndexOfLinkUrl: Int = getColumnIndexOrThrow(_stmt, "link_url")
        val _columnIndexOfSkipIntroStart: Int = getColumnIndexOrThrow(_stmt, "skip_intro_start")
        val _columnIndexOfSkipIntroEnd: Int = getColumnIndexOrThrow(_stmt, "skip_intro_end")
        val _columnIndexOfSkipEndingStart: Int = getColumnIndexOrThrow(_stmt, "skip_ending_start")
        val _columnIndexOfSkipEndingEnd: Int = getColumnIndexOrThrow(_stmt, "skip_ending_end")
        val _columnIndexOfNextEpisodeJson: Int = getColumnIndexOrThrow(_stmt, "next_episode_json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        // The list starts empty and is returned as is when no row matches, so the result is never
        // null.
        val _result: MutableList<WatchProgressEntity> = mutableListOf()
        // Every matching row is read. Their order is whatever SQLite produces, because the query
        // has no ORDER BY.
        while (_stmt.step()) {
          val _item: WatchProgressEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpGuestId: String?
          if (_stmt.isNull(_columnIndexOfGuestId)) {
            _tmpGuestId = null
          } else {
            _tmpGuestId = _stmt.getText(_columnIndexOfGuestId)
          }
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpContentType: String
          _tmpContentType = _stmt.getText(_columnIndexOfContentType)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpPoster: String?
          if (_stmt.isNull(_columnIndexOfPoster)) {
            _tmpPoster = null
          } else {
            _tmpPoster = _stmt.getText(_columnIndexOfPoster)
          }
          val _tmpProgress: Long
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpSeasonId: Int?
          if (_stmt.isNull(_columnIndexOfSeasonId)) {
            _tmpSeasonId = null
          } else {
            _tmpSeasonId = _stmt.getLong(_columnIndexOfSeasonId).toInt()
          }
          val _tmpSeriesId: Int?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getLong(_columnIndexOfSeriesId).toInt()
          }
          val _tmpEpisodeId: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeId)) {
            _tmpEpisodeId = null
          } else {
            _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          }
          val _tmpLinkId: String?
          if (_stmt.isNull(_columnIndexOfLinkId)) {
            _tmpLinkId = null
          } else {
            _tmpLinkId = _stmt.getText(_columnIndexOfLinkId)
          }
          val _tmpLinkType: String?
          if (_stmt.isNull(_columnIndexOfLinkType)) {
            _tmpLinkType = null
          } else {
            _tmpLinkType = _stmt.getText(_columnIndexOfLinkType)
          }
          val _tmpLinkUrl: String?
          if (_stmt.isNull(_columnIndexOfLinkUrl)) {
            _tmpLinkUrl = null
          } else {
            _tmpLinkUrl = _stmt.getText(_columnIndexOfLinkUrl)
          }
          val _tmpSkipIntroStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroStart)) {
            _tmpSkipIntroStart = null
          } else {
            _tmpSkipIntroStart = _stmt.getLong(_columnIndexOfSkipIntroStart).toInt()
          }
          val _tmpSkipIntroEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroEnd)) {
            _tmpSkipIntroEnd = null
          } else {
            _tmpSkipIntroEnd = _stmt.getLong(_columnIndexOfSkipIntroEnd).toInt()
          }
          val _tmpSkipEndingStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingStart)) {
            _tmpSkipEndingStart = null
          } else {
            _tmpSkipEndingStart = _stmt.getLong(_columnIndexOfSkipEndingStart).toInt()
          }
          val _tmpSkipEndingEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingEnd)) {
            _tmpSkipEndingEnd = null
          } else {
            _tmpSkipEndingEnd = _stmt.getLong(_columnIndexOfSkipEndingEnd).toInt()
          }
          val _tmpNextEpisodeJson: String?
          if (_stmt.isNull(_columnIndexOfNextEpisodeJson)) {
            _tmpNextEpisodeJson = null
          } else {
            _tmpNextEpisodeJson = _stmt.getText(_columnIndexOfNextEpisodeJson)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          _item =
              WatchProgressEntity(_tmpId,_tmpUserId,_tmpGuestId,_tmpContentId,_tmpContentType,_tmpSlug,_tmpTitle,_tmpPoster,_tmpProgress,_tmpDuration,_tmpSeasonId,_tmpSeriesId,_tmpEpisodeId,_tmpLinkId,_tmpLinkType,_tmpLinkUrl,_tmpSkipIntroStart,_tmpSkipIntroEnd,_tmpSkipEndingStart,_tmpSkipEndingEnd,_tmpNextEpisodeJson,_tmpUpdatedAt,_tmpSynced)
          // Each row becomes a new entity appended in stepping order. The list is only filled here
          // and is returned after the loop ends.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a live list of the owner's progress rows that keeps at most one row per series, newest
   * first, capped at limit. It is the only method here that returns a Flow rather than suspending.
   */
  public override fun getProgressList(
    userId: Int?,
    guestId: String?,
    limit: Int,
  ): Flow<List<WatchProgressEntity>> {
    // The inner query picks MAX(id) in each group, where rows with a series_id share that series'
    // group and rows without one form their own group keyed by their own id. Example: id 3 (series
    // 10, updated 100), id 5 (series 10, updated 90) and id 4 (no series, updated 120) keep ids 5
    // and 4, and the outer sort gives 4 then 5. The row kept per group is the one with the largest
    // id, which need not be the most recently updated one.
    val _sql: String = """
        |
        |        SELECT * FROM watch_progress 
        |        WHERE id IN (
        |            SELECT MAX(id) FROM watch_progress
        |            WHERE (? IS NOT NULL AND user_id = ?) 
        |               OR (? IS NULL AND ? IS NOT NULL AND guest_id = ?)
        |            GROUP BY COALESCE(series_id, id)
        |        )
        |        ORDER BY updated_at DESC LIMIT ?
        |    
        """.trimMargin()
    // createFlow watches the watch_progress table and runs this block again after changes to it,
    // emitting a newly built list each time. It is called without a transaction (false). The
    // arguments captured here stay fixed for the life of the Flow, so a different owner or limit
    // needs a new call.
    return createFlow(__db, false, arrayOf("watch_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Indexes 1 to 3 all receive userId and indexes 4 and 5 receive guestId, matching the
        // order of the placeholders in the inner WHERE clause.
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 2
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 3
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        // The guest branch needs index 3 to be null and index 4 to be non-null. With both ids
        // null, neither branch holds, the inner query selects no ids, and each emission is an
        // empty list.
        _argIndex = 4
        if (guestId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, guestId)
        }
        _argIndex = 5
        if (guestId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, guestId)
        }
        _argIndex = 6
        // limit is bound as the LIMIT value. A limit of 0 yields an empty list, and in SQLite a
        // negative limit means no upper bound.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGuestId: Int = getColumnIndexOrThrow(_stmt, "guest_id")
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "content_id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPoster: Int = getColumnIndexOrThrow(_stmt, "poster")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSeasonId: Int = getColumnIndexOrThrow(_stmt, "season_id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "series_id")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episode_id")
        val _columnIndexOfLinkId: Int = getColumnIndexOrThrow(_stmt, "link_id")
        val _columnIndexOfLinkType: Int = getColumnIndexOrThrow(_stmt, "link_type")
        val _columnIndexOfLinkUrl: Int = getColumnIndexOrThrow(_stmt, "link_url")
        val _columnIndexOfSkipIntroStart: Int = getColumnIndexOrThrow(_stmt, "skip_intro_start")
        val _columnIndexOfSkipIntroEnd: Int = getColumnIndexOrThrow(_stmt, "skip_intro_end")
        val _columnIndexOfSkipEndingStart: Int = getColumnIndexOrThrow(_stmt, "skip_ending_start")
        val _columnIndexOfSkipEndingEnd: Int = getColumnIndexOrThrow(_stmt, "skip_ending_end")
        val _columnIndexOfNextEpisodeJson: Int = getColumnIndexOrThrow(_stmt, "next_episode_json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<WatchProgressEntity> = mutableListOf()
        // The rows arrive in the outer ORDER BY updated_at DESC order and are appended in that
        // order, so the list is newest first.
        while (_stmt.step()) {
          val _item: WatchProgressEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpGuestId: String?
          if (_stmt.isNull(_columnIndexOfGuestId)) {
            _tmpGuestId = null
          } else {
            _tmpGuestId = _stmt.getText(_columnIndexOfGuestId)
          }
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpContentType: String
          _tmpContentType = _stmt.getText(_columnIndexOfContentType)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpPoster: String?
          if (_stmt.isNull(_columnIndexOfPoster)) {
            _tmpPoster = null
          } else {
            _tmpPoster = _stmt.getText(_columnIndexOfPoster)
          }
          val _tmpProgress: Long
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpSeasonId: Int?
          if (_stmt.isNull(_columnIndexOfSeasonId)) {
            _tmpSeasonId = null
          } else {
            _tmpSeasonId = _stmt.getLong(_columnIndexOfSeasonId).toInt()
          }
          val _tmpSeriesId: Int?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getLong(_columnIndexOfSeriesId).toInt()
          }
          val _tmpEpisodeId: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeId)) {
            _tmpEpisodeId = null
          } else {
            _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          }
          val _tmpLinkId: String?
          if (_stmt.isNull(_columnIndexOfLinkId)) {
            _tmpLinkId = null
          } else {
            _tmpLinkId = _stmt.getText(_columnIndexOfLinkId)
          }
          val _tmpLinkType: String?
          if (_stmt.isNull(_columnIndexOfLinkType)) {
            _tmpLinkType = null
          } else {
            _tmpLinkType = _stmt.getText(_columnIndexOfLinkType)
          }
          val _tmpLinkUrl: String?
          if (_stmt.isNull(_columnIndexOfLinkUrl)) {
            _tmpLinkUrl = null
          } else {
            _tmpLinkUrl = _stmt.getText(_columnIndexOfLinkUrl)
          }
          val _tmpSkipIntroStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroStart)) {
            _tmpSkipIntroStart = null
          } else {
            _tmpSkipIntroStart = _stmt.getLong(_columnIndexOfSkipIntroStart).toInt()
          }
          val _tmpSkipIntroEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroEnd)) {
            _tmpSkipIntroEnd = null
          } else {
            _tmpSkipIntroEnd = _stmt.getLong(_columnIndexOfSkipIntroEnd).toInt()
          }
          val _tmpSkipEndingStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingStart)) {
            _tmpSkipEndingStart = null
          } else {
            _tmpSkipEndingStart = _stmt.getLong(_columnIndexOfSkipEndingStart).toInt()
          }
          val _tmpSkipEndingEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingEnd)) {
            _tmpSkipEndingEnd = null
          } else {
            _tmpSkipEndingEnd = _stmt.getLong(_columnIndexOfSkipEndingEnd).toInt()
          }
          val _tmpNextEpisodeJson: String?
          if (_stmt.isNull(_columnIndexOfNextEpisodeJson)) {
            _tmpNextEpisodeJson = null
          } else {
            _tmpNextEpisodeJson = _stmt.getText(_columnIndexOfNextEpisodeJson)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          _item =
              WatchProgressEntity(_tmpId,_tmpUserId,_tmpGuestId,_tmpContentId,_tmpContentType,_tmpSlug,_tmpTitle,_tmpPoster,_tmpProgress,_tmpDuration,_tmpSeasonId,_tmpSeriesId,_tmpEpisodeId,_tmpLinkId,_tmpLinkType,_tmpLinkUrl,_tmpSkipIntroStart,_tmpSkipIntroEnd,_tmpSkipEndingStart,_tmpSkipEndingEnd,_tmpNextEpisodeJson,_tmpUpdatedAt,_tmpSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the owner's rows whose synced column is 0, with the same user-or-guest branch rules as
   * getSeriesProgress but for any content type. Rows stored with a nonzero synced value other than
   * 1 are also excluded, since only exactly 0 matches.
   */
  public override suspend fun getUnsynced(userId: Int?, guestId: String?):
      List<WatchProgressEntity> {
    // synced = 0 is combined with the owner filter by AND. For userId 7, only user 7's unsynced
    // rows return. For userId null and guestId "g", unsynced rows with guest_id "g" return. With
    // both null, the list is empty.
    val _sql: String = "SELECT * FROM watch_progress WHERE synced = 0 AND (? IS NOT NULL AND user_id = ? OR ? IS NULL AND guest_id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 2
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 3
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        // guestId is bound only at index 4, the last placeholder. It only takes effect when userId
        // is null.
        _argIndex = 4
        if (guestId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, guestId)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGuestId: Int = getColumnIndexOrThrow(_stmt, "guest_id")
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "content_id")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPoster: Int = getColumnIndexOrThrow(_stmt, "poster")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSeasonId: Int = getColumnIndexOrThrow(_stmt, "season_id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "series_id")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episode_id")
        val _columnIndexOfLinkId: Int = getColumnIndexOrThrow(_stmt, "link_id")
        val _columnIndexOfLinkType: Int = getColumnIndexOrThrow(_stmt, "link_type")
        val _columnIndexOfLinkUrl: Int = getColumnIndexOrThrow(_stmt, "link_url")
        val _columnIndexOfSkipIntroStart: Int = getColumnIndexOrThrow(_stmt, "skip_intro_start")
        val _columnIndexOfSkipIntroEnd: Int = getColumnIndexOrThrow(_stmt, "skip_intro_end")
        val _columnIndexOfSkipEndingStart: Int = getColumnIndexOrThrow(_stmt, "skip_ending_start")
        val _columnIndexOfSkipEndingEnd: Int = getColumnIndexOrThrow(_stmt, "skip_ending_end")
        val _columnIndexOfNextEpisodeJson: Int = getColumnIndexOrThrow(_stmt, "next_episode_json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<WatchProgressEntity> = mutableListOf()
        // Rows are read in no declared order. A row marked by markSynced between two calls drops
        // out of the next result.
        while (_stmt.step()) {
          val _item: WatchProgressEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUserId: Int?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          }
          val _tmpGuestId: String?
          if (_stmt.isNull(_columnIndexOfGuestId)) {
            _tmpGuestId = null
          } else {
            _tmpGuestId = _stmt.getText(_columnIndexOfGuestId)
          }
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpContentType: String
          _tmpContentType = _stmt.getText(_columnIndexOfContentType)
          val _tmpSlug: String?
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpPoster: String?
          if (_stmt.isNull(_columnIndexOfPoster)) {
            _tmpPoster = null
          } else {
            _tmpPoster = _stmt.getText(_columnIndexOfPoster)
          }
          val _tmpProgress: Long
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpSeasonId: Int?
          if (_stmt.isNull(_columnIndexOfSeasonId)) {
            _tmpSeasonId = null
          } else {
            _tmpSeasonId = _stmt.getLong(_columnIndexOfSeasonId).toInt()
          }
          val _tmpSeriesId: Int?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getLong(_columnIndexOfSeriesId).toInt()
          }
          val _tmpEpisodeId: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeId)) {
            _tmpEpisodeId = null
          } else {
            _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          }
          val _tmpLinkId: String?
          if (_stmt.isNull(_columnIndexOfLinkId)) {
            _tmpLinkId = null
          } else {
            _tmpLinkId = _stmt.getText(_columnIndexOfLinkId)
          }
          val _tmpLinkType: String?
          if (_stmt.isNull(_columnIndexOfLinkType)) {
            _tmpLinkType = null
          } else {
            _tmpLinkType = _stmt.getText(_columnIndexOfLinkType)
          }
          val _tmpLinkUrl: String?
          if (_stmt.isNull(_columnIndexOfLinkUrl)) {
            _tmpLinkUrl = null
          } else {
            _tmpLinkUrl = _stmt.getText(_columnIndexOfLinkUrl)
          }
          val _tmpSkipIntroStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroStart)) {
            _tmpSkipIntroStart = null
          } else {
            _tmpSkipIntroStart = _stmt.getLong(_columnIndexOfSkipIntroStart).toInt()
          }
          val _tmpSkipIntroEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipIntroEnd)) {
            _tmpSkipIntroEnd = null
          } else {
            _tmpSkipIntroEnd = _stmt.getLong(_columnIndexOfSkipIntroEnd).toInt()
          }
          val _tmpSkipEndingStart: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingStart)) {
            _tmpSkipEndingStart = null
          } else {
            _tmpSkipEndingStart = _stmt.getLong(_columnIndexOfSkipEndingStart).toInt()
          }
          val _tmpSkipEndingEnd: Int?
          if (_stmt.isNull(_columnIndexOfSkipEndingEnd)) {
            _tmpSkipEndingEnd = null
          } else {
            _tmpSkipEndingEnd = _stmt.getLong(_columnIndexOfSkipEndingEnd).toInt()
          }
          val _tmpNextEpisodeJson: String?
          if (_stmt.isNull(_columnIndexOfNextEpisodeJson)) {
            _tmpNextEpisodeJson = null
          } else {
            _tmpNextEpisodeJson = _stmt.getText(_columnIndexOfNextEpisodeJson)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          _item =
              WatchProgressEntity(_tmpId,_tmpUserId,_tmpGuestId,_tmpContentId,_tmpContentType,_tmpSlug,_tmpTitle,_tmpPoster,_tmpProgress,_tmpDuration,_tmpSeasonId,_tmpSeriesId,_tmpEpisodeId,_tmpLinkId,_tmpLinkType,_tmpLinkUrl,_tmpSkipIntroStart,_tmpSkipIntroEnd,_tmpSkipEndingStart,_tmpSkipEndingEnd,_tmpNextEpisodeJson,_tmpUpdatedAt,_tmpSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the guest's rows for one content_id and content_type that have a NULL user_id, and
   * returns how many were removed, which is 0 when none matched.
   */
  public override suspend fun deleteGuestProgress(
    contentId: String,
    contentType: String,
    guestId: String,
  ): Int {
    val _sql: String = "DELETE FROM watch_progress WHERE content_id = ? AND content_type = ? AND user_id IS NULL AND guest_id = ?"
    // Runs inside a transaction on a writable connection, so the delete and the changed-row count
    // are read together with no other statement run between them in this block.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, contentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, contentType)
        _argIndex = 3
        _stmt.bindText(_argIndex, guestId)
        // step executes the DELETE. A delete statement returns no rows, so the boolean result is
        // not needed.
        _stmt.step()
        // getTotalChangedRows reads SQLite's count of rows changed by the last statement on this
        // connection, which is the DELETE just stepped. This count becomes the method's Int
        // result.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes a signed-in user's rows for one content_id and content_type, whatever guest_id they
   * carry, and returns the number removed.
   */
  public override suspend fun deleteUserProgress(
    contentId: String,
    contentType: String,
    userId: Int,
  ): Int {
    val _sql: String = "DELETE FROM watch_progress WHERE content_id = ? AND content_type = ? AND user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, contentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, contentType)
        _argIndex = 3
        _stmt.bindLong(_argIndex, userId.toLong())
        // The delete runs here. The count read right after it covers only rows this statement
        // removed.
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all of one owner's rows, of every content type. For userId 7, only user 7's rows go
   * and guestId is ignored. For userId null and guestId "g", rows with guest_id "g" go, including
   * any that also carry a user id. With both null, nothing is deleted and the result is 0.
   */
  public override suspend fun clearAll(userId: Int?, guestId: String?): Int {
    val _sql: String = "DELETE FROM watch_progress WHERE (? IS NOT NULL AND user_id = ?) OR (? IS NULL AND guest_id = ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Indexes 1 to 3 carry userId and index 4 carries guestId, in the order the placeholders
        // appear in the two parenthesised branches.
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 2
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 3
        if (userId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, userId.toLong())
        }
        _argIndex = 4
        if (guestId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, guestId)
        }
        _stmt.step()
        // The returned count is the number of rows this DELETE removed, read on the same
        // connection within the same transaction.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets synced to 1 on the row with the given id and returns nothing. A missing id changes no row
   * and raises no error. The row then no longer matches getUnsynced's synced = 0 filter.
   */
  public override suspend fun markSynced(id: Int): Unit {
    // Only the synced column is written. updated_at is left as it was, so marking a row synced
    // does not move it in the newest-first queries.
    val _sql: String = "UPDATE watch_progress SET synced = 1 WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // step runs the UPDATE. Unlike the delete methods, no changed-row count is read, so the
        // method cannot report whether the id existed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row for this guest id that has a NULL user_id, across all content, and returns
   * the count removed. Rows carrying both this guest id and a user id stay, unlike in clearAll's
   * guest branch.
   */
  public override suspend fun deleteAllGuest(guestId: String): Int {
    val _sql: String = "DELETE FROM watch_progress WHERE user_id IS NULL AND guest_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, guestId)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The companion exposes a single function reporting which type-converter classes this DAO needs.
   */
  public companion object {
    /**
     * The list is empty because every field is bound and read directly as an integer, text or
     * NULL, and booleans are converted inline to 1 and 0.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
