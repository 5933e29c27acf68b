/*
 * Implements DownloadDao over a RoomDatabase with prepared statements: an insertion adapter and a
 * deletion adapter are built once in the constructor and reused, while the read query is acquired
 * and released on each call. Writes run inside their own transaction, and getAllDownloads maps
 * each cursor row back to a DownloadEntity by column name, so columns and fields must stay in step
 * with the entity's table.
 */
package com.dalretec.android.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalretec.android.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Written in the form Room generates, like the other DAOs here (no Room processor runs over them).
 */
public final class DownloadDao_Impl implements DownloadDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DownloadEntity> __insertionAdapterOfDownloadEntity;

  public final EntityDeletionOrUpdateAdapter<DownloadEntity> __deletionAdapterOfDownloadEntity;

  public DownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indices below; path is the column behind the filename
        // field. INSERT OR REPLACE makes a second insert with the same _id replace the first row.
        return "INSERT OR REPLACE INTO `downloads` (`_id`,`downloadFileSize`,`downloadPercentage`,`downloadedStatus`,`episodeid`,`contentid`,`quality`,`platform`,`audio`,`subtitle`,`path`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        stmt.bindString(1, value.downloadID);
        stmt.bindLong(2, value.downloadFileSize);
        stmt.bindDouble(3, value.downloadPercentage);
        // Only downloadedStatus is written with bindNull when empty; it is the one nullable column
        // on both the write and the read side.
        if (value.downloadedStatus == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.downloadedStatus);
        }
        stmt.bindString(5, value.episodeid);
        stmt.bindString(6, value.contentid);
        stmt.bindString(7, value.quality);
        stmt.bindString(8, value.platform);
        stmt.bindString(9, value.audio);
        stmt.bindString(10, value.subtitle);
        stmt.bindString(11, value.filename);
      }
    };
    this.__deletionAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so the entity's other fields do not affect which row is deleted.
        return "DELETE FROM `downloads` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        stmt.bindString(1, value.downloadID);
      }
    };
  }

  @Override
  public long insert(final DownloadEntity download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    try {
      // insertAndReturnId gives SQLite's row ID for the written row, not the _id string.
      final long _result = __insertionAdapterOfDownloadEntity.insertAndReturnId(download);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadEntity download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this entity's _id; a missing row deletes nothing and raises no
      // error.
      __deletionAdapterOfDownloadEntity.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DownloadEntity> getAllDownloads() {
    final String _sql = "SELECT * FROM downloads";
    // 0 is the number of bind arguments, as the query has no placeholders; the statement comes
    // from a shared pool and is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once, so column order in the table does not matter; a
      // missing column throws.
      final int _cursorIndexOfDownloadID = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFileSize");
      final int _cursorIndexOfDownloadPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercentage");
      final int _cursorIndexOfDownloadedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedStatus");
      final int _cursorIndexOfEpisodeid = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeid");
      final int _cursorIndexOfContentid = CursorUtil.getColumnIndexOrThrow(_cursor, "contentid");
      final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item = new DownloadEntity();
        _item.downloadID = _cursor.getString(_cursorIndexOfDownloadID);
        _item.downloadFileSize = _cursor.getLong(_cursorIndexOfDownloadFileSize);
        _item.downloadPercentage = _cursor.getFloat(_cursorIndexOfDownloadPercentage);
        _item.downloadedStatus = _cursor.isNull(_cursorIndexOfDownloadedStatus) ? null : _cursor.getString(_cursorIndexOfDownloadedStatus);
        _item.episodeid = _cursor.getString(_cursorIndexOfEpisodeid);
        _item.contentid = _cursor.getString(_cursorIndexOfContentid);
        _item.quality = _cursor.getString(_cursorIndexOfQuality);
        _item.platform = _cursor.getString(_cursorIndexOfPlatform);
        _item.audio = _cursor.getString(_cursorIndexOfAudio);
        _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _item.filename = _cursor.getString(_cursorIndexOfFilename);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every exit, including an exception while mapping, so the cursor is closed and the
      // statement returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
