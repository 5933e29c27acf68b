/*
 * Reads and writes rows of content_table through a RoomDatabase. Each row becomes a ContentEntity
 * and back field by field: release dates pass through DateConverter, genres through
 * GenreConverter, and booleans are stored as 1 or 0. Writes run inside a transaction that is
 * marked successful only after the statement returns, so a thrown exception rolls back the whole
 * call. Lookups and deletes run at once on the calling thread, while list queries return LiveData
 * whose callable the invalidation tracker runs again when a listed table changes. The seasons
 * query reads the content rows twice, with a helper in between that fills one season list per
 * content id.
 */
package com.dalretec.android.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalretec.android.converter.DateConverter;
import com.dalretec.android.converter.GenreConverter;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.SeasonEntity;
import com.dalretec.android.entitymodel.ContentSeason;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements ContentsDao on one RoomDatabase. It holds one insert adapter, one update adapter and
 * two reusable delete statements, all built once in the constructor and shared by every call on
 * this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentsDao_Impl implements ContentsDao {
    // The database behind every method. It opens and closes transactions, runs cursors and
    // supplies the invalidation tracker that drives the LiveData queries.
    public final RoomDatabase __db;

    // Shared by both insert overloads. Its SQL and its binding order are fixed in the constructor,
    // and each call binds a new entity into the same statement.
    public final EntityInsertionAdapter<ContentEntity> __insertionAdapterOfContentEntity;

    // Used only by update(). Binds all nineteen columns plus the row id for the WHERE clause.
    public final EntityDeletionOrUpdateAdapter<ContentEntity> __deletionOrUpdateAdapterOfContentEntity;

    // Reusable statement for deleteAll(). It takes no arguments, so nothing is bound before it
    // runs.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Reusable statement for deleteContents(). It takes one status argument, bound fresh on every
    // call.
    public final SharedSQLiteStatement __preparedStmtOfDeleteByStatus;

    // Only supplies SQL text and binding code for each statement. The adapters and shared
    // statements compile that SQL when they are first acquired, so building this object runs no
    // query.
    public ContentsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfContentEntity = new EntityInsertionAdapter<ContentEntity>(__db) {
            @Override
            public String createQuery() {
                // The nineteen column names must stay in the same order as the bind indexes below:
                // `_id` is 1 and `status` is 19. Under OR IGNORE, a row that breaks a constraint
                // on content_table is skipped without an error, and any row already stored is left
                // as it was.
                return "INSERT OR IGNORE INTO `content_table` (`_id`,`type`,`title`,`release_date`,`menu_id`,`popularity`,`primotionalposter`,`censor`,`main_genre`,`age_group`,`genres`,`director`,`production`,`freely_available`,`authentication_needed`,`portrait_posterid`,`landscape_posterid`,`trailer_fileurl`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContentEntity value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                // type is written with bindLong and read back with getInt, so the stored value
                // must fit in an int to come back unchanged.
                stmt.bindLong(2, value.type);
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                final Long _tmp;
                // The converter turns the date into a Long. A null result is stored as SQL NULL,
                // and the readers below turn NULL back into a null Long before calling
                // DateConverter.toDate.
                _tmp = DateConverter.toTimestamp(value.releaseDate);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                stmt.bindLong(5, value.menuid);
                if (value.popularity == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.popularity);
                }
                final int _tmp_1;
                // Booleans are stored as 1 for true and 0 for false. getPrimotionPoster filters on
                // `primotionalposter = 1`, so it depends on this encoding.
                _tmp_1 = value.primotionalposter ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                if (value.censor == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.censor);
                }
                if (value.mainGenre == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.mainGenre);
                }
                if (value.ageGroup == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.ageGroup);
                }
                final String _tmp_2;
                // Genres are flattened into one string column by GenreConverter.toString and
                // rebuilt by GenreConverter.toEpisodeGenre on read. getAllContentsSimilar runs
                // LIKE against this flattened text.
                _tmp_2 = GenreConverter.toString(value.genres);
                if (_tmp_2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_2);
                }
                if (value.director == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.director);
                }
                if (value.production == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.production);
                }
                final int _tmp_3;
                _tmp_3 = value.freelyAvailable ? 1 : 0;
                // freelyAvailable and authenticationNeeded use the same 1 or 0 encoding as
                // primotionalposter and are read back as nonzero means true.
                stmt.bindLong(14, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.authenticationNeeded ? 1 : 0;
                stmt.bindLong(15, _tmp_4);
                if (value.portraitPosterId == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.portraitPosterId);
                }
                if (value.landscapePosterId == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.landscapePosterId);
                }
                if (value.trailerFileUrl == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.trailerFileUrl);
                }
                if (value.status == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.status);
                }
            }
        };
        this.__deletionOrUpdateAdapterOfContentEntity = new EntityDeletionOrUpdateAdapter<ContentEntity>(__db) {
            @Override
            public String createQuery() {
                // There are nineteen SET placeholders followed by a twentieth in the WHERE clause.
                // Under OR ABORT, a constraint violation stops the statement and throws. update()
                // then never marks its transaction successful, and the change is rolled back.
                return "UPDATE OR ABORT `content_table` SET `_id` = ?,`type` = ?,`title` = ?,`release_date` = ?,`menu_id` = ?,`popularity` = ?,`primotionalposter` = ?,`censor` = ?,`main_genre` = ?,`age_group` = ?,`genres` = ?,`director` = ?,`production` = ?,`freely_available` = ?,`authentication_needed` = ?,`portrait_posterid` = ?,`landscape_posterid` = ?,`trailer_fileurl` = ?,`status` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ContentEntity value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                stmt.bindLong(2, value.type);
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.releaseDate);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                stmt.bindLong(5, value.menuid);
                if (value.popularity == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.popularity);
                }
                final int _tmp_1;
                _tmp_1 = value.primotionalposter ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                if (value.censor == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.censor);
                }
                if (value.mainGenre == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.mainGenre);
                }
                if (value.ageGroup == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.ageGroup);
                }
                final String _tmp_2;
                _tmp_2 = GenreConverter.toString(value.genres);
                if (_tmp_2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_2);
                }
                if (value.director == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.director);
                }
                if (value.production == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.production);
                }
                final int _tmp_3;
                _tmp_3 = value.freelyAvailable ? 1 : 0;
                stmt.bindLong(14, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.authenticationNeeded ? 1 : 0;
                stmt.bindLong(15, _tmp_4);
                if (value.portraitPosterId == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.portraitPosterId);
                }
                if (value.landscapePosterId == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.landscapePosterId);
                }
                if (value.trailerFileUrl == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.trailerFileUrl);
                }
                if (value.status == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.status);
                }
                // The same id fills both `_id = ?` in SET and the WHERE key, so an update can
                // never move a row to another id. If no row has that id, nothing changes and no
                // error is raised. A null id gives `_id = NULL`, which matches no row.
                if (value.id == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.id);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row of content_table is removed.
                final String _query = "DELETE FROM content_table";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every row whose status equals the bound value exactly.
                final String _query = "DELETE FROM content_table WHERE content_table.status = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final ContentEntity content) {
        // Must come before any database work. It checks that the caller is not inside a suspending
        // transaction before a blocking one is opened here.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfContentEntity.insertAndReturnId(content);
            // Reached only if the insert returned normally. When an exception skips this line,
            // endTransaction in the finally block rolls the work back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<ContentEntity> contents) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfContentEntity.insert(contents);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final ContentEntity content) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionOrUpdateAdapterOfContentEntity.handle(content);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction begins and released only after
        // it ends. The finally block puts it back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int deleteContents(final String status) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStatus.acquire();
        int _argIndex = 1;
        // A null status binds SQL NULL. Since `status = NULL` is never true in SQL, the call
        // deletes nothing and returns 0, even when some rows have a NULL status.
        if (status == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, status);
        }
        // Binding happens before beginTransaction, so only the executing step runs inside the
        // transaction.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByStatus.release(_stmt);
        }
    }

    @Override
    public ContentEntity findById(final String id) {
        final String _sql = "SELECT * FROM content_table WHERE content_table._id = ?";
        // Takes a query object from Room's pool with one argument slot. The finally block releases
        // it after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // Runs synchronously on the caller's thread with no transaction, since it is a single
        // SELECT.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before any row is read. A missing column
            // throws at once rather than filling a field with the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
            final int _cursorIndexOfMenuid = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_id");
            final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
            final int _cursorIndexOfPrimotionalposter = CursorUtil.getColumnIndexOrThrow(_cursor, "primotionalposter");
            final int _cursorIndexOfCensor = CursorUtil.getColumnIndexOrThrow(_cursor, "censor");
            final int _cursorIndexOfMainGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "main_genre");
            final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "age_group");
            final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
            final int _cursorIndexOfProduction = CursorUtil.getColumnIndexOrThrow(_cursor, "production");
            final int _cursorIndexOfFreelyAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "freely_available");
            final int _cursorIndexOfAuthenticationNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_needed");
            final int _cursorIndexOfPortraitPosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_posterid");
            final int _cursorIndexOfLandscapePosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "landscape_posterid");
            final int _cursorIndexOfTrailerFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trailer_fileurl");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final ContentEntity _result;
            // Only the first row is read. If more than one row had this id, the rest would be
            // ignored.
            if (_cursor.moveToFirst()) {
                _result = new ContentEntity();
                _result.id = _cursor.getString(_cursorIndexOfId);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                final Long _tmp;
                // The null check must come first, because getLong alone cannot report NULL. This
                // way a stored NULL date becomes a null Long and not a number.
                if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfReleaseDate);
                }
                _result.releaseDate = DateConverter.toDate(_tmp);
                _result.menuid = _cursor.getInt(_cursorIndexOfMenuid);
                _result.popularity = _cursor.getString(_cursorIndexOfPopularity);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPrimotionalposter);
                // Any nonzero stored value reads as true, not only 1.
                _result.primotionalposter = _tmp_1 != 0;
                _result.censor = _cursor.getString(_cursorIndexOfCensor);
                _result.mainGenre = _cursor.getString(_cursorIndexOfMainGenre);
                _result.ageGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfGenres);
                // Turns the flattened genre string back into the entity's genre field. The inverse
                // of this is used in both binding methods.
                _result.genres = GenreConverter.toEpisodeGenre(_tmp_2);
                _result.director = _cursor.getString(_cursorIndexOfDirector);
                _result.production = _cursor.getString(_cursorIndexOfProduction);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfFreelyAvailable);
                _result.freelyAvailable = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAuthenticationNeeded);
                _result.authenticationNeeded = _tmp_4 != 0;
                _result.portraitPosterId = _cursor.getString(_cursorIndexOfPortraitPosterId);
                _result.landscapePosterId = _cursor.getString(_cursorIndexOfLandscapePosterId);
                _result.trailerFileUrl = _cursor.getString(_cursorIndexOfTrailerFileUrl);
                _result.status = _cursor.getString(_cursorIndexOfStatus);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<ContentSeason>> getAllContentWithSeasons() {
        // In SQLite, NULL sorts below every value, so with DESC the rows without a release date
        // come last.
        final String _sql = "SELECT * FROM content_table ORDER BY release_date DESC";
        // The query has no arguments, and this one statement is reused each time the LiveData runs
        // the callable again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Both seasons and content_table are listed, so a change to either table makes the tracker
        // run the callable again. The true flag marks the work as transactional, which matches the
        // beginTransaction inside call().
        return __db.getInvalidationTracker().createLiveData(new String[]{"seasons","content_table"}, true, new Callable<List<ContentSeason>>() {
            @Override
            public List<ContentSeason> call() throws Exception {
                // Both the content SELECT and the season SELECTs run in this transaction, so the
                // lists are built from one consistent state of the two tables.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
                        final int _cursorIndexOfMenuid = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_id");
                        final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
                        final int _cursorIndexOfPrimotionalposter = CursorUtil.getColumnIndexOrThrow(_cursor, "primotionalposter");
                        final int _cursorIndexOfCensor = CursorUtil.getColumnIndexOrThrow(_cursor, "censor");
                        final int _cursorIndexOfMainGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "main_genre");
                        final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "age_group");
                        final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
                        final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
                        final int _cursorIndexOfProduction = CursorUtil.getColumnIndexOrThrow(_cursor, "production");
                        final int _cursorIndexOfFreelyAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "freely_available");
                        final int _cursorIndexOfAuthenticationNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_needed");
                        final int _cursorIndexOfPortraitPosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_posterid");
                        final int _cursorIndexOfLandscapePosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "landscape_posterid");
                        final int _cursorIndexOfTrailerFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trailer_fileurl");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        // Maps each content id to the list that will hold its seasons. The lists
                        // are filled in place by the fetch helper, so every map value is the same
                        // object later attached to a ContentSeason.
                        final ArrayMap<String, ArrayList<SeasonEntity>> _collectionSeasons = new ArrayMap<String, ArrayList<SeasonEntity>>();
                        // This first pass only collects keys. A row whose id appears twice adds
                        // one key, so both rows later share one list.
                        while (_cursor.moveToNext()) {
                            // Rows with a NULL `_id` get no key, because a NULL contentid could
                            // never be matched to them.
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                                ArrayList<SeasonEntity> _tmpSeasonsCollection = _collectionSeasons.get(_tmpKey);
                                if (_tmpSeasonsCollection == null) {
                                    _tmpSeasonsCollection = new ArrayList<SeasonEntity>();
                                    _collectionSeasons.put(_tmpKey, _tmpSeasonsCollection);
                                }
                            }
                        }
                        // Moves the cursor back to before the first row, so the second loop's
                        // moveToNext starts again at row 0. Without this, the second pass would
                        // see no rows.
                        _cursor.moveToPosition(-1);
                        // Must run between the two passes. The lists are empty after the first
                        // pass and are filled here, before the second pass attaches them to items.
                        __fetchRelationshipseasonsAscomRabbitAndroidEntitySeasonEntity(_collectionSeasons);
                        // The result list is sized to the row count, giving one ContentSeason per
                        // content row, duplicates included.
                        final List<ContentSeason> _result = new ArrayList<ContentSeason>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final ContentSeason _item;
                            final ContentEntity _tmpContentEntity;
                            // The entity is set to null only when every one of the nineteen
                            // columns is NULL. A row with even one non-null column still gets a
                            // full ContentEntity.
                            if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfReleaseDate) && _cursor.isNull(_cursorIndexOfMenuid) && _cursor.isNull(_cursorIndexOfPopularity) && _cursor.isNull(_cursorIndexOfPrimotionalposter) && _cursor.isNull(_cursorIndexOfCensor) && _cursor.isNull(_cursorIndexOfMainGenre) && _cursor.isNull(_cursorIndexOfAgeGroup) && _cursor.isNull(_cursorIndexOfGenres) && _cursor.isNull(_cursorIndexOfDirector) && _cursor.isNull(_cursorIndexOfProduction) && _cursor.isNull(_cursorIndexOfFreelyAvailable) && _cursor.isNull(_cursorIndexOfAuthenticationNeeded) && _cursor.isNull(_cursorIndexOfPortraitPosterId) && _cursor.isNull(_cursorIndexOfLandscapePosterId) && _cursor.isNull(_cursorIndexOfTrailerFileUrl) && _cursor.isNull(_cursorIndexOfStatus))) {
                                _tmpContentEntity = new ContentEntity();
                                _tmpContentEntity.id = _cursor.getString(_cursorIndexOfId);
                                _tmpContentEntity.type = _cursor.getInt(_cursorIndexOfType);
                                _tmpContentEntity.title = _cursor.getString(_cursorIndexOfTitle);
                                final Long _tmp;
                                if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getLong(_cursorIndexOfReleaseDate);
                                }
                                _tmpContentEntity.releaseDate = DateConverter.toDate(_tmp);
                                _tmpContentEntity.menuid = _cursor.getInt(_cursorIndexOfMenuid);
                                _tmpContentEntity.popularity = _cursor.getString(_cursorIndexOfPopularity);
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfPrimotionalposter);
                                _tmpContentEntity.primotionalposter = _tmp_1 != 0;
                                _tmpContentEntity.censor = _cursor.getString(_cursorIndexOfCensor);
                                _tmpContentEntity.mainGenre = _cursor.getString(_cursorIndexOfMainGenre);
                                _tmpContentEntity.ageGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                                final String _tmp_2;
                                _tmp_2 = _cursor.getString(_cursorIndexOfGenres);
                                _tmpContentEntity.genres = GenreConverter.toEpisodeGenre(_tmp_2);
                                _tmpContentEntity.director = _cursor.getString(_cursorIndexOfDirector);
                                _tmpContentEntity.production = _cursor.getString(_cursorIndexOfProduction);
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfFreelyAvailable);
                                _tmpContentEntity.freelyAvailable = _tmp_3 != 0;
                                final int _tmp_4;
                                _tmp_4 = _cursor.getInt(_cursorIndexOfAuthenticationNeeded);
                                _tmpContentEntity.authenticationNeeded = _tmp_4 != 0;
                                _tmpContentEntity.portraitPosterId = _cursor.getString(_cursorIndexOfPortraitPosterId);
                                _tmpContentEntity.landscapePosterId = _cursor.getString(_cursorIndexOfLandscapePosterId);
                                _tmpContentEntity.trailerFileUrl = _cursor.getString(_cursorIndexOfTrailerFileUrl);
                                _tmpContentEntity.status = _cursor.getString(_cursorIndexOfStatus);
                            } else {
                                _tmpContentEntity = null;
                            }
                            final ArrayList<SeasonEntity> _tmpSeasonsCollection_1;
                            // Looks up the list by the same string key used in the first pass. For
                            // a non-null id the map always holds a list here, though it may be
                            // empty.
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                                _tmpSeasonsCollection_1 = _collectionSeasons.get(_tmpKey_1);
                            } else {
                                _tmpSeasonsCollection_1 = null;
                            }
                            ArrayList<SeasonEntity> _tmpSeasonsCollection_2 = _tmpSeasonsCollection_1;
                            // A row with a null `_id`, or an id missing from the map, still gets
                            // an empty list rather than null. So `seasons` is never null.
                            if (_tmpSeasonsCollection_1 == null) {
                                _tmpSeasonsCollection_2 = new ArrayList<SeasonEntity>();
                            }
                            // Each row gets a new ContentSeason. Two rows with the same id hold
                            // the same season list object, so changing one changes both.
                            _item = new ContentSeason();
                            _item.contentEntity = _tmpContentEntity;
                            _item.seasons = _tmpSeasonsCollection_2;
                            _result.add(_item);
                        }
                        // Marks the read transaction successful so that endTransaction closes it
                        // normally. A thrown exception skips this line, and nothing is returned.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // The pooled statement is released only when this callable is finalized, not after
            // each run, because every run of call() uses it again.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // Fills each list in the map with the seasons rows whose contentid equals that list's key. It
    // returns nothing, and its only effect is adding SeasonEntity objects to lists the caller
    // already holds.
    public final void __fetchRelationshipseasonsAscomRabbitAndroidEntitySeasonEntity(
            final ArrayMap<String, ArrayList<SeasonEntity>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // An empty map returns at once. This also stops the SQL from ending in "IN ()".
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // SQLite limits how many parameters a statement can bind. A larger key set is split into
        // chunks of at most MAX_BIND_PARAMETER_CNT keys, and each chunk is handled by a recursive
        // call.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            ArrayMap<String, ArrayList<SeasonEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<SeasonEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // The chunk map stores the same list objects as the outer map, so rows found for a
                // chunk land in the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // Taking the limit as 999: with 2,500 keys, chunks of 999 and 999 are sent here as
                // the counter reaches the limit, and the last 502 are left for after the loop.
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipseasonsAscomRabbitAndroidEntitySeasonEntity(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<String, ArrayList<SeasonEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the partial last chunk. The check skips an empty call when the key count is an
            // exact multiple of the limit.
            if(_tmpIndex > 0) {
                __fetchRelationshipseasonsAscomRabbitAndroidEntitySeasonEntity(_tmpInnerMap);
            }
            // Returns here because all the work was done through the chunks, and the single-query
            // path below must not run for the full map.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Lists the four SeasonEntity columns by name, so the index lookups below can find them.
        _stringBuilder.append("SELECT `_id`,`name`,`num_episodes`,`contentid` FROM `seasons` WHERE `contentid` IN (");
        final int _inputSize = __mapKeySet.size();
        // Adds one comma-separated "?" per key. For three keys the SQL ends in "IN (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the key count, which is never above MAX_BIND_PARAMETER_CNT on
        // this path.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in key-set order starting at index 1. The order does not matter, because
        // rows are matched back by contentid and not by position.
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
            // getColumnIndex returns -1 instead of throwing. If contentid is missing, no row can
            // be matched to a list, so the method returns and leaves every list unchanged. The
            // finally block still closes the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "contentid");
            if (_itemKeyIndex == -1) {
                return;
            }
            // These may also be -1. Each field below is set only when its column was found, and
            // otherwise keeps its default.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfNumEpisodes = CursorUtil.getColumnIndex(_cursor, "num_episodes");
            final int _cursorIndexOfContentid = CursorUtil.getColumnIndex(_cursor, "contentid");
            while(_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey = _cursor.getString(_itemKeyIndex);
                    // A season whose contentid is not a key in this map is skipped. Inside a
                    // chunk, this means it belongs to another chunk or to no listed content.
                    final ArrayList<SeasonEntity> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final SeasonEntity _item_1;
                        _item_1 = new SeasonEntity();
                        if (_cursorIndexOfId != -1) {
                            _item_1.id = _cursor.getString(_cursorIndexOfId);
                        }
                        if (_cursorIndexOfName != -1) {
                            _item_1.name = _cursor.getString(_cursorIndexOfName);
                        }
                        if (_cursorIndexOfNumEpisodes != -1) {
                            _item_1.numEpisodes = _cursor.getInt(_cursorIndexOfNumEpisodes);
                        }
                        if (_cursorIndexOfContentid != -1) {
                            _item_1.contentid = _cursor.getString(_cursorIndexOfContentid);
                        }
                        // Appended in cursor order. The SQL has no ORDER BY, so the order of
                        // seasons within a list is whatever order SQLite returns.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            // Closes the cursor on every path, including the early return when contentid is
            // missing.
            _cursor.close();
        }
    }

    @Override
    public LiveData<List<ContentEntity>> getAllContents() {
        // The status is a literal in the SQL, so no arguments are bound. A NULL status or any
        // other value, 'Active' included, is left out, since `=` on text is case-sensitive here.
        final String _sql = "SELECT * from content_table where content_table.status = 'active'   ORDER BY release_date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Only content_table is listed, and false means no transaction, because a single SELECT
        // gives a consistent read.
        return __db.getInvalidationTracker().createLiveData(new String[]{"content_table"}, false, new Callable<List<ContentEntity>>() {
            @Override
            public List<ContentEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
                    final int _cursorIndexOfMenuid = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_id");
                    final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
                    final int _cursorIndexOfPrimotionalposter = CursorUtil.getColumnIndexOrThrow(_cursor, "primotionalposter");
                    final int _cursorIndexOfCensor = CursorUtil.getColumnIndexOrThrow(_cursor, "censor");
                    final int _cursorIndexOfMainGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "main_genre");
                    final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "age_group");
                    final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
                    final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
                    final int _cursorIndexOfProduction = CursorUtil.getColumnIndexOrThrow(_cursor, "production");
                    final int _cursorIndexOfFreelyAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "freely_available");
                    final int _cursorIndexOfAuthenticationNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_needed");
                    final int _cursorIndexOfPortraitPosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_posterid");
                    final int _cursorIndexOfLandscapePosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "landscape_posterid");
                    final int _cursorIndexOfTrailerFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trailer_fileurl");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    // The list is sized to the cursor's row count, so it holds one ContentEntity
                    // per row in SELECT order.
                    final List<ContentEntity> _result = new ArrayList<ContentEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ContentEntity _item;
                        _item = new ContentEntity();
                        _item.id = _cursor.getString(_cursorIndexOfId);
                        _item.type = _cursor.getInt(_cursorIndexOfType);
                        _item.title = _cursor.getString(_cursorIndexOfTitle);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfReleaseDate);
                        }
                        _item.releaseDate = DateConverter.toDate(_tmp);
                        _item.menuid = _cursor.getInt(_cursorIndexOfMenuid);
                        _item.popularity = _cursor.getString(_cursorIndexOfPopularity);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfPrimotionalposter);
                        _item.primotionalposter = _tmp_1 != 0;
                        _item.censor = _cursor.getString(_cursorIndexOfCensor);
                        _item.mainGenre = _cursor.getString(_cursorIndexOfMainGenre);
                        _item.ageGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfGenres);
                        _item.genres = GenreConverter.toEpisodeGenre(_tmp_2);
                        _item.director = _cursor.getString(_cursorIndexOfDirector);
                        _item.production = _cursor.getString(_cursorIndexOfProduction);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfFreelyAvailable);
                        _item.freelyAvailable = _tmp_3 != 0;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfAuthenticationNeeded);
                        _item.authenticationNeeded = _tmp_4 != 0;
                        _item.portraitPosterId = _cursor.getString(_cursorIndexOfPortraitPosterId);
                        _item.landscapePosterId = _cursor.getString(_cursorIndexOfLandscapePosterId);
                        _item.trailerFileUrl = _cursor.getString(_cursorIndexOfTrailerFileUrl);
                        _item.status = _cursor.getString(_cursorIndexOfStatus);
                        _result.add(_item);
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

    @Override
    public LiveData<List<ContentEntity>> getPrimotionPoster() {
        // ORDER BY is applied before LIMIT 7, so the seven newest flagged active rows are chosen.
        // Rows without a date sort last and fill the list only if fewer than seven dated rows
        // match.
        final String _sql = "SELECT * from content_table WHERE primotionalposter = 1  AND content_table.status = 'active' ORDER BY release_date DESC LIMIT 7";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"content_table"}, false, new Callable<List<ContentEntity>>() {
            @Override
            public List<ContentEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
                    final int _cursorIndexOfMenuid = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_id");
                    final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
                    final int _cursorIndexOfPrimotionalposter = CursorUtil.getColumnIndexOrThrow(_cursor, "primotionalposter");
                    final int _cursorIndexOfCensor = CursorUtil.getColumnIndexOrThrow(_cursor, "censor");
                    final int _cursorIndexOfMainGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "main_genre");
                    final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "age_group");
                    final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
                    final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
                    final int _cursorIndexOfProduction = CursorUtil.getColumnIndexOrThrow(_cursor, "production");
                    final int _cursorIndexOfFreelyAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "freely_available");
                    final int _cursorIndexOfAuthenticationNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_needed");
                    final int _cursorIndexOfPortraitPosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_posterid");
                    final int _cursorIndexOfLandscapePosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "landscape_posterid");
                    final int _cursorIndexOfTrailerFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trailer_fileurl");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final List<ContentEntity> _result = new ArrayList<ContentEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ContentEntity _item;
                        _item = new ContentEntity();
                        _item.id = _cursor.getString(_cursorIndexOfId);
                        _item.type = _cursor.getInt(_cursorIndexOfType);
                        _item.title = _cursor.getString(_cursorIndexOfTitle);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfReleaseDate);
                        }
                        _item.releaseDate = DateConverter.toDate(_tmp);
                        _item.menuid = _cursor.getInt(_cursorIndexOfMenuid);
                        _item.popularity = _cursor.getString(_cursorIndexOfPopularity);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfPrimotionalposter);
                        _item.primotionalposter = _tmp_1 != 0;
                        _item.censor = _cursor.getString(_cursorIndexOfCensor);
                        _item.mainGenre = _cursor.getString(_cursorIndexOfMainGenre);
                        _item.ageGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfGenres);
                        _item.genres = GenreConverter.toEpisodeGenre(_tmp_2);
                        _item.director = _cursor.getString(_cursorIndexOfDirector);
                        _item.production = _cursor.getString(_cursorIndexOfProduction);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfFreelyAvailable);
                        _item.freelyAvailable = _tmp_3 != 0;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfAuthenticationNeeded);
                        _item.authenticationNeeded = _tmp_4 != 0;
                        _item.portraitPosterId = _cursor.getString(_cursorIndexOfPortraitPosterId);
                        _item.landscapePosterId = _cursor.getString(_cursorIndexOfLandscapePosterId);
                        _item.trailerFileUrl = _cursor.getString(_cursorIndexOfTrailerFileUrl);
                        _item.status = _cursor.getString(_cursorIndexOfStatus);
                        _result.add(_item);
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

    // Observable rows whose genres column matches the given LIKE pattern. A null pattern binds
    // SQL NULL, which matches no row.
    @Override
    public LiveData<List<ContentEntity>> getAllContentsSimilar(final String genre) {
        // The pattern is used as given, and no wildcards are added here. For example, "%Drama%"
        // matches any flattened genres string containing Drama, and "Drama" matches only an exact
        // whole value.
        final String _sql = "SELECT * FROM content_table WHERE genres LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (genre == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, genre);
        }
        // The bound pattern stays in the statement across runs, so every refresh of this LiveData
        // uses the genre passed in on the first call.
        return __db.getInvalidationTracker().createLiveData(new String[]{"content_table"}, false, new Callable<List<ContentEntity>>() {
            @Override
            public List<ContentEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
                    final int _cursorIndexOfMenuid = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_id");
                    final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
                    final int _cursorIndexOfPrimotionalposter = CursorUtil.getColumnIndexOrThrow(_cursor, "primotionalposter");
                    final int _cursorIndexOfCensor = CursorUtil.getColumnIndexOrThrow(_cursor, "censor");
                    final int _cursorIndexOfMainGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "main_genre");
                    final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "age_group");
                    final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
                    final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
                    final int _cursorIndexOfProduction = CursorUtil.getColumnIndexOrThrow(_cursor, "production");
                    final int _cursorIndexOfFreelyAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "freely_available");
                    final int _cursorIndexOfAuthenticationNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_needed");
                    final int _cursorIndexOfPortraitPosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_posterid");
                    final int _cursorIndexOfLandscapePosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "landscape_posterid");
                    final int _cursorIndexOfTrailerFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trailer_fileurl");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final List<ContentEntity> _result = new ArrayList<ContentEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ContentEntity _item_1;
                        _item_1 = new ContentEntity();
                        _item_1.id = _cursor.getString(_cursorIndexOfId);
                        _item_1.type = _cursor.getInt(_cursorIndexOfType);
                        _item_1.title = _cursor.getString(_cursorIndexOfTitle);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfReleaseDate);
                        }
                        _item_1.releaseDate = DateConverter.toDate(_tmp);
                        _item_1.menuid = _cursor.getInt(_cursorIndexOfMenuid);
                        _item_1.popularity = _cursor.getString(_cursorIndexOfPopularity);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfPrimotionalposter);
                        _item_1.primotionalposter = _tmp_1 != 0;
                        _item_1.censor = _cursor.getString(_cursorIndexOfCensor);
                        _item_1.mainGenre = _cursor.getString(_cursorIndexOfMainGenre);
                        _item_1.ageGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfGenres);
                        _item_1.genres = GenreConverter.toEpisodeGenre(_tmp_2);
                        _item_1.director = _cursor.getString(_cursorIndexOfDirector);
                        _item_1.production = _cursor.getString(_cursorIndexOfProduction);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfFreelyAvailable);
                        _item_1.freelyAvailable = _tmp_3 != 0;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfAuthenticationNeeded);
                        _item_1.authenticationNeeded = _tmp_4 != 0;
                        _item_1.portraitPosterId = _cursor.getString(_cursorIndexOfPortraitPosterId);
                        _item_1.landscapePosterId = _cursor.getString(_cursorIndexOfLandscapePosterId);
                        _item_1.trailerFileUrl = _cursor.getString(_cursorIndexOfTrailerFileUrl);
                        _item_1.status = _cursor.getString(_cursorIndexOfStatus);
                        _result.add(_item_1);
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

    @Override
    public LiveData<List<ContentEntity>> searchAllContent(final String title) {
        // The join keys on `_id`, so a content row with no ContentsFts row is never returned. LIKE
        // on SQLite ignores ASCII case, and the caller must supply any % wildcards. A null title
        // binds NULL and matches nothing.
        final String _sql = "SELECT content_table.* FROM content_table JOIN ContentsFts ON (content_table._id = ContentsFts._id) WHERE ContentsFts.title LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        // Both tables are listed, so a change in either one makes the tracker run the search again
        // with the same bound title.
        return __db.getInvalidationTracker().createLiveData(new String[]{"content_table","ContentsFts"}, false, new Callable<List<ContentEntity>>() {
            @Override
            public List<ContentEntity> call() throws Exception {
                // Only content_table columns are selected, so the column lookups below find the
                // same nineteen names as in the other queries.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
                    final int _cursorIndexOfMenuid = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_id");
                    final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
                    final int _cursorIndexOfPrimotionalposter = CursorUtil.getColumnIndexOrThrow(_cursor, "primotionalposter");
                    final int _cursorIndexOfCensor = CursorUtil.getColumnIndexOrThrow(_cursor, "censor");
                    final int _cursorIndexOfMainGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "main_genre");
                    final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "age_group");
                    final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
                    final int _cursorIndexOfDirector = CursorUtil.getColumnIndexOrThrow(_cursor, "director");
                    final int _cursorIndexOfProduction = CursorUtil.getColumnIndexOrThrow(_cursor, "production");
                    final int _cursorIndexOfFreelyAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "freely_available");
                    final int _cursorIndexOfAuthenticationNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_needed");
                    final int _cursorIndexOfPortraitPosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_posterid");
                    final int _cursorIndexOfLandscapePosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "landscape_posterid");
                    final int _cursorIndexOfTrailerFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trailer_fileurl");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final List<ContentEntity> _result = new ArrayList<ContentEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ContentEntity _item;
                        _item = new ContentEntity();
                        _item.id = _cursor.getString(_cursorIndexOfId);
                        _item.type = _cursor.getInt(_cursorIndexOfType);
                        _item.title = _cursor.getString(_cursorIndexOfTitle);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfReleaseDate);
                        }
                        _item.releaseDate = DateConverter.toDate(_tmp);
                        _item.menuid = _cursor.getInt(_cursorIndexOfMenuid);
                        _item.popularity = _cursor.getString(_cursorIndexOfPopularity);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfPrimotionalposter);
                        _item.primotionalposter = _tmp_1 != 0;
                        _item.censor = _cursor.getString(_cursorIndexOfCensor);
                        _item.mainGenre = _cursor.getString(_cursorIndexOfMainGenre);
                        _item.ageGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfGenres);
                        _item.genres = GenreConverter.toEpisodeGenre(_tmp_2);
                        _item.director = _cursor.getString(_cursorIndexOfDirector);
                        _item.production = _cursor.getString(_cursorIndexOfProduction);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfFreelyAvailable);
                        _item.freelyAvailable = _tmp_3 != 0;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfAuthenticationNeeded);
                        _item.authenticationNeeded = _tmp_4 != 0;
                        _item.portraitPosterId = _cursor.getString(_cursorIndexOfPortraitPosterId);
                        _item.landscapePosterId = _cursor.getString(_cursorIndexOfLandscapePosterId);
                        _item.trailerFileUrl = _cursor.getString(_cursorIndexOfTrailerFileUrl);
                        _item.status = _cursor.getString(_cursorIndexOfStatus);
                        _result.add(_item);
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
}
