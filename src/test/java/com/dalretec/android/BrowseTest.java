/*
 * Drives MainActivity and ContentDetailActivity under Robolectric against the catalogue that the
 * ApiServer serves. It checks the home rows, the coming-soon list, search with the details screen,
 * and the confirmation for an adult title. Every test first runs launch(), which signs in through
 * SignedInUser and sets the CDN preference to the server's cdn/ path, so each media URL asserted
 * below has the form server.base() + "cdn/...". A test reaches a screen either through home(),
 * which builds MainActivity and waits until the catalogue has loaded, or through tab(), which
 * switches the bottom navigation of the activity already in main. Loads that finish later are
 * awaited with waitFor, and lists go through laidOut before their view holders or children are
 * looked up.
 */
package com.dalretec.android;

import static com.dalretec.android.SignedInUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.adapters.HomeFragmentMainRecycleViewAdapter;
import com.dalretec.android.database.RabbitRoomDatabase;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.fragments.ComingSoonFragment;
import com.dalretec.android.fragments.ContentDetailsFragment;
import com.dalretec.android.fragments.HomeFragment;
import com.dalretec.android.fragments.MoreEpisodeFragment;
import com.dalretec.android.fragments.SearchFragment;
import com.dalretec.android.models.ContentResponse;
import com.dalretec.android.models.MainContentResponse;
import com.dalretec.android.models.UpcomingResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import standin.ApiServer;

/** The browse screens of MainActivity and ContentDetailActivity against the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Assigned in launch() and read by the tests to build the expected CDN and share URLs from
     * server.base().
     */
    ApiServer server;
    Application app;
    RabbitGlobalPreference preference;
    /**
     * Assigned by home() or directly by a test; tab() reads it, so it must be set before any tab
     * is selected.
     */
    MainActivity main;

    /** Preferences as the launch leaves them: the API host and CDN from the stand-in config. */
    @Before
    public void launch() throws Exception {
        server = SignedInUser.signIn(null);
        app = RuntimeEnvironment.getApplication();
        preference = RabbitGlobalPreference.getInstance(app);
        // With this base, a trailer stored as hls/u202-trailer/master.m3u8 resolves to
        // server.base() + "cdn/hls/u202-trailer/master.m3u8", which is the URI the coming-soon
        // test expects.
        preference.setCdnURL(server.base() + "cdn/");
    }

    /**
     * Selecting the item only queues the fragment transaction; idling the main looper commits it,
     * so the lookup in fragment_area returns the new tab's fragment rather than the previous one.
     */
    Fragment tab(int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_area);
    }

    /** Lays a list out tall enough that every row is bound. */
    static RecyclerView laidOut(RecyclerView list) {
        // Both EXACTLY specs are needed: measure fixes the size and layout creates the children,
        // and findViewHolderForAdapterPosition and getChildAt see only rows that were laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list;
    }

    HomeFragment home() throws Exception {
        // setup() runs create, start and resume, so HomeFragment is already attached in
        // fragment_area when it is looked up on the next line.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_area);
        // The three slider titles and the Comedy row only appear once the catalogue load has
        // finished, so this wait is the signal that the home screen is filled.
        waitFor(() -> home.sliderContents.size() == 3 && home.mainAdapter.contentsByCategory.containsKey("Comedy"));
        return home;
    }

    @Test
    public void homeShowsPromotedTitlesRowsByGenreContinueWatchingAndRechecksTheSubscription() throws Exception {
        // The user logs in before the screen is built, so the subscription check that home()
        // starts runs for a signed-in viewer.
        SignedInUser.logIn("Viewer");

        HomeFragment home = home();

        // There is one page-indicator dot for each slider title, which makes three here.
        assertEquals(3, home.dots.length);
        assertEquals(2, home.mainAdapter.contentsByCategory.get("Thriller").size());
        // Rows by popularity category and by genre, the pinned ones first
        assertEquals(Arrays.asList("Rabbit Original", "Drama"), home.mainAdapter.categoryKeys.subList(0, 2));
        assertEquals(3, home.mainAdapter.contentsByCategory.get("Trending").size());
        // Last Season's Show is in the catalogue but must not be placed in the Drama row.
        assertTrue(home.mainAdapter.contentsByCategory.get("Drama").stream().noneMatch(t -> t.title.equals("Last Season's Show")));
        // The subscription type is read only after the fetch time has been written, because the
        // check runs after the screen is already shown.
        waitFor(() -> preference.getLastSusbcriptionFetched() > 0);
        assertEquals("free", preference.getSubscriptionType());

        ((RabbitApplication) app).getRepository().insertWatchVideo(home.sliderContents.get(0));
        // Inserting a watched title through the repository is enough for the continue-watching
        // adapter to receive it; the label above that row becomes visible once the row has an
        // item.
        waitFor(() -> home.watchAdapter.getItemCount() == 1);
        assertEquals(View.VISIBLE, home.label.getVisibility());
    }

    /** Stored titles that all share one genre, Drama, still open the home screen. */
    @Test
    public void homeOpensWhenTheStoredTitlesShareOneGenre() throws Exception {
        // Builds one Drama title from JSON so that every stored title shares a single genre.
        ContentResponse solo = new Gson().fromJson("{\"content\":[{\"_id\":\"s1\",\"title\":\"Solo\",\"mainGenre\":\"Drama\","
                + "\"status\":\"active\",\"freelyAvailable\":true,\"authenticationNeeded\":true,\"seasons\":[]}]}", MainContentResponse.class).contents.get(0);
        // saveContent runs on the database executor, and get() blocks until it has finished, so
        // the title is stored before home() builds the screen that reads it.
        RabbitRoomDatabase.executor.submit(() -> ((RabbitApplication) app).getRepository().saveContent(new ContentEntity(), solo)).get();
        HomeFragment home = home();
        assertTrue(home.mainAdapter.contentsByCategory.get("Drama").stream().anyMatch(t -> t.title.equals("Solo")));
    }

    @Test
    public void comingSoonLabelsReleaseDaysPlaysTheTrailerAndShares() throws Exception {
        // This test builds the activity itself instead of calling home(), because it only needs
        // the coming-soon tab and not the filled home rows.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ComingSoonFragment soon = (ComingSoonFragment) tab(R.id.navigation_coming_soon);
        waitFor(() -> soon.adapter.getItemCount() >= 3);
        RecyclerView list = laidOut(soon.recyclerView);
        // The titles under test sit at the end of the list: position n-3 is the film released
        // tomorrow and n-2 is the season released in four days.
        int n = soon.adapter.getItemCount();
        ComingSoonFragment.ComingSoonAdapter.ModelViewHolder tomorrow =
                (ComingSoonFragment.ComingSoonAdapter.ModelViewHolder) list.findViewHolderForAdapterPosition(n - 3);
        ComingSoonFragment.ComingSoonAdapter.ModelViewHolder inFourDays =
                (ComingSoonFragment.ComingSoonAdapter.ModelViewHolder) list.findViewHolderForAdapterPosition(n - 2);
        assertEquals("Night Market", tomorrow.title.getText().toString());
        assertEquals("Film Tomorrow", tomorrow.date.getText().toString());
        // The expected label is built with the JVM's default locale and clock, so it names the
        // weekday four days from now, for example "Season 1 Friday" when the test runs on a
        // Monday.
        String weekday = new SimpleDateFormat("EEEE").format(System.currentTimeMillis() + 4 * 24 * 3600_000L);
        assertEquals("Season 1 " + weekday, inFourDays.date.getText().toString());

        // The play button starts LandscapePlayerActivity with the trailer's full CDN URL in its
        // "uri" extra.
        tomorrow.playButton.performClick();
        Intent trailer = shadowOf(app).getNextStartedActivity();
        assertEquals(LandscapePlayerActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals(server.base() + "cdn/hls/u202-trailer/master.m3u8", trailer.getStringExtra("uri"));

        tomorrow.shareButton.performClick();
        // The share button opens a dialog; its more_option entry starts a chooser, and the chooser
        // wraps the send intent in EXTRA_INTENT.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_option).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The assertion message is the whole text, so a failure shows what was actually shared.
        assertTrue(text, text.endsWith(server.base() + "share?shareResourceId=u202&s=android&via=more"));

        // The shared link opens the app, which asks the server for the title and plays its trailer.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("https://"))))).setup();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line can still read its uri extra.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(server.base() + "cdn/hls/u202-trailer/master.m3u8", shadowOf(app).getNextStartedActivity().getStringExtra("uri"));
    }

    /** An undated title comes last; a row recycled from a title with the test stream shows its trailer button again. */
    @Test
    public void comingSoonListsUndatedTitlesLastAndRecycledRowsKeepTheTrailerButton() throws Exception {
        // The server's list is loaded first, so the response below is processed on top of the list
        // already shown.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ComingSoonFragment soon = (ComingSoonFragment) tab(R.id.navigation_coming_soon);
        waitFor(() -> soon.adapter.getItemCount() >= 3);
        // A release_date of 0 marks Later as undated, and Sample carries the hls/test.m3u8 stream
        // whose row hides the trailer button.
        soon.processResponse(new Gson().fromJson("{\"code\":1950,\"data\":[{\"title\":\"Later\",\"release_date\":0,\"media_url\":{\"mobile\":\"hls/l/master.m3u8\"}},"
                + "{\"title\":\"Sample\",\"release_date\":5,\"media_url\":{\"mobile\":\"hls/test.m3u8\"}}]}", UpcomingResponse.class));
        int n = soon.adapter.getItemCount();
        // Later is added before Sample in the response, yet it ends up last in the list, which
        // shows that undated titles are sorted after dated ones.
        assertEquals("Later", soon.adapter.items.get(n - 1).title);
        ComingSoonFragment.ComingSoonAdapter.ModelViewHolder sample =
                (ComingSoonFragment.ComingSoonAdapter.ModelViewHolder) laidOut(soon.recyclerView).findViewHolderForAdapterPosition(n - 2);
        // Sample's row has its play button hidden because it carries the test stream.
        assertEquals(View.INVISIBLE, sample.playButton.getVisibility());
        // Binding Later into the same holder copies what RecyclerView does when it recycles a row;
        // the button has to become visible again and must not keep Sample's hidden state.
        soon.adapter.onBindViewHolder(sample, n - 1);
        assertEquals(View.VISIBLE, sample.playButton.getVisibility());
    }

    @Test
    public void searchFindsTitlesByPartOfTheNameAndOpensTheDetailsWithSeasonsAndEpisodes() throws Exception {
        // home() sets main and waits for the catalogue, so the search below runs over a loaded
        // catalogue.
        home();
        SearchFragment search = (SearchFragment) tab(R.id.navigation_search);
        // Each setText sets off a search; the result count is awaited because results arrive after
        // the text changes.
        search.searchText.setText("lantern");
        waitFor(() -> search.contentAdapter.getItemCount() == 1);
        search.searchText.setText("no such title");
        waitFor(() -> search.contentAdapter.getItemCount() == 0);
        // "LANTERN" finds the same title as "lantern", so matching ignores case.
        search.searchText.setText("LANTERN");
        waitFor(() -> search.contentAdapter.getItemCount() == 1);

        // Clicking the single result starts ContentDetailActivity with the ContentEntity
        // serialized under "content".
        laidOut(search.recyclerView).getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("River of Lanterns", ((ContentEntity) open.getSerializableExtra("content")).title);

        ContentDetailActivity details = Robolectric.buildActivity(ContentDetailActivity.class, open).setup().get();
        ContentDetailsFragment fragment = details.contentDetailsFragment;
        // The first episode is chosen after the activity is created, so its id is read only once
        // episode is set.
        waitFor(() -> details.episode != null);
        assertEquals(2, fragment.seasonSpinner.getCount());
        assertEquals("c101s1e1", details.episode.id);
        RecyclerView episodes = laidOut(fragment.episodeFragment.recyclerView);
        // Row 1 of the episode list is the second episode of season 1, and clicking it makes it
        // the current episode.
        assertEquals("Low Tide", ((TextView) episodes.getChildAt(1).findViewById(R.id.episode_name)).getText().toString());
        episodes.getChildAt(1).performClick();
        assertEquals("c101s1e2", details.episode.id);
        assertEquals(2, details.mNumTrack);

        // Season index 1 is the second season; its episode list is reloaded and holds only
        // c101s2e1.
        fragment.seasonSpinner.setSelection(1);
        waitFor(() -> fragment.episodeFragment.episodes.size() == 1 && fragment.episodeFragment.episodes.get(0).id.equals("c101s2e1"));

        // Tab 1 shows the more-episodes fragment; the idle commits its transaction before the
        // adapter is read.
        fragment.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        MoreEpisodeFragment more = fragment.moreEpisodeFragment;
        waitFor(() -> more.showAdapter.getItemCount() == 2);

        fragment.trailerButton.performClick();
        // The trailer button sets trailerSource on the activity.
        assertTrue(details.trailerSource != null);
    }

    @Test
    public void anAdultTitleOpenedFromItsRowAsksForConfirmationBeforeSignIn() throws Exception {
        HomeFragment home = home();
        // The outer list is laid out first so that the Thriller category's holder exists, and then
        // its own horizontal contentList is laid out so the titles inside it are bound.
        RecyclerView rows = laidOut(home.mainRecyclerView);
        RecyclerView thriller = laidOut(((HomeFragmentMainRecycleViewAdapter.CategoryViewHolder)
                rows.findViewHolderForAdapterPosition(home.mainAdapter.categoryKeys.indexOf("Thriller"))).contentList);
        // The index of the first 18+ title in the Thriller row is used as a child position, which
        // works because the laid-out row holds its children from position 0 in adapter order.
        int adult = home.mainAdapter.contentsByCategory.get("Thriller").indexOf(home.mainAdapter.contentsByCategory.get("Thriller")
                .stream().filter(t -> t.ageGroup.equals("18+")).findFirst().get());
        thriller.getChildAt(adult).performClick();

        // The details screen is built from the intent that the click started.
        ContentDetailActivity details = Robolectric.buildActivity(ContentDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        details.playButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing play on an adult title shows the a_rated_content dialog before anything plays.
        assertEquals(app.getString(R.string.a_rated_content), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming posts the next step to the main looper, and the idle lets it run so that
        // LoginActivity has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
