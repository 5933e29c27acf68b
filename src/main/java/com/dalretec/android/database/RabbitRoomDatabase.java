/*
 * Declares the app's Room database: ten entity tables at schema version 4, with type converters
 * for dates, episode artists and genres. getDatabase builds a single instance lazily, backed by
 * the file rabbit_db.db. Migrations are registered for each step from version 1 to 4, and the
 * builder sets no destructive fallback. A static four-thread pool is shared for background writes;
 * the repository sends its insert and delete tasks there.
 */
package com.dalretec.android.database;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dalretec.android.converter.DateConverter;
import com.dalretec.android.converter.EpisodeArtistConverter;
import com.dalretec.android.converter.GenreConverter;
import com.dalretec.android.dao.ContentsDao;
import com.dalretec.android.dao.DownloadDao;
import com.dalretec.android.dao.EpisodeDao;
import com.dalretec.android.dao.SeasonsDao;
import com.dalretec.android.dao.WatchDao;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.ContentFtsEntity;
import com.dalretec.android.entity.DownloadEntity;
import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.entity.MediaStatiticsEntity;
import com.dalretec.android.entity.MediaUploadStatusEntity;
import com.dalretec.android.entity.MenuEntity;
import com.dalretec.android.entity.SeasonEntity;
import com.dalretec.android.entity.SubtitleEntity;
import com.dalretec.android.entity.WatchEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {ContentEntity.class, ContentFtsEntity.class,EpisodesEntity.class,MediaStatiticsEntity.class,MediaUploadStatusEntity.class,MenuEntity.class,SeasonEntity.class,SubtitleEntity.class,WatchEntity.class, DownloadEntity.class},version = 4,exportSchema = false)
@TypeConverters({DateConverter.class,EpisodeArtistConverter.class,GenreConverter.class})
public abstract class RabbitRoomDatabase extends RoomDatabase {
   // Fixed pool of four threads. Separate tasks may run in parallel and in any order; only the
   // work inside a single task, such as one insert batch, keeps its own order.
   public static final ExecutorService executor = Executors.newFixedThreadPool(4);

   public abstract ContentsDao contentsDao();

   public abstract SeasonsDao seasonsDao();

   public abstract EpisodeDao episodeDao();

   public abstract WatchDao watchDao();

   public abstract DownloadDao downloadDao();

   // volatile makes the double-checked locking in getDatabase publish a fully built instance.
   public static volatile RabbitRoomDatabase instance;

   public static final String logTag = RabbitRoomDatabase.class.getSimpleName();

   // Uses the application context so the singleton holds no Activity. Later calls return the first
   // instance whatever context they pass.
   public static RabbitRoomDatabase getDatabase(final Context context){
      if(instance == null){
         synchronized (RabbitRoomDatabase.class){
            if(instance == null){
               instance = Room.databaseBuilder(
                       context.getApplicationContext(),
                       RabbitRoomDatabase.class,
                       "rabbit_db.db")
                       .addCallback(new Callback() {
                          @Override
                          public void onCreate(@NonNull SupportSQLiteDatabase db) {
                             super.onCreate(db);
                          }

                          @Override
                          public void onDestructiveMigration(@NonNull SupportSQLiteDatabase db) {
                             super.onDestructiveMigration(db);
                          }

                          @Override
                          public void onOpen(@NonNull SupportSQLiteDatabase db) {
                             super.onOpen(db);
                          }
                       })
                       .addMigrations(migration1To2, migration2To3, migration3To4)
                       .build();
            }
         }
      }
      return instance;
   }
   // Executes no SQL, but it gives Room a path from version 1 to 2. Without a registered path,
   // opening an older file would fail, because no destructive fallback is set.
   public static final Migration migration1To2 = new Migration(1,2) {
      @Override
      public void migrate(@NonNull SupportSQLiteDatabase database) {

      }
   };
    public static final Migration migration2To3 = new Migration(2,3) {
       @Override
       public void migrate(@NonNull SupportSQLiteDatabase database) {
          Log.d(logTag, "running migration from 2-3"+database.getVersion());
          // After migrating, Room checks this table against DownloadEntity. Column names, types,
          // nullability and the default value must therefore match that entity exactly.
          String CREATE_TABLE = "CREATE TABLE `downloads` (" +
                  "`_id` TEXT NOT NULL, " +
                  "`downloadFileSize` INTEGER NOT NULL, " +
                  "`downloadPercentage` REAL NOT NULL DEFAULT 0 , " +
                  "`downloadedStatus` TEXT, " +
                  "`episodeid` TEXT NOT NULL, " +
                  "`contentid` TEXT NOT NULL, " +
                  "`quality` TEXT NOT NULL," +
                  "`audio` TEXT NOT NULL," +
                  "`subtitle` TEXT NOT NULL," +
                  "`path` TEXT NOT NULL," +
                  "`platform` TEXT NOT NULL," +
                  "PRIMARY KEY(`_id`)," +  // Specify primary key
                  "UNIQUE(`_id`))";
          database.execSQL(CREATE_TABLE);
          // The name follows Room's index_<table>_<column> form, and the column name _id is what
          // produces the double underscore.
          database.execSQL("CREATE UNIQUE INDEX index_downloads__id ON `downloads` (`_id`)");
       }
    };
    // episodeid now holds the episode's text id, as episodes._id is TEXT: each of these tables is
    // made again with a TEXT episodeid and keeps its rows. The statements must match what
    // createAllTables makes. ContentsFts stays as it is, since FTS4 ignores declared column types.
    public static final Migration migration3To4 = new Migration(3,4) {
       @Override
       public void migrate(@NonNull SupportSQLiteDatabase database) {
          // Each row lists a table name, its new CREATE TABLE statement and the statement that
          // recreates its index.
          String[][] tables = {
                  {"mediastatics",
                          "CREATE TABLE `mediastatics` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `episodeid` TEXT NOT NULL, `comment_count` INTEGER NOT NULL, `download_count` INTEGER NOT NULL, `view_count` INTEGER NOT NULL, FOREIGN KEY(`episodeid`) REFERENCES `episodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                          "CREATE UNIQUE INDEX `index_mediastatics__id_episodeid` ON `mediastatics` (`_id`, `episodeid`)"},
                  {"mediauploadstatus",
                          "CREATE TABLE `mediauploadstatus` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `episodeid` TEXT NOT NULL, `step_1` INTEGER NOT NULL, `step_2` INTEGER NOT NULL, `step_3` INTEGER NOT NULL, `step_4` INTEGER NOT NULL, `step_5` INTEGER NOT NULL, FOREIGN KEY(`episodeid`) REFERENCES `episodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                          "CREATE UNIQUE INDEX `index_mediauploadstatus__id` ON `mediauploadstatus` (`_id`)"},
                  {"subtitle",
                          "CREATE TABLE `subtitle` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `language_label` TEXT, `source_language` TEXT, `subtitle_fileId` TEXT, `episodeid` TEXT NOT NULL, FOREIGN KEY(`episodeid`) REFERENCES `episodes`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                          "CREATE UNIQUE INDEX `index_subtitle__id` ON `subtitle` (`_id`)"}};
          for (String[] table : tables) {
             // SQLite's ALTER TABLE cannot change a column's type, so each table is renamed, made
             // again and refilled. SELECT * only works because the old and new tables keep the
             // same column order.
             database.execSQL("ALTER TABLE `" + table[0] + "` RENAME TO `" + table[0] + "_old`");
             database.execSQL(table[1]);
             database.execSQL("INSERT INTO `" + table[0] + "` SELECT * FROM `" + table[0] + "_old`");
             database.execSQL("DROP TABLE `" + table[0] + "_old`");
             // Runs after the drop: the renamed table keeps its index under the same name, so
             // creating the index any earlier would clash with that name.
             database.execSQL(table[2]);
          }
       }
    };
}
