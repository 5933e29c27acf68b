/*
 * Stores and reads WatchEntity rows (a contentid text key and a long date) in a Room database, and
 * joins them with content_table rows for display. Writes go through two adapters built once in the
 * constructor: an insert-or-replace adapter and a delete-by-contentid adapter, each run inside its
 * own transaction. Reads either return a list at once (lastRecord) or wrap a query in LiveData
 * from Room's invalidation tracker, so it re-runs whenever the listed tables change.
 * getAllContinuneWatchingTitle first collects the contentid keys, then fills them through
 * loadContentEntities, which splits large key sets into chunks that fit the bind-parameter limit.
 */
package com.dalretec.android.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalretec.android.converter.DateConverter;
import com.dalretec.android.converter.GenreConverter;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.WatchEntity;
import com.dalretec.android.entitymodel.ContinuneWatchingSeason;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public final class WatchDao_Impl implements WatchDao {
  /**
   * The database every statement, query and transaction here runs on; both adapters are bound to
   * it as well.
   */
  public final RoomDatabase __db;

  /**
   * Reused for every insert, so the insert SQL is compiled once per DAO rather than per call.
   */
  public final EntityInsertionAdapter<WatchEntity> __insertionAdapterOfWatchEntity;

  public final EntityDeletionOrUpdateAdapter<WatchEntity> __deletionAdapterOfWatchEntity;

  public WatchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE means a row whose contentid already exists is replaced, so saving the same
    // content again only refreshes its date.
    this.__insertionAdapterOfWatchEntity = new EntityInsertionAdapter<WatchEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WatchEntity` (`contentid`,`date`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WatchEntity value) {
        // bindString does not accept null, so a missing id is bound as SQL NULL instead.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        // date is a primitive long, so it is bound directly with no null branch.
        stmt.bindLong(2, value.date);
      }
    };
    // Deletion matches on contentid alone; the date of the passed entity plays no part.
    this.__deletionAdapterOfWatchEntity = new EntityDeletionOrUpdateAdapter<WatchEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `WatchEntity` WHERE `contentid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WatchEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
  }

  @Override
  public long insert(final WatchEntity continueWatching) {
    // Room's guard that rejects this blocking call when made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, or -1 if the insert failed.
      final long _result = __insertionAdapterOfWatchEntity.insertAndReturnId(continueWatching);
      // Success must be marked before endTransaction runs in finally; if the insert throws, the
      // transaction ends unmarked and rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remeoveOlderVideo(final List<WatchEntity> watchList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity, all in this one transaction, so the deletions commit
      // together or not at all; an empty list commits nothing.
      __deletionAdapterOfWatchEntity.handleMultiple(watchList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeCompleteWatchedVideo(final WatchEntity watchEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a contentid that is not stored affects zero rows and is not an error.
      __deletionAdapterOfWatchEntity.handle(watchEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WatchEntity> lastRecord() {
    // Ascending date with LIMIT 1 picks the single oldest entry, so the list holds zero or one
    // element; an empty table gives an empty list.
    final String _sql = "select *from WatchEntity ORDER BY date ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the column is absent, unlike the lenient lookups in loadContentEntities.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentid");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<WatchEntity> _result = new ArrayList<WatchEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WatchEntity _item;
        _item = new WatchEntity();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's shared pool; it must not be touched after this.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ContinuneWatchingSeason>> getAllContinuneWatchingTitle() {
    final String _sql = "SELECT * from WatchEntity ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched because the result mixes them, so a change to either re-runs call;
    // true makes the LiveData query inside a transaction, matching beginTransaction below.
    return __db.getInvalidationTracker().createLiveData(new String[]{"content_table",
        "WatchEntity"}, true, new Callable<List<ContinuneWatchingSeason>>() {
      @Override
      public List<ContinuneWatchingSeason> call() throws Exception {
        // One transaction keeps the main query and the content lookup reading the same database
        // state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentid");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            // First pass: each distinct contentid becomes a key with a null value; repeated ids
            // collapse onto one key, so the content query binds each once.
            final ArrayMap<String, ContentEntity> _collectionContentEntity = new ArrayMap<String, ContentEntity>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                _collectionContentEntity.put(_tmpKey, null);
              }
            }
            // Rewinds to before the first row so the second pass visits every row again.
            _cursor.moveToPosition(-1);
            // Fills values for keys found in content_table; keys with no matching row keep null.
            loadContentEntities(_collectionContentEntity);
            final List<ContinuneWatchingSeason> _result = new ArrayList<ContinuneWatchingSeason>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final WatchEntity _item_1;
              // A WatchEntity is built unless both columns are NULL.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDate))) {
                _item_1 = new WatchEntity();
                _item_1.id = _cursor.getString(_cursorIndexOfId);
                _item_1.date = _cursor.getLong(_cursorIndexOfDate);
              }  else  {
                _item_1 = null;
              }
              final ContentEntity _item;
              // Example: watch rows (a, 200) and (b, 100) with only a in content_table give [a
              // with its content, b with null content].
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                _item = _collectionContentEntity.get(_tmpKey_1);
              }  else  {
                _item = null;
              }
              final ContinuneWatchingSeason _item_2 = new ContinuneWatchingSeason();
              _item_2.watchEntity = _item_1;
              _item_2.contentEntity = _item;
              _result.add(_item_2);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The pooled statement is reused on every re-run of call, so it is released only when this
      // callable is garbage collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> getRowCount() {
    // COUNT over contentid counts only rows whose contentid is not NULL.
    final String _sql = "SELECT COUNT(contentid) FROM WatchEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only WatchEntity affects the count; false runs the query without a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"WatchEntity"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate with no GROUP BY returns exactly one row, but an empty cursor or a NULL
          // value still maps to a null result.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Fills the values of _map in place, keyed by content _id; the caller's keys decide which rows
   * are loaded, and an empty map returns without any query.
   */
  public final void loadContentEntities(ArrayMap<String, ContentEntity> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for one query: load them in chunks of the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Example with a limit of 999 and 2500 keys: three recursive calls of 999, 999 and 502 keys.
      ArrayMap<String, ContentEntity> _tmpInnerMap = new ArrayMap<String, ContentEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          loadContentEntities(_tmpInnerMap);
          // Copies the loaded values back under keys already in _map, so its size does not change.
          _map.putAll((Map<String, ContentEntity>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ContentEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Loads the last partial chunk, which is smaller than the limit.
      if (_tmpIndex > 0) {
        loadContentEntities(_tmpInnerMap);
        _map.putAll((Map<String, ContentEntity>) _tmpInnerMap);
      }
      // Returning here keeps the outer call from building one oversized IN query as well.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `_id`,`type`,`title`,`release_date`,`menu_id`,`popularity`,`primotionalposter`,`censor`,`main_genre`,`age_group`,`genres`,`director`,`production`,`freely_available`,`authentication_needed`,`portrait_posterid`,`landscape_posterid`,`trailer_fileurl`,`status` FROM `content_table` WHERE `_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Writes one placeholder per key, e.g. three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in key-set order, one per placeholder, starting at index 1.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "_id");
      // Without an _id column no row can be matched to a key, so every value stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Lenient lookups: a column absent from the cursor leaves that field at its default instead
      // of throwing.
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndex(_cursor, "release_date");
      final int _cursorIndexOfMenuid = CursorUtil.getColumnIndex(_cursor, "menu_id");
      final int _cursorIndexOfPopularity = CursorUtil.getColumnIndex(_cursor, "popularity");
      final int _cursorIndexOfPrimotionalposter = CursorUtil.getColumnIndex(_cursor, "primotionalposter");
      final int _cursorIndexOfCensor = CursorUtil.getColumnIndex(_cursor, "censor");
      final int _cursorIndexOfMainGenre = CursorUtil.getColumnIndex(_cursor, "main_genre");
      final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndex(_cursor, "age_group");
      final int _cursorIndexOfGenres = CursorUtil.getColumnIndex(_cursor, "genres");
      final int _cursorIndexOfDirector = CursorUtil.getColumnIndex(_cursor, "director");
      final int _cursorIndexOfProduction = CursorUtil.getColumnIndex(_cursor, "production");
      final int _cursorIndexOfFreelyAvailable = CursorUtil.getColumnIndex(_cursor, "freely_available");
      final int _cursorIndexOfAuthenticationNeeded = CursorUtil.getColumnIndex(_cursor, "authentication_needed");
      final int _cursorIndexOfPortraitPosterId = CursorUtil.getColumnIndex(_cursor, "portrait_posterid");
      final int _cursorIndexOfLandscapePosterId = CursorUtil.getColumnIndex(_cursor, "landscape_posterid");
      final int _cursorIndexOfTrailerFileUrl = CursorUtil.getColumnIndex(_cursor, "trailer_fileurl");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = _cursor.getString(_itemKeyIndex);
          if (_map.containsKey(_tmpKey)) {
            final ContentEntity _item_1;
                _item_1 = new ContentEntity();
                if (_cursorIndexOfId_1 != -1) {
                  _item_1.id = _cursor.getString(_cursorIndexOfId_1);
                }
                if (_cursorIndexOfType != -1) {
                  _item_1.type = _cursor.getInt(_cursorIndexOfType);
                }
                if (_cursorIndexOfTitle != -1) {
                  _item_1.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursorIndexOfReleaseDate != -1) {
                  final Long _tmp;
                  // A NULL release_date stays a null Long before conversion; getLong alone would
                  // read it as 0.
                  if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                    _tmp = null;
                  } else {
                    _tmp = _cursor.getLong(_cursorIndexOfReleaseDate);
                  }
                  _item_1.releaseDate = DateConverter.toDate(_tmp);
                }
                if (_cursorIndexOfMenuid != -1) {
                  _item_1.menuid = _cursor.getInt(_cursorIndexOfMenuid);
                }
                if (_cursorIndexOfPopularity != -1) {
                  _item_1.popularity = _cursor.getString(_cursorIndexOfPopularity);
                }
                if (_cursorIndexOfPrimotionalposter != -1) {
                  final int _tmp_1;
                  // Booleans are stored as integers, with any non-zero value read as true and NULL
                  // read as 0, so false.
                  _tmp_1 = _cursor.getInt(_cursorIndexOfPrimotionalposter);
                  _item_1.primotionalposter = _tmp_1 != 0;
                }
                if (_cursorIndexOfCensor != -1) {
                  _item_1.censor = _cursor.getString(_cursorIndexOfCensor);
                }
                if (_cursorIndexOfMainGenre != -1) {
                  _item_1.mainGenre = _cursor.getString(_cursorIndexOfMainGenre);
                }
                if (_cursorIndexOfAgeGroup != -1) {
                  _item_1.ageGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                }
                if (_cursorIndexOfGenres != -1) {
                  final String _tmp_2;
                  _tmp_2 = _cursor.getString(_cursorIndexOfGenres);
                  // The stored genres text is turned into the field's type by GenreConverter.
                  _item_1.genres = GenreConverter.toEpisodeGenre(_tmp_2);
                }
                if (_cursorIndexOfDirector != -1) {
                  _item_1.director = _cursor.getString(_cursorIndexOfDirector);
                }
                if (_cursorIndexOfProduction != -1) {
                  _item_1.production = _cursor.getString(_cursorIndexOfProduction);
                }
                if (_cursorIndexOfFreelyAvailable != -1) {
                  final int _tmp_3;
                  _tmp_3 = _cursor.getInt(_cursorIndexOfFreelyAvailable);
                  _item_1.freelyAvailable = _tmp_3 != 0;
                }
                if (_cursorIndexOfAuthenticationNeeded != -1) {
                  final int _tmp_4;
                  _tmp_4 = _cursor.getInt(_cursorIndexOfAuthenticationNeeded);
                  _item_1.authenticationNeeded = _tmp_4 != 0;
                }
                if (_cursorIndexOfPortraitPosterId != -1) {
                  _item_1.portraitPosterId = _cursor.getString(_cursorIndexOfPortraitPosterId);
                }
                if (_cursorIndexOfLandscapePosterId != -1) {
                  _item_1.landscapePosterId = _cursor.getString(_cursorIndexOfLandscapePosterId);
                }
                if (_cursorIndexOfTrailerFileUrl != -1) {
                  _item_1.trailerFileUrl = _cursor.getString(_cursorIndexOfTrailerFileUrl);
                }
                if (_cursorIndexOfStatus != -1) {
                  _item_1.status = _cursor.getString(_cursorIndexOfStatus);
                }
            // Replaces the null placeholder; if two rows shared an _id, the later one would win.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
