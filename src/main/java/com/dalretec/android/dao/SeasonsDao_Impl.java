/*
 * Implements SeasonsDao on a RoomDatabase. The constructor builds an insert adapter and an update
 * adapter that bind the four season fields to positional parameters. Each write method wraps its
 * adapter in its own transaction. findById reads once on the caller's thread and releases its
 * statement. getSeasonsofContent keeps its bound statement for a LiveData that re-queries whenever
 * the seasons table changes.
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

import com.dalretec.android.entity.SeasonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SeasonsDao_Impl implements SeasonsDao {
  public final RoomDatabase seasonsDatabase;
  /**
   * Inserts with OR IGNORE, so a season whose _id already exists is skipped and the stored row is
   * kept.
   */
  public final EntityInsertionAdapter<SeasonEntity> seasonsInsertionAdapter;
  public final EntityDeletionOrUpdateAdapter<SeasonEntity> seasonsDeletionOrUpdateAdapter;
  public SeasonsDao_Impl(RoomDatabase database) {
    this.seasonsDatabase = database;
    this.seasonsInsertionAdapter = new EntityInsertionAdapter<SeasonEntity>(database) {
      @Override
      public String createQuery() {
        // The column order fixes bind positions 1 to 4, so the two must change together.
        return "INSERT OR IGNORE INTO `seasons` (`_id`,`name`,`num_episodes`,`contentid`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SeasonEntity value) {
        // Null strings are bound with bindNull, because Android's bindString rejects null;
        // numEpisodes is primitive and is always bound.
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
        stmt.bindLong(3, value.numEpisodes);
        if (value.contentid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.contentid);
        }
      }
    };
    this.seasonsDeletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<SeasonEntity>(database) {
      @Override
      public String createQuery() {
        // Unlike the episode update, OR ABORT makes a constraint conflict throw, so endTransaction
        // rolls back. Parameter 5 selects the row by its current _id.
        return "UPDATE OR ABORT `seasons` SET `_id` = ?,`name` = ?,`num_episodes` = ?,`contentid` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SeasonEntity value) {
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
        stmt.bindLong(3, value.numEpisodes);
        if (value.contentid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.contentid);
        }
        // Same value as parameter 1. A null id matches no row, so the update changes nothing and
        // returns 0.
        if (value.id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.id);
        }
      }
    };
  }

  @Override
  public SeasonEntity findById(String seasonsId) {
    final String _sql = "SELECT * FROM seasons WHERE seasons._id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (seasonsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, seasonsId);
    }
    seasonsDatabase.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(seasonsDatabase, _statement, false, null);
    try {
      // Any missing column throws here, before any field is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNumEpisodes = CursorUtil.getColumnIndexOrThrow(_cursor, "num_episodes");
      final int _cursorIndexOfContentid = CursorUtil.getColumnIndexOrThrow(_cursor, "contentid");
      final SeasonEntity _result;
      // Only the first row is read, since _id is expected to be unique.
      if (_cursor.moveToFirst()) {
        _result = new SeasonEntity();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.numEpisodes = _cursor.getInt(_cursorIndexOfNumEpisodes);
        _result.contentid = _cursor.getString(_cursorIndexOfContentid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing in finally returns the pooled statement even when mapping fails.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<SeasonEntity>> getSeasonsofContent(String contentId) {
    final String _sql = "SELECT * FROM seasons WHERE contentid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    // Observing "seasons" re-runs call() after any write to that table, including the inserts and
    // updates in this class.
    return seasonsDatabase.getInvalidationTracker().createLiveData(new String[]{"seasons"}, false, new Callable<List<SeasonEntity>>() {
      @Override
      public List<SeasonEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(seasonsDatabase, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNumEpisodes = CursorUtil.getColumnIndexOrThrow(_cursor, "num_episodes");
          final int _cursorIndexOfContentid = CursorUtil.getColumnIndexOrThrow(_cursor, "contentid");
          // A content with no seasons yields an empty list, not null.
          final List<SeasonEntity> _result = new ArrayList<SeasonEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SeasonEntity _item;
            _item = new SeasonEntity();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.numEpisodes = _cursor.getInt(_cursorIndexOfNumEpisodes);
            _item.contentid = _cursor.getString(_cursorIndexOfContentid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released here rather than in call(), because each refresh needs the statement again.
        _statement.release();
      }
    });
  }

  @Override
  public long insert(SeasonEntity seasonEntity) {
    seasonsDatabase.assertNotSuspendingTransaction();
    seasonsDatabase.beginTransaction();
    try {
      long _result = seasonsInsertionAdapter.insertAndReturnId(seasonEntity);
      seasonsDatabase.setTransactionSuccessful();
      return _result;
    } finally {
      seasonsDatabase.endTransaction();
    }
  }

  @Override
  public int update(SeasonEntity season) {
    int _total = 0;
    seasonsDatabase.assertNotSuspendingTransaction();
    seasonsDatabase.beginTransaction();
    try {
      _total +=seasonsDeletionOrUpdateAdapter.handle(season);
      seasonsDatabase.setTransactionSuccessful();
      return _total;
    } finally {
      seasonsDatabase.endTransaction();
    }
  }

  @Override
  public void insert(List<SeasonEntity> seasons) {
    seasonsDatabase.assertNotSuspendingTransaction();
    seasonsDatabase.beginTransaction();
    try {
      seasonsInsertionAdapter.insert(seasons);
      seasonsDatabase.setTransactionSuccessful();
    } finally {
      seasonsDatabase.endTransaction();
    }
  }
}
