/*
 * Sets up the app's local SQLite store through Room and hands out the objects used to query it.
 * createOpenHelper wraps a RoomOpenHelper delegate that builds the schema on a new file, drops it
 * for destructive rebuilds, checks an existing file against the expected tables, and removes and
 * restores the full-text sync triggers around migrations. createInvalidationTracker lists every
 * table that change observers may watch. clearAllTables empties every table but keeps the schema.
 * The DAO accessors each build one instance on first use and cache it in a volatile field. onOpen
 * must run before queries, because it stores mDatabase, turns on foreign keys and starts the
 * invalidation tracker.
 */
package com.dalretec.android.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dalretec.android.dao.ContentsDao;
import com.dalretec.android.dao.ContentsDao_Impl;
import com.dalretec.android.dao.DownloadDao;
import com.dalretec.android.dao.DownloadDao_Impl;
import com.dalretec.android.dao.EpisodeDao;
import com.dalretec.android.dao.EpisodeDao_Impl;
import com.dalretec.android.dao.SeasonsDao;
import com.dalretec.android.dao.SeasonsDao_Impl;
import com.dalretec.android.dao.WatchDao;
import com.dalretec.android.dao.WatchDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of RabbitRoomDatabase for schema version 4. It creates, validates and opens
 * ten tables plus one FTS4 index, and hands out one DAO instance per kind. The SQL in
 * createAllTables, onPostMigrate and onValidateSchema describes the same schema, so a change to
 * one must be mirrored in the others.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RabbitRoomDatabase_Impl extends RabbitRoomDatabase {
  // Cached result of watchDao(); stays null until the first call. The accessor reads it without a
  // lock, and volatile makes a thread that sees a non-null value also see the fully built object.
  public volatile WatchDao watchDaoInstance;

  // Cached by episodeDao() under the same double-checked pattern; null until first requested.
  public volatile EpisodeDao episodeDaoInstance;

  // Cached by contentsDao(); null until first requested.
  public volatile ContentsDao contentsDaoInstance;

  // Cached by seasonsDao(); null until first requested.
  public volatile SeasonsDao seasonsDaoInstance;

  // Cached by downloadDao(); null until first requested.
  public volatile DownloadDao downloadDaoInstance;

  // Room calls this once while the database object is set up and keeps the returned helper.
  // Building the helper does not open the file. The delegate callbacks below run only when a
  // readable or writable database is first requested.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 4 and the identity hash go into RoomOpenHelper. On open it compares that hash
    // with the row stored in room_master_table. If they differ, a migration or a destructive
    // rebuild runs, or opening fails. Any schema change needs a new version number, and the hash
    // here must equal the one written by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      // Runs when the helper creates a fresh file, and after dropAllTables during a destructive
      // rebuild. content_table is created before ContentsFts and its triggers, which refer to it.
      // SQLite only checks a foreign key target when rows change, so episodes can name seasons
      // before seasons exists. The last two statements write the identity row that later opens
      // compare.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is a TEXT primary key, so SQLite keeps a separate hidden rowid for each row, and the
        // FTS index links to that rowid. The DEFAULT null text matches the "null" default expected
        // at validation, so the two must change together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content_table` (`_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `release_date` INTEGER DEFAULT null, `menu_id` INTEGER NOT NULL, `popularity` TEXT, `primotionalposter` INTEGER NOT NULL, `censor` TEXT, `main_genre` TEXT, `age_group` TEXT, `genres` TEXT, `director` TEXT, `production` TEXT, `freely_available` INTEGER NOT NULL, `authentication_needed` INTEGER NOT NULL, `portrait_posterid` TEXT, `landscape_posterid` TEXT, `trailer_fileurl` TEXT, `status` TEXT, PRIMARY KEY(`_id`))");
        // The validation step expects a unique index with exactly this name and column. Renaming
        // it or dropping it here makes every later open fail validation.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_content_table__id` ON `content_table` (`_id`)");
        // An external-content FTS4 table keeps only the search index over _id and title and reads
        // the text back from content_table. Its docid equals the content_table rowid. The
        // statement must stay character-for-character equal to the one passed to FtsTableInfo
        // during validation.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `ContentsFts` USING FTS4(`_id` TEXT, `title` TEXT, content=`content_table`)");
        // External-content FTS4 removes an entry by reading the old text from content_table, so
        // this delete has to run before the row changes. If it ran after, the index would keep
        // terms for text that no longer exists.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_ContentsFts_BEFORE_UPDATE BEFORE UPDATE ON `content_table` BEGIN DELETE FROM `ContentsFts` WHERE `docid`=OLD.`rowid`; END");
        // Same reasoning for deletes: the index entry for OLD.rowid is removed while the row's
        // text can still be read.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_ContentsFts_BEFORE_DELETE BEFORE DELETE ON `content_table` BEGIN DELETE FROM `ContentsFts` WHERE `docid`=OLD.`rowid`; END");
        // Together with the BEFORE UPDATE trigger, this turns an update into delete plus insert.
        // For example, changing row 7's title from "A" to "B" first removes docid 7's terms for
        // "A", then indexes "B" under docid 7.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_ContentsFts_AFTER_UPDATE AFTER UPDATE ON `content_table` BEGIN INSERT INTO `ContentsFts`(`docid`, `_id`, `title`) VALUES (NEW.`rowid`, NEW.`_id`, NEW.`title`); END");
        // Indexes each new content row under its rowid, so a title is searchable as soon as it is
        // inserted.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_ContentsFts_AFTER_INSERT AFTER INSERT ON `content_table` BEGIN INSERT INTO `ContentsFts`(`docid`, `_id`, `title`) VALUES (NEW.`rowid`, NEW.`_id`, NEW.`title`); END");
        // Deleting a season deletes its episodes through ON DELETE CASCADE. This only happens
        // while foreign_keys is on, as onOpen sets it. seasonid may be NULL, and such an episode
        // belongs to no season and passes the constraint.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `episodes` (`_id` TEXT NOT NULL, `name` TEXT, `description` TEXT, `cast` TEXT, `landscape_posterid` TEXT, `media_file_url` TEXT, `duration` INTEGER NOT NULL, `recordStatus` TEXT, `seasonid` TEXT, PRIMARY KEY(`_id`), FOREIGN KEY(`seasonid`) REFERENCES `seasons`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Composite unique index in (_id, seasonid) order. The validation list uses the same
        // column order, and a different order counts as a mismatch.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_episodes__id_seasonid` ON `episodes` (`_id`, `seasonid`)");
        // INTEGER PRIMARY KEY AUTOINCREMENT makes _id an alias for the rowid. Ids of deleted rows
        // are not handed out again. episodeid is NOT NULL, so every row must point at an existing
        // episode, and the row goes away when that episode is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mediastatics` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `episodeid` TEXT NOT NULL, `comment_count` INTEGER NOT NULL, `download_count` INTEGER NOT NULL, `view_count` INTEGER NOT NULL, FOREIGN KEY(`episodeid`) REFERENCES `episodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_mediastatics__id_episodeid` ON `mediastatics` (`_id`, `episodeid`)");
        // Five NOT NULL integer step columns per upload row, tied to an episode and removed with
        // it by cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mediauploadstatus` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `episodeid` TEXT NOT NULL, `step_1` INTEGER NOT NULL, `step_2` INTEGER NOT NULL, `step_3` INTEGER NOT NULL, `step_4` INTEGER NOT NULL, `step_5` INTEGER NOT NULL, FOREIGN KEY(`episodeid`) REFERENCES `episodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_mediauploadstatus__id` ON `mediauploadstatus` (`_id`)");
        // Has no foreign key. Its menu_id has no constraint linking it to content_table.menu_id,
        // so either side can hold values the other lacks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `main_content_menu` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `menu_id` INTEGER NOT NULL, `en_name` TEXT, `hi_name` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_main_content_menu__id` ON `main_content_menu` (`_id`)");
        // Last link of the cascade chain. Deleting one content_table row removes its seasons, then
        // their episodes, and then those episodes' mediastatics, mediauploadstatus and subtitle
        // rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `seasons` (`_id` TEXT NOT NULL, `name` TEXT, `num_episodes` INTEGER NOT NULL, `contentid` TEXT, PRIMARY KEY(`_id`), FOREIGN KEY(`contentid`) REFERENCES `content_table`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_seasons__id` ON `seasons` (`_id`)");
        // Subtitle rows hang off an episode through a NOT NULL episodeid and are deleted with it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subtitle` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `language_label` TEXT, `source_language` TEXT, `subtitle_fileId` TEXT, `episodeid` TEXT NOT NULL, FOREIGN KEY(`episodeid`) REFERENCES `episodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_subtitle__id` ON `subtitle` (`_id`)");
        // contentid is both the primary key and the foreign key. That allows at most one row per
        // content item, and the row is removed when the content row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WatchEntity` (`contentid` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`contentid`), FOREIGN KEY(`contentid`) REFERENCES `content_table`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WatchEntity_contentid` ON `WatchEntity` (`contentid`)");
        // episodeid and contentid here carry no foreign key. Deleting content or episodes
        // therefore leaves download rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`_id` TEXT NOT NULL, `downloadFileSize` INTEGER NOT NULL, `downloadPercentage` REAL NOT NULL, `downloadedStatus` TEXT, `episodeid` TEXT NOT NULL, `contentid` TEXT NOT NULL, `quality` TEXT NOT NULL, `platform` TEXT NOT NULL, `audio` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `path` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_downloads__id` ON `downloads` (`_id`)");
        // Room's bookkeeping table holds the schema identity hash and is not part of the entity
        // schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. The string must equal the
        // first hash passed to RoomOpenHelper below, or the next open will not recognize the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '427aea64d1026b5f54b12e2e41f5beb2')");
      }

      // Used for destructive rebuilds. After it runs, the helper recreates the schema through
      // createAllTables. Dropping content_table also removes its four FTS triggers, since SQLite
      // drops a table's triggers along with it. room_master_table is left alone because
      // createAllTables overwrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `content_table`");
        _db.execSQL("DROP TABLE IF EXISTS `ContentsFts`");
        _db.execSQL("DROP TABLE IF EXISTS `episodes`");
        _db.execSQL("DROP TABLE IF EXISTS `mediastatics`");
        _db.execSQL("DROP TABLE IF EXISTS `mediauploadstatus`");
        _db.execSQL("DROP TABLE IF EXISTS `main_content_menu`");
        _db.execSQL("DROP TABLE IF EXISTS `seasons`");
        _db.execSQL("DROP TABLE IF EXISTS `subtitle`");
        _db.execSQL("DROP TABLE IF EXISTS `WatchEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `downloads`");
        // mCallbacks holds the callbacks registered on the database builder. The null check covers
        // a database built without any.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each registered callback is told that all data was discarded, in registration order.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, after createAllTables, when the file is new. Its only job is to forward the
      // event to the registered callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The order matters. mDatabase is set first so that base-class methods and the tracker can
      // reach the open connection. Foreign keys and invalidation tracking are turned on before
      // user callbacks run, so callback code already sees cascades and change tracking.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite starts each connection with foreign keys off, and the setting applies to one
        // connection only. Without this line none of the ON DELETE CASCADE rules above would act.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker on this connection so that later writes can be reported to observers
        // of the tables listed in createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations finish and puts back the four triggers that onPreMigrate removed.
      // The SQL must stay identical to the trigger statements in createAllTables. If it differs,
      // migrated files and new files sync ContentsFts differently.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_ContentsFts_BEFORE_UPDATE BEFORE UPDATE ON `content_table` BEGIN DELETE FROM `ContentsFts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_ContentsFts_BEFORE_DELETE BEFORE DELETE ON `content_table` BEGIN DELETE FROM `ContentsFts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_ContentsFts_AFTER_UPDATE AFTER UPDATE ON `content_table` BEGIN INSERT INTO `ContentsFts`(`docid`, `_id`, `title`) VALUES (NEW.`rowid`, NEW.`_id`, NEW.`title`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_ContentsFts_AFTER_INSERT AFTER INSERT ON `content_table` BEGIN INSERT INTO `ContentsFts`(`docid`, `_id`, `title`) VALUES (NEW.`rowid`, NEW.`_id`, NEW.`title`); END");
      }

      // Removes the FTS sync triggers before migrations run. Migration steps that rebuild or copy
      // content_table then do not fire ContentsFts updates part-way through. onPostMigrate
      // restores the triggers afterwards.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected shape of every table and compares it with what TableInfo.read or
      // FtsTableInfo.read finds in the file. The checks run in creation order, and the first
      // mismatch returns false with an Expected/Found message, which stops the open. The result is
      // true only when all ten comparisons match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsContentTable = new HashMap<String, TableInfo.Column>(19);
        // Column arguments are: name, type affinity, NOT NULL flag, position in the primary key (1
        // is the first key column, 0 is not part of the key), default value text, and origin.
        _columnsContentTable.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is the text "null", which matches DEFAULT null in the CREATE statement. A
        // null default here would not match that declared default.
        _columnsContentTable.put("release_date", new TableInfo.Column("release_date", "INTEGER", false, 0, "null", TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("menu_id", new TableInfo.Column("menu_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("popularity", new TableInfo.Column("popularity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("primotionalposter", new TableInfo.Column("primotionalposter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("censor", new TableInfo.Column("censor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("main_genre", new TableInfo.Column("main_genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("age_group", new TableInfo.Column("age_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("genres", new TableInfo.Column("genres", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("director", new TableInfo.Column("director", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("production", new TableInfo.Column("production", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("freely_available", new TableInfo.Column("freely_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("authentication_needed", new TableInfo.Column("authentication_needed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("portrait_posterid", new TableInfo.Column("portrait_posterid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("landscape_posterid", new TableInfo.Column("landscape_posterid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("trailer_fileurl", new TableInfo.Column("trailer_fileurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentTable.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // content_table declares no foreign keys. The empty set still takes part in the
        // comparison, so adding a constraint on one side only fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentTable = new HashSet<TableInfo.Index>(1);
        // Index arguments are: name, unique flag and ordered column list. All three must match
        // what SQLite reports for the file.
        _indicesContentTable.add(new TableInfo.Index("index_content_table__id", true, Arrays.asList("_id")));
        final TableInfo _infoContentTable = new TableInfo("content_table", _columnsContentTable, _foreignKeysContentTable, _indicesContentTable);
        // Reads the live columns, foreign keys and indices of the table from the file, giving the
        // Found side of the comparison.
        final TableInfo _existingContentTable = TableInfo.read(_db, "content_table");
        if (! _infoContentTable.equals(_existingContentTable)) {
          return new RoomOpenHelper.ValidationResult(false, "content_table(com.dalretec.android.entity.ContentEntity).\n"
                  + " Expected:\n" + _infoContentTable + "\n"
                  + " Found:\n" + _existingContentTable);
        }
        // An FTS table is compared by its column set and the options parsed from its CREATE
        // statement. It is not compared column by column like a regular table.
        final HashSet<String> _columnsContentsFts = new HashSet<String>(2);
        _columnsContentsFts.add("_id");
        _columnsContentsFts.add("title");
        // This statement must match the one in createAllTables. The content=`content_table` option
        // is part of what the comparison checks.
        final FtsTableInfo _infoContentsFts = new FtsTableInfo("ContentsFts", _columnsContentsFts, "CREATE VIRTUAL TABLE IF NOT EXISTS `ContentsFts` USING FTS4(`_id` TEXT, `title` TEXT, content=`content_table`)");
        final FtsTableInfo _existingContentsFts = FtsTableInfo.read(_db, "ContentsFts");
        if (! _infoContentsFts.equals(_existingContentsFts)) {
          return new RoomOpenHelper.ValidationResult(false, "ContentsFts(com.dalretec.android.entity.ContentFtsEntity).\n"
                  + " Expected:\n" + _infoContentsFts + "\n"
                  + " Found:\n" + _existingContentsFts);
        }
        final HashMap<String, TableInfo.Column> _columnsEpisodes = new HashMap<String, TableInfo.Column>(9);
        _columnsEpisodes.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisodes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisodes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisodes.put("cast", new TableInfo.Column("cast", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisodes.put("landscape_posterid", new TableInfo.Column("landscape_posterid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisodes.put("media_file_url", new TableInfo.Column("media_file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisodes.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisodes.put("recordStatus", new TableInfo.Column("recordStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpisodes.put("seasonid", new TableInfo.Column("seasonid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpisodes = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are: referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. They mirror the clause on episodes.seasonid.
        _foreignKeysEpisodes.add(new TableInfo.ForeignKey("seasons", "CASCADE", "NO ACTION",Arrays.asList("seasonid"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesEpisodes = new HashSet<TableInfo.Index>(1);
        // The column order ("_id", "seasonid") must match the order in the index definition.
        _indicesEpisodes.add(new TableInfo.Index("index_episodes__id_seasonid", true, Arrays.asList("_id", "seasonid")));
        final TableInfo _infoEpisodes = new TableInfo("episodes", _columnsEpisodes, _foreignKeysEpisodes, _indicesEpisodes);
        final TableInfo _existingEpisodes = TableInfo.read(_db, "episodes");
        if (! _infoEpisodes.equals(_existingEpisodes)) {
          return new RoomOpenHelper.ValidationResult(false, "episodes(com.dalretec.android.entity.EpisodesEntity).\n"
                  + " Expected:\n" + _infoEpisodes + "\n"
                  + " Found:\n" + _existingEpisodes);
        }
        final HashMap<String, TableInfo.Column> _columnsMediastatics = new HashMap<String, TableInfo.Column>(5);
        // The AUTOINCREMENT integer key is described as a NOT NULL INTEGER at key position 1.
        // AUTOINCREMENT itself is not among the properties compared.
        _columnsMediastatics.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediastatics.put("episodeid", new TableInfo.Column("episodeid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediastatics.put("comment_count", new TableInfo.Column("comment_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediastatics.put("download_count", new TableInfo.Column("download_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediastatics.put("view_count", new TableInfo.Column("view_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediastatics = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMediastatics.add(new TableInfo.ForeignKey("episodes", "CASCADE", "NO ACTION",Arrays.asList("episodeid"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMediastatics = new HashSet<TableInfo.Index>(1);
        // Composite unique index over (_id, episodeid), named exactly as in createAllTables.
        _indicesMediastatics.add(new TableInfo.Index("index_mediastatics__id_episodeid", true, Arrays.asList("_id", "episodeid")));
        final TableInfo _infoMediastatics = new TableInfo("mediastatics", _columnsMediastatics, _foreignKeysMediastatics, _indicesMediastatics);
        final TableInfo _existingMediastatics = TableInfo.read(_db, "mediastatics");
        if (! _infoMediastatics.equals(_existingMediastatics)) {
          return new RoomOpenHelper.ValidationResult(false, "mediastatics(com.dalretec.android.entity.MediaStatiticsEntity).\n"
                  + " Expected:\n" + _infoMediastatics + "\n"
                  + " Found:\n" + _existingMediastatics);
        }
        final HashMap<String, TableInfo.Column> _columnsMediauploadstatus = new HashMap<String, TableInfo.Column>(7);
        _columnsMediauploadstatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediauploadstatus.put("episodeid", new TableInfo.Column("episodeid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediauploadstatus.put("step_1", new TableInfo.Column("step_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediauploadstatus.put("step_2", new TableInfo.Column("step_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediauploadstatus.put("step_3", new TableInfo.Column("step_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediauploadstatus.put("step_4", new TableInfo.Column("step_4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediauploadstatus.put("step_5", new TableInfo.Column("step_5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediauploadstatus = new HashSet<TableInfo.ForeignKey>(1);
        // Mirrors the cascade from episodes to upload status rows.
        _foreignKeysMediauploadstatus.add(new TableInfo.ForeignKey("episodes", "CASCADE", "NO ACTION",Arrays.asList("episodeid"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMediauploadstatus = new HashSet<TableInfo.Index>(1);
        _indicesMediauploadstatus.add(new TableInfo.Index("index_mediauploadstatus__id", true, Arrays.asList("_id")));
        final TableInfo _infoMediauploadstatus = new TableInfo("mediauploadstatus", _columnsMediauploadstatus, _foreignKeysMediauploadstatus, _indicesMediauploadstatus);
        final TableInfo _existingMediauploadstatus = TableInfo.read(_db, "mediauploadstatus");
        if (! _infoMediauploadstatus.equals(_existingMediauploadstatus)) {
          return new RoomOpenHelper.ValidationResult(false, "mediauploadstatus(com.dalretec.android.entity.MediaUploadStatusEntity).\n"
                  + " Expected:\n" + _infoMediauploadstatus + "\n"
                  + " Found:\n" + _existingMediauploadstatus);
        }
        final HashMap<String, TableInfo.Column> _columnsMainContentMenu = new HashMap<String, TableInfo.Column>(4);
        _columnsMainContentMenu.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainContentMenu.put("menu_id", new TableInfo.Column("menu_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainContentMenu.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainContentMenu.put("hi_name", new TableInfo.Column("hi_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMainContentMenu = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMainContentMenu = new HashSet<TableInfo.Index>(1);
        // The only index on this table. There are no foreign keys to match.
        _indicesMainContentMenu.add(new TableInfo.Index("index_main_content_menu__id", true, Arrays.asList("_id")));
        final TableInfo _infoMainContentMenu = new TableInfo("main_content_menu", _columnsMainContentMenu, _foreignKeysMainContentMenu, _indicesMainContentMenu);
        final TableInfo _existingMainContentMenu = TableInfo.read(_db, "main_content_menu");
        if (! _infoMainContentMenu.equals(_existingMainContentMenu)) {
          return new RoomOpenHelper.ValidationResult(false, "main_content_menu(com.dalretec.android.entity.MenuEntity).\n"
                  + " Expected:\n" + _infoMainContentMenu + "\n"
                  + " Found:\n" + _existingMainContentMenu);
        }
        final HashMap<String, TableInfo.Column> _columnsSeasons = new HashMap<String, TableInfo.Column>(4);
        _columnsSeasons.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSeasons.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSeasons.put("num_episodes", new TableInfo.Column("num_episodes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSeasons.put("contentid", new TableInfo.Column("contentid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSeasons = new HashSet<TableInfo.ForeignKey>(1);
        // Expects the content_table to seasons link with CASCADE on delete and NO ACTION on
        // update.
        _foreignKeysSeasons.add(new TableInfo.ForeignKey("content_table", "CASCADE", "NO ACTION",Arrays.asList("contentid"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesSeasons = new HashSet<TableInfo.Index>(1);
        _indicesSeasons.add(new TableInfo.Index("index_seasons__id", true, Arrays.asList("_id")));
        final TableInfo _infoSeasons = new TableInfo("seasons", _columnsSeasons, _foreignKeysSeasons, _indicesSeasons);
        final TableInfo _existingSeasons = TableInfo.read(_db, "seasons");
        if (! _infoSeasons.equals(_existingSeasons)) {
          return new RoomOpenHelper.ValidationResult(false, "seasons(com.dalretec.android.entity.SeasonEntity).\n"
                  + " Expected:\n" + _infoSeasons + "\n"
                  + " Found:\n" + _existingSeasons);
        }
        final HashMap<String, TableInfo.Column> _columnsSubtitle = new HashMap<String, TableInfo.Column>(5);
        _columnsSubtitle.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubtitle.put("language_label", new TableInfo.Column("language_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubtitle.put("source_language", new TableInfo.Column("source_language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubtitle.put("subtitle_fileId", new TableInfo.Column("subtitle_fileId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubtitle.put("episodeid", new TableInfo.Column("episodeid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubtitle = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSubtitle.add(new TableInfo.ForeignKey("episodes", "CASCADE", "NO ACTION",Arrays.asList("episodeid"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesSubtitle = new HashSet<TableInfo.Index>(1);
        _indicesSubtitle.add(new TableInfo.Index("index_subtitle__id", true, Arrays.asList("_id")));
        final TableInfo _infoSubtitle = new TableInfo("subtitle", _columnsSubtitle, _foreignKeysSubtitle, _indicesSubtitle);
        final TableInfo _existingSubtitle = TableInfo.read(_db, "subtitle");
        if (! _infoSubtitle.equals(_existingSubtitle)) {
          return new RoomOpenHelper.ValidationResult(false, "subtitle(com.dalretec.android.entity.SubtitleEntity).\n"
                  + " Expected:\n" + _infoSubtitle + "\n"
                  + " Found:\n" + _existingSubtitle);
        }
        final HashMap<String, TableInfo.Column> _columnsWatchEntity = new HashMap<String, TableInfo.Column>(2);
        // contentid is at key position 1 and is also the foreign key column declared just below.
        _columnsWatchEntity.put("contentid", new TableInfo.Column("contentid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchEntity.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchEntity = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWatchEntity.add(new TableInfo.ForeignKey("content_table", "CASCADE", "NO ACTION",Arrays.asList("contentid"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesWatchEntity = new HashSet<TableInfo.Index>(1);
        _indicesWatchEntity.add(new TableInfo.Index("index_WatchEntity_contentid", true, Arrays.asList("contentid")));
        final TableInfo _infoWatchEntity = new TableInfo("WatchEntity", _columnsWatchEntity, _foreignKeysWatchEntity, _indicesWatchEntity);
        final TableInfo _existingWatchEntity = TableInfo.read(_db, "WatchEntity");
        if (! _infoWatchEntity.equals(_existingWatchEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WatchEntity(com.dalretec.android.entity.WatchEntity).\n"
                  + " Expected:\n" + _infoWatchEntity + "\n"
                  + " Found:\n" + _existingWatchEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloads = new HashMap<String, TableInfo.Column>(11);
        _columnsDownloads.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("downloadFileSize", new TableInfo.Column("downloadFileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // REAL is the only floating-point affinity in the schema. A file that stores this column
        // with another affinity fails the comparison.
        _columnsDownloads.put("downloadPercentage", new TableInfo.Column("downloadPercentage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("downloadedStatus", new TableInfo.Column("downloadedStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("episodeid", new TableInfo.Column("episodeid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("contentid", new TableInfo.Column("contentid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("quality", new TableInfo.Column("quality", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("audio", new TableInfo.Column("audio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("subtitle", new TableInfo.Column("subtitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected on downloads, consistent with its CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloads = new HashSet<TableInfo.Index>(1);
        _indicesDownloads.add(new TableInfo.Index("index_downloads__id", true, Arrays.asList("_id")));
        final TableInfo _infoDownloads = new TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final TableInfo _existingDownloads = TableInfo.read(_db, "downloads");
        if (! _infoDownloads.equals(_existingDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "downloads(com.dalretec.android.entity.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        // Reached only when every table and the FTS index matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "427aea64d1026b5f54b12e2e41f5beb2", "4ce94cb50f973aa457015d868d3fc4a3");
    // Passes the caller's context, the file name from the Room configuration and the callback
    // above to the SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The configured factory builds the helper, so a custom factory from the builder is honoured.
    // The file still opens lazily on first use.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Change notifications are tracked per table name. Mapping ContentsFts to content_table means an
  // observer of the FTS table is also notified when content_table changes. Without this mapping,
  // search results built on ContentsFts would not refresh after writes to content_table. No views
  // are declared, so the view map is empty.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("ContentsFts", "content_table");
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table that observers may watch must be listed. An observer on a name missing from this
    // list is rejected when it is registered.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "content_table","ContentsFts","episodes","mediastatics","mediauploadstatus","main_content_menu","seasons","subtitle","WatchEntity","downloads");
  }

  // Deletes every row but keeps tables, indices and triggers. It throws if called on the main
  // thread. Deletes run inside one transaction, so a failure part-way rolls back and no table is
  // left half-cleared.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // defer_foreign_keys is used from API 21 upward. Below that, foreign keys are switched off for
    // the duration of the clear.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Postpones constraint checks to commit time, so the order of the DELETE statements below
        // does not matter. At commit every table is empty and no reference can fail.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With foreign keys on, this delete also cascades to seasons, episodes and their child rows,
      // and the FTS delete trigger removes matching index entries.
      _db.execSQL("DELETE FROM `content_table`");
      // Clears any ContentsFts entries not already removed by the delete trigger on content_table.
      _db.execSQL("DELETE FROM `ContentsFts`");
      _db.execSQL("DELETE FROM `episodes`");
      _db.execSQL("DELETE FROM `mediastatics`");
      _db.execSQL("DELETE FROM `mediauploadstatus`");
      _db.execSQL("DELETE FROM `main_content_menu`");
      _db.execSQL("DELETE FROM `seasons`");
      _db.execSQL("DELETE FROM `subtitle`");
      _db.execSQL("DELETE FROM `WatchEntity`");
      _db.execSQL("DELETE FROM `downloads`");
      // Marks the transaction for commit only after all ten deletes succeed. An exception skips
      // this line, and endTransaction then rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, committing or rolling back the transaction
      // opened above.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores foreign keys on older devices, so the connection is left as onOpen configured
        // it.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint copies committed pages into the main file before VACUUM. The
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. If the caller already had a transaction open, the
      // database is still in one here and the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the same WatchDao_Impl on every call. The first check avoids locking once the instance
  // exists. The lock and second check ensure that two threads racing on the first call build only
  // one instance.
  @Override
  public WatchDao watchDao() {
    if (watchDaoInstance != null) {
      return watchDaoInstance;
    } else {
      // All five accessors lock on the database object itself, so first-time creation of different
      // DAOs is serialized on that one monitor.
      synchronized(this) {
        // Another thread may have built the instance between the unlocked check and acquiring the
        // lock, so it is checked again.
        if(watchDaoInstance == null) {
          watchDaoInstance = new WatchDao_Impl(this);
        }
        return watchDaoInstance;
      }
    }
  }

  // Same lazy, one-instance pattern as watchDao, backed by episodeDaoInstance.
  @Override
  public EpisodeDao episodeDao() {
    if (episodeDaoInstance != null) {
      return episodeDaoInstance;
    } else {
      synchronized(this) {
        if(episodeDaoInstance == null) {
          episodeDaoInstance = new EpisodeDao_Impl(this);
        }
        return episodeDaoInstance;
      }
    }
  }

  // Same lazy, one-instance pattern, backed by contentsDaoInstance.
  @Override
  public ContentsDao contentsDao() {
    if (contentsDaoInstance != null) {
      return contentsDaoInstance;
    } else {
      synchronized(this) {
        if(contentsDaoInstance == null) {
          contentsDaoInstance = new ContentsDao_Impl(this);
        }
        return contentsDaoInstance;
      }
    }
  }

  // Same lazy, one-instance pattern, backed by seasonsDaoInstance.
  @Override
  public SeasonsDao seasonsDao() {
    if (seasonsDaoInstance != null) {
      return seasonsDaoInstance;
    } else {
      synchronized(this) {
        if(seasonsDaoInstance == null) {
          seasonsDaoInstance = new SeasonsDao_Impl(this);
        }
        return seasonsDaoInstance;
      }
    }
  }

  // Same lazy, one-instance pattern, backed by downloadDaoInstance.
  @Override
  public DownloadDao downloadDao() {
    if (downloadDaoInstance != null) {
      return downloadDaoInstance;
    } else {
      synchronized(this) {
        if(downloadDaoInstance == null) {
          // The DAO receives this database and runs its queries through the helper created by
          // createOpenHelper.
          downloadDaoInstance = new DownloadDao_Impl(this);
        }
        return downloadDaoInstance;
      }
    }
  }
}
