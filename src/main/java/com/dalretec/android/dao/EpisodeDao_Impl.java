/*
 * Implements EpisodeDao on a RoomDatabase. The constructor builds an insert adapter and an update
 * adapter that bind every EpisodesEntity field to positional parameters, with cast stored as one
 * string through EpisodeArtistConverter. Each write method runs its adapter inside its own
 * transaction. Reads map cursor columns back onto fields by column name. findById queries once and
 * releases its statement. getEpisodeofSeason keeps its bound statement alive for a LiveData that
 * re-queries whenever the episodes table changes.
 */
package com.dalretec.android.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalretec.android.converter.EpisodeArtistConverter;
import com.dalretec.android.entity.EpisodesEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class EpisodeDao_Impl implements EpisodeDao {
  /**
   * One database shared by both adapters and every query; all transactions here begin and end on
   * it.
   */
  public final RoomDatabase episodeDatabase;
  /**
   * Writes new rows and silently skips any row whose key already exists.
   */
  public final EntityInsertionAdapter<EpisodesEntity> episodeInsertionAdapter;
  /**
   * Rewrites a stored row chosen by its _id, skipping it if the update hits a constraint.
   */
  public final EntityDeletionOrUpdateAdapter<EpisodesEntity> episodeDeletionOrUpdateAdapter;
  public EpisodeDao_Impl(RoomDatabase database) {
    this.episodeDatabase = database;
    this.episodeInsertionAdapter = new EntityInsertionAdapter<EpisodesEntity>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes bind positions 1 to 9 below, so adding or reordering a
        // column means changing both together.
        return "INSERT OR IGNORE INTO `episodes` (`_id`,`name`,`description`,`cast`,`landscape_posterid`,`media_file_url`,`duration`,`recordStatus`,`seasonid`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EpisodesEntity value) {
        // Null fields go through bindNull, because Android's bindString rejects a null value; the
        // column then holds SQL NULL.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        final String _tmp;
        // The cast collection is flattened to one text column; if the converter returns null, NULL
        // is stored.
        _tmp = EpisodeArtistConverter.toString(value.cast);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.landscapePosterId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.landscapePosterId);
        }
        if (value.mediaFileUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mediaFileUrl);
        }
        // duration is a primitive, so it is always bound and has no null branch.
        stmt.bindLong(7, value.duration);
        if (value.recordStatus == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.recordStatus);
        }
        if (value.seasonid == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.seasonid);
        }
      }
    };
    this.episodeDeletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<EpisodesEntity>(database) {
      @Override
      public String createQuery() {
        // SET rewrites _id with the same value that the WHERE clause matches, so a row never
        // changes key. With OR IGNORE a constraint conflict makes handle report 0 instead of
        // throwing.
        return "UPDATE OR IGNORE `episodes` SET `_id` = ?,`name` = ?,`description` = ?,`cast` = ?,`landscape_posterid` = ?,`media_file_url` = ?,`duration` = ?,`recordStatus` = ?,`seasonid` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EpisodesEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        final String _tmp;
        _tmp = EpisodeArtistConverter.toString(value.cast);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.landscapePosterId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.landscapePosterId);
        }
        if (value.mediaFileUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mediaFileUrl);
        }
        stmt.bindLong(7, value.duration);
        if (value.recordStatus == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.recordStatus);
        }
        if (value.seasonid == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.seasonid);
        }
        // Parameter 10 feeds the WHERE clause and is the same id as parameter 1. A null id gives
        // "_id = NULL", which matches no row, so nothing is updated.
        if (value.id == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.id);
        }
      }
    };
  }

  @Override
  public EpisodesEntity findById(String episodeId) {
    final String _sql = "SELECT * FROM episodes WHERE episodes._id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (episodeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, episodeId);
    }
    // Rejects this blocking read when it is called from inside a suspending transaction.
    episodeDatabase.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(episodeDatabase, _statement, false, null);
    try {
      // Looking up every column by name makes a missing column throw here instead of reading the
      // wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCast = CursorUtil.getColumnIndexOrThrow(_cursor, "cast");
      final int _cursorIndexOfLandscapePosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "landscape_posterid");
      final int _cursorIndexOfMediaFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRecordStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStatus");
      final int _cursorIndexOfSeasonid = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonid");
      final EpisodesEntity _result;
      // Only the first row is read; _id is expected to match at most one episode.
      if (_cursor.moveToFirst()) {
        _result = new EpisodesEntity();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpCast;
        _tmpCast = _cursor.getString(_cursorIndexOfCast);
        // Rebuilds the cast collection from its stored string, the reverse of the bind step.
        _result.cast = EpisodeArtistConverter.toEpisodeArtist(_tmpCast);
        _result.landscapePosterId = _cursor.getString(_cursorIndexOfLandscapePosterId);
        _result.mediaFileUrl = _cursor.getString(_cursorIndexOfMediaFileUrl);
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        _result.recordStatus = _cursor.getString(_cursorIndexOfRecordStatus);
        _result.seasonid = _cursor.getString(_cursorIndexOfSeasonid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if mapping throws;
      // _statement must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EpisodesEntity>> getEpisodeofSeason(String id) {
    final String _sql = "SELECT * FROM episodes where seasonid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Listing "episodes" makes the LiveData re-run call() after any change to that table. The
    // false argument means the query does not run in a transaction.
    return episodeDatabase.getInvalidationTracker().createLiveData(new String[]{"episodes"}, false, new Callable<List<EpisodesEntity>>() {
      @Override
      public List<EpisodesEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(episodeDatabase, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCast = CursorUtil.getColumnIndexOrThrow(_cursor, "cast");
          final int _cursorIndexOfLandscapePosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "landscape_posterid");
          final int _cursorIndexOfMediaFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfRecordStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStatus");
          final int _cursorIndexOfSeasonid = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonid");
          // The list is sized from the row count. A season with no episodes yields an empty list,
          // not null.
          final List<EpisodesEntity> _result = new ArrayList<EpisodesEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EpisodesEntity _item;
            _item = new EpisodesEntity();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCast;
            _tmpCast = _cursor.getString(_cursorIndexOfCast);
            _item.cast = EpisodeArtistConverter.toEpisodeArtist(_tmpCast);
            _item.landscapePosterId = _cursor.getString(_cursorIndexOfLandscapePosterId);
            _item.mediaFileUrl = _cursor.getString(_cursorIndexOfMediaFileUrl);
            _item.duration = _cursor.getInt(_cursorIndexOfDuration);
            _item.recordStatus = _cursor.getString(_cursorIndexOfRecordStatus);
            _item.seasonid = _cursor.getString(_cursorIndexOfSeasonid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Frees the statement only when the callable itself is finalized, because every refresh
        // before that still needs it.
        _statement.release();
      }
    });
  }

  @Override
  public long insert(EpisodesEntity episode) {
    episodeDatabase.assertNotSuspendingTransaction();
    episodeDatabase.beginTransaction();
    try {
      long _result = episodeInsertionAdapter.insertAndReturnId(episode);
      // Without this mark, endTransaction rolls back and the insert is lost even though no
      // exception was thrown.
      episodeDatabase.setTransactionSuccessful();
      return _result;
    } finally {
      episodeDatabase.endTransaction();
    }
  }

  @Override
  public int update(EpisodesEntity episode) {
    int _total = 0;
    episodeDatabase.assertNotSuspendingTransaction();
    episodeDatabase.beginTransaction();
    try {
      _total +=episodeDeletionOrUpdateAdapter.handle(episode);
      episodeDatabase.setTransactionSuccessful();
      return _total;
    } finally {
      episodeDatabase.endTransaction();
    }
  }

  @Override
  public void insert(List<EpisodesEntity> episodes) {
    episodeDatabase.assertNotSuspendingTransaction();
    episodeDatabase.beginTransaction();
    try {
      episodeInsertionAdapter.insert(episodes);
      episodeDatabase.setTransactionSuccessful();
    } finally {
      episodeDatabase.endTransaction();
    }
  }
}
