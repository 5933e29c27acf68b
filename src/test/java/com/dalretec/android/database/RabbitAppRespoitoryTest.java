/*
 * Tests RabbitAppRespoitory on a fresh RabbitRoomDatabase under Robolectric. Every test builds a
 * new database and repository. Writes made by the repository run on RabbitRoomDatabase.executor,
 * so the tests read back through onDb(), which runs a query there and blocks for its result. The
 * tests cover storing a content reply with its seasons and episodes, the similar-titles query for
 * no genres, and the cap of seven watch records.
 */
package com.dalretec.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.LiveData;

import com.dalretec.android.SignedInUser;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.WatchEntity;
import com.dalretec.android.entitymodel.EpisodeGenre;
import com.dalretec.android.models.MainContentResponse;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the repository needs no more of the app
public class RabbitAppRespoitoryTest {
    RabbitRoomDatabase db;
    RabbitAppRespoitory repository;

    @Before
    public void freshDatabase() {
        // Clearing the singleton keeps getDatabase from handing back the previous test's database.
        RabbitRoomDatabase.instance = null;
        db = RabbitRoomDatabase.getDatabase(RuntimeEnvironment.getApplication());
        repository = new RabbitAppRespoitory(db);
    }

    /** Room refuses the main thread, which is the test's thread here. */
    <T> T onDb(Callable<T> call) throws Exception {
        // Blocks until the call has run on the executor; an exception thrown there comes back
        // wrapped in an ExecutionException.
        return RabbitRoomDatabase.executor.submit(call).get();
    }

    @Test
    public void storesTitlesSeasonsAndEpisodesOfAReplyAndDropsInactiveTitles() throws Exception {
        // One active title with a season and an episode, and one inactive title that must not be
        // stored.
        MainContentResponse reply = new Gson().fromJson("{\"code\":900,\"content\":["
                + "{\"_id\":\"a\",\"title\":\"River\",\"type\":1002,\"status\":\"active\",\"freelyAvailable\":true,\"authenticationNeeded\":true,\"releaseDate\":\"2023-04-14 18:00\","
                + "\"genres\":[{\"id\":\"g1\",\"title\":\"Drama\"}],\"seasons\":[{\"_id\":\"a1\",\"name\":\"Season 1\",\"numEpisodes\":1,"
                + "\"episodes\":[{\"_id\":\"a1e1\",\"name\":\"Crossing\",\"cast\":[\"Asha\"],\"duration\":24}]}]},"
                + "{\"_id\":\"b\",\"title\":\"Old\",\"type\":1003,\"status\":\"inactive\",\"freelyAvailable\":true,\"authenticationNeeded\":true,\"seasons\":[]}]}", MainContentResponse.class);

        repository.insert(reply.contents);
        // The batch is one transaction on the executor: once "a" shows, the whole batch is in.
        ContentEntity stored = null;
        // insert returns before the rows are written, so the test polls every 20 ms for up to 250
        // tries, about 5 s.
        for (int i = 0; i < 250 && stored == null; i++) {
            Thread.sleep(20);
            stored = onDb(() -> db.contentsDao().findById("a"));
        }
        assertEquals("River", stored.title);
        assertEquals(1002, stored.type);
        assertEquals("Drama", stored.genres.genreList.get(0).tittle);
        // Seasons point to their title and episodes to their season: a1 belongs to a, and a1e1
        // belongs to a1.
        assertEquals("a", onDb(() -> db.seasonsDao().findById("a1")).contentid);
        assertEquals("a1", onDb(() -> db.episodeDao().findById("a1e1")).seasonid);
        assertNull(onDb(() -> db.contentsDao().findById("b")));
    }

    /** A title without genres asks for similar titles with an empty list and gets none. */
    @Test
    public void aTitleWithoutGenresHasNoSimilarTitles() throws Exception {
        LiveData<List<ContentEntity>> similar = repository.getAllContentsSimilar(new ArrayList<>());
        // Room's LiveData runs its query only while it has an active observer, so an empty
        // observer is attached first.
        similar.observeForever(list -> { });
        SignedInUser.waitFor(() -> similar.getValue() != null);
        assertEquals(0, similar.getValue().size());
    }

    @Test
    public void aWatchRecordPastSevenReplacesTheOldest() throws Exception {
        // Stores titles c1 to c8 and watch records for c1 to c7 with dates 1 to 7, leaving c8
        // without a record.
        onDb(() -> {
            for (int i = 1; i <= 8; i++) {
                ContentEntity content = new ContentEntity();
                content.id = "c" + i;
                content.genres = new EpisodeGenre();
                db.contentsDao().insert(content);
                if (i < 8) {
                    WatchEntity watch = new WatchEntity();
                    watch.id = content.id;
                    watch.date = i;
                    db.watchDao().insert(watch);
                }
            }
            return null;
        });
        ContentEntity newest = new ContentEntity();
        newest.id = "c8";

        repository.rowCount(7);
        // insertWatchRecord queries Room, so it runs on the executor and not on the test's main
        // thread.
        onDb(() -> { repository.insertWatchRecord(newest); return null; });

        assertEquals(7, (int) onDb(() -> db.query("SELECT * FROM WatchEntity", null).getCount()));
        // Adding c8 dropped c1, the record dated 1, so c2 with date 2 is now the first record
        // returned.
        assertEquals("c2", onDb(() -> db.watchDao().lastRecord()).get(0).id);
    }
}
