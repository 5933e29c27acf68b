/*
 * Stores server content in Room and serves LiveData queries over it. A single repository holds the
 * four DAOs and builds its shared LiveData queries once, when it is constructed. saveContent
 * copies one ContentResponse into a ContentEntity and then writes the content, each of its seasons
 * and each season's episodes. For every row it looks up the id to choose between insert and
 * update. Writes that the UI starts go through RabbitRoomDatabase's shared executor. The
 * watch-history cap relies on recordCount, and that value only comes in through rowCount, so
 * callers must feed it the value observed from getCount.
 */
package com.dalretec.android.database;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.dalretec.android.dao.ContentsDao;
import com.dalretec.android.dao.EpisodeDao;
import com.dalretec.android.dao.SeasonsDao;
import com.dalretec.android.dao.WatchDao;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.entity.SeasonEntity;
import com.dalretec.android.entity.WatchEntity;
import com.dalretec.android.entitymodel.ContentSeason;
import com.dalretec.android.entitymodel.ContinuneWatchingSeason;
import com.dalretec.android.entitymodel.EpisodeArtist;
import com.dalretec.android.entitymodel.EpisodeGenre;
import com.dalretec.android.models.ContentResponse;
import com.dalretec.android.models.Genres;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

public class RabbitAppRespoitory {
    public static final String TAG = RabbitAppRespoitory.class.getSimpleName();
    /**
     * The shared repository, which getInstance sets on its first call.
     */
    public static RabbitAppRespoitory instance;
    /**
     * Room re-runs these LiveData queries whenever their tables change. Each getter returns the
     * same object, so all observers share one query.
     */
    public LiveData<List<ContentEntity>> contents;
    public LiveData<List<ContentEntity>> contentsFts;
    public LiveData<List<ContentSeason>>  contentsSeasons;
    public LiveData<List<ContentEntity>> primotionPoster;
    public LiveData<Integer> count;
    public LiveData<List<ContinuneWatchingSeason>> continuneWatchingSeasons;
    public ContentsDao contentsDao;
    public SeasonsDao seasonsDao;
    public EpisodeDao episodeDao;
    public WatchDao watchDao;
    public RabbitRoomDatabase database;
    /**
     * rowCount writes this field and insertWatchRecord reads it on executor threads; volatile
     * makes the latest count visible to those threads.
     */
    public volatile int recordCount;

    public RabbitAppRespoitory(RabbitRoomDatabase rabbitRoomDatabase) {
        Executors.newSingleThreadExecutor();
        contentsDao= rabbitRoomDatabase.contentsDao();
        seasonsDao=rabbitRoomDatabase.seasonsDao();
        episodeDao=rabbitRoomDatabase.episodeDao();
        watchDao=rabbitRoomDatabase.watchDao();
        database=rabbitRoomDatabase;
        contentsSeasons= contentsDao.getAllContentWithSeasons();
        contents=contentsDao.getAllContents();
        count= watchDao.getRowCount();

        continuneWatchingSeasons=watchDao.getAllContinuneWatchingTitle();

        // Starts out as the full content list; getmContentsFts later replaces it with a search
        // query.
        this.contentsFts=contentsDao.getAllContents();
        primotionPoster=contentsDao.getPrimotionPoster();


    }

    /**
     * Double-checked locking builds the repository only once; the database passed on any later
     * call is ignored.
     */
    public static RabbitAppRespoitory getInstance(RabbitRoomDatabase db) {
        if (instance == null) {
            synchronized (RabbitAppRespoitory.class) {
                if (instance == null) {
                    instance = new RabbitAppRespoitory(db);
                }
            }
        }
        return instance;
    }

    /**
     * Fills the given entity from the response and then writes the content, season and episode
     * rows. It runs blocking DAO calls on the caller's thread, and the database builder does not
     * allow main-thread queries, so call it from a background thread, as insert does.
     */
    public final void saveContent(ContentEntity contentEntity, ContentResponse contentResponse){
        contentEntity.setTitle(contentResponse.title);
        contentEntity.setId(contentResponse.id);
        String date = contentResponse.releaseDate;
        Date dates;
        try {
            // The text must start in "yyyy-MM-dd HH:mm" form and is read in the device's default
            // time zone. A null or unparseable value throws, the catch handles it, and the content
            // is stored with a null release date.
            dates = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            dates = null;
        }
        contentEntity.setReleaseDate(dates);
        contentEntity.setStatus(contentResponse.status);
        contentEntity.setType(contentResponse.type);
        contentEntity.setPopularity(contentResponse.popularity);
        contentEntity.setCensor(contentResponse.censor);
        contentEntity.setMainGenre(contentResponse.mainGenre);
        contentEntity.setAgeGroup(contentResponse.viewersAge);
        contentEntity.setDirector(contentResponse.director);
        contentEntity.setProduction(contentResponse.production);
        contentEntity.setFreelyAvailable(contentResponse.freelyAvailable);
        contentEntity.setAuthenticationNeeded(contentResponse.authenticationNeeded);
        contentEntity.setPrimotionalposter(contentResponse.primotionalposter);
        contentEntity.setPortraitPosterId(contentResponse.portraitPosterId);
        contentEntity.setLandscapePosterId(contentResponse.landscapePosterId);
        contentEntity.setTrailerFileUrl(contentResponse.trailerFileUrl);
        EpisodeGenre episodeGenre=new EpisodeGenre();
        episodeGenre.setGenreList(contentResponse.genres);
        contentEntity.setGenres(episodeGenre);

        // An existing id means update; the update replaces the stored row with this freshly built
        // entity, so any field the response leaves unset is overwritten too.
        ContentEntity storedContent=contentsDao.findById(contentResponse.id);

        if (storedContent==null) {

            long contentInserted=contentsDao.insert(contentEntity);

            Log.d("DAO","content inserting "+contentInserted);

        }else{
            Log.d("DAO","content updating");
            contentsDao.update(contentEntity);
        }
        // Seasons are written after their content row, so each one can point at a content id that
        // is already stored.
        for (ContentResponse.Season season:contentResponse.seasons){

            SeasonEntity seasonEntity = new SeasonEntity();

            seasonEntity.setName(season.name);

            seasonEntity.setNumEpisodes(season.numEpisodes);

            // This is the content id set from the response above; it links the season to its
            // parent content.
            seasonEntity.setContentid(contentEntity.getId());

            seasonEntity.setId(season.id);

            SeasonEntity storedSeason=seasonsDao.findById(season.id);

            if (storedSeason == null) {

                long seasonInserted=seasonsDao.insert(seasonEntity);

                Log.d("DAO","seasons inserting "+seasonInserted);

            }else{
                Log.d("DAO","seasons name"+seasonEntity.getName());
                long rowAffected = seasonsDao.update(seasonEntity);
                Log.d("DAO","seasons updating"+rowAffected);

            }

            // Episodes follow the same insert-or-update-by-id rule as seasons.
            for (ContentResponse.Episode episode:season.episodes){

                EpisodesEntity episodesEntity = new EpisodesEntity();
                episodesEntity.setId(episode.id);
                episodesEntity.setName(episode.name);
                episodesEntity.setDescription(episode.description);
                EpisodeArtist episodeArtist=new EpisodeArtist();
                episodeArtist.setArtists(episode.cast);
                episodesEntity.setCast(episodeArtist);
                episodesEntity.setLandscapePosterId(episode.landscapePosterId);
                episodesEntity.setMediaFileUrl(episode.mediaFileUrl);
                Log.d("DAO","episode updating"+episodesEntity.getMediaFileUrl());
                episodesEntity.setDuration(episode.duration);
                episodesEntity.setRecordStatus(episode.recordStatus);
                // Links the episode to the season written just before it.
                episodesEntity.setSeasonid(seasonEntity.getId());
                EpisodesEntity storedEpisode=episodeDao.findById(episode.id);
                if (storedEpisode == null){
                    long episodeInserted=episodeDao.insert(episodesEntity);
                    Log.d("DAO", "episode inserting" + episodeInserted);
                } else {
                    long rowAffected = episodeDao.update(episodesEntity);
                    Log.d("DAO", "episode updating" + rowAffected);

                }

            }

        }

    }
    /**
     * The whole batch runs as one executor task, in list order, and as one transaction: the
     * home observers, which take only items past the count they have seen, get the batch whole
     * rather than half-sorted. Inactive rows are purged only after every item is saved, so rows
     * this batch stored as inactive are removed too.
     */
    public void insert(List<ContentResponse> contentResponses) {
        // If any saveContent call throws, runInTransaction ends the transaction without marking it
        // successful. The whole batch then rolls back, including the purge.
        RabbitRoomDatabase.executor.execute( () -> database.runInTransaction(() -> {
                    for (ContentResponse rootObject : contentResponses) {
                        ContentEntity contentEntity = new ContentEntity();
                        saveContent(contentEntity,rootObject);
                    }
                    deleteInactiveContents();
                })

                );

    }
    public final void deleteInactiveContents(){
        // Runs on the caller's thread; insert calls it inside its transaction, after the batch has
        // been saved.
        contentsDao.deleteContents("inactive");

    }
    /**
     * Reads recordCount, which rowCount() sets from the observed watch-table count. The row is
     * keyed by content id and stamped with the current time in epoch milliseconds.
     */
    public void insertWatchRecord(ContentEntity content){
        WatchEntity watchEntity = new WatchEntity();
        Date date = new Date();
        long timestamp = date.getTime();
        // keep at most seven watch records: drop the oldest before adding
        if (recordCount >= 7){
            List<WatchEntity> lastWatched = watchDao.lastRecord();
            watchDao.remeoveOlderVideo(lastWatched);
            long milliSeconds = timestamp;
            // The watch row takes the content's id, not an id of its own.
            watchEntity.setId(content.getId());
            watchEntity.setDate(milliSeconds);
            watchDao.insert(watchEntity);

        }else if (recordCount <= 7){
            long milliSeconds = timestamp;
            watchEntity.setId(content.getId());
            watchEntity.setDate(milliSeconds);
            watchDao.insert(watchEntity);

        }

    }

    /**
     * Moves the blocking DAO calls off the calling thread.
     */
    public void insertWatchVideo(ContentEntity content) {
        RabbitRoomDatabase.executor.execute( () -> insertWatchRecord(content));


    }

    /**
     * Until this is called, recordCount stays 0, so insertWatchRecord never trims the history.
     */
    public void rowCount(int rowCount) {
recordCount=rowCount;
    }


    /**
     * Sends the DAO a WatchEntity that carries only the content id. It runs on the caller's
     * thread; deleteWatchedVideo wraps it in an executor task.
     */
    public void removeWatchedVideo(ContentEntity content) {
        WatchEntity watchEntity = new WatchEntity();
        watchEntity.setId(content.getId());
        watchDao.removeCompleteWatchedVideo(watchEntity);
    }

    public void deleteWatchedVideo(ContentEntity contentEntity) {
        RabbitRoomDatabase.executor.execute( () ->
                removeWatchedVideo(contentEntity));
    }

    /**
     * A blocking lookup that runs on the caller's thread.
     */
    public ContentEntity getContentWithID(String id) {
        return contentsDao.findById(id);
    }

    public LiveData<List<ContentEntity>> getContents() {
        return contents;
    }

    /**
     * Each call builds a new query LiveData and stores it in contentsFts. Observers of an earlier
     * result keep the old search, so the UI has to observe the object this returns. The log line
     * asks the DAO for the query a second time.
     */
    public LiveData<List<ContentEntity>> getmContentsFts(String text) {
        Log.d(TAG, "getmContentsFts: "+contentsDao.searchAllContent(text));

        this.contentsFts=contentsDao.searchAllContent(text);
        return contentsFts;
    }

    public LiveData<List<ContentEntity>> getmPrimotionPoster() {
        return primotionPoster;
    }

    public LiveData<List<ContinuneWatchingSeason>> getmContinuneWatchingSeasons() {
        Log.d(TAG, "getmContinuneWatchingSeasons: "+continuneWatchingSeasons);
        return continuneWatchingSeasons;
    }
    /**
     * An empty genre list passes a null pattern to the DAO, which matches no row.
     */
    public LiveData<List<ContentEntity>> getAllContentsSimilar(List<Genres> genres) {
        String pattern = null;
        Iterator<Genres> iterator = genres.iterator();
        // only the first genre is used as a LIKE pattern
        if (iterator.hasNext()) {
            Genres genre = iterator.next();
            // A first genre titled Drama gives the pattern %Drama%, which matches any value
            // containing that text.
            pattern = "%"+genre.tittle+"%";
        }
        return contentsDao.getAllContentsSimilar(pattern);
    }




    public LiveData<List<ContentSeason>> getContentsSeasons() {
        return contentsSeasons;
    }
    /**
     * Builds a new LiveData on every call, filtered by the given season id.
     */
    public LiveData<List<EpisodesEntity>> getEpisodeofSeason(String season) {
        return episodeDao.getEpisodeofSeason(season);
    }

    public LiveData<List<SeasonEntity>> getSeasonsofContent(String content) {
        return seasonsDao.getSeasonsofContent(content);
    }
    /**
     * The row count of the watch table; its observed value is what rowCount should receive.
     */
    public LiveData<Integer> getCount(){
        return count;
    }
}
