package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import standin.PortalServer;
import standin.XtreamServer;

/** Playlists loaded into the database from the provider stand-in, through the loader the start-up screens extend. */
@RunWith(RobolectricTestRunner.class)
public class CatalogControllerTest {

    /** A screen that only loads: keeps the outcome. */
    public static class Screen extends CatalogController {
        /**
         * Boolean, not boolean: null means no outcome yet.
         */
        Boolean result;

        @Override
        public void onPlaylistChecked(boolean ok) {
            result = ok;
        }
    }

    private static String server;
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        // One provider server on a free port (0) serves all tests of the run.
        if (server == null) {
            server = XtreamServer.start(0);
        }
        // adultCategoryIds is static and outlives a test, so it is emptied with the tables.
        CategoryLoader.adultCategoryIds.clear();
        clear(EPGChannel.class, MovieModel.class, SeriesModel.class, EpisodeModel.class);
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The loaders read their texts from "language_model", so it is stored before any load.
        screen.preferenceHelper.prefs.edit().putString("language_model", languages()).commit();
    }

    /** The UI texts of the languages asset, as MainActivity stores them ("language_model") at start. */
    public static String languages() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("languages.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Empties the given tables of the database. */
    public static void clear(Class... tables) {
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (Class c : tables) {
                r.where(c).findAll().deleteAllFromRealm();
            }
        });
    }

    /** Runs the main looper until done or 15 s have passed. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The loads post their results to the main looper, which Robolectric runs only when idled.
        // The 15 s bound keeps a stuck load from hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Loads the playlist at url as the playlist chooser does: an Xtream account for type "xc", else an M3U file; the outcome. */
    public static Boolean load(String type, String url) throws Exception {
        // A fresh activity per call, so loads don't share a result.
        Screen loader = Robolectric.buildActivity(Screen.class).setup().get();
        loader.preferenceHelper.setPlaylistType(type);
        if (type.equals("xc")) {
            loader.loadXcFromUrl(url, AppSettings.getWordModels(loader));
        } else {
            loader.loadM3u(url, AppSettings.getWordModels(loader));
        }
        idleUntil(() -> loader.result != null);
        return loader.result;
    }

    private boolean await() throws InterruptedException {
        idleUntil(() -> screen.result != null);
        // After a timeout result is still null, and unboxing it throws NullPointerException,
        // failing the test.
        return screen.result;
    }

    private static long count(Class c) {
        return Realm.getDefaultInstance().where(c).count();
    }

    private static List<String> names(List<CategoryModel> categories) {
        StringBuilder b = new StringBuilder();
        for (CategoryModel c : categories) {
            b.append(c.getName()).append('|');
        }
        // Joined with '|' and split again, which drops the trailing empty piece; an empty list
        // gives [""].
        return Arrays.asList(b.toString().split("\\|"));
    }

    @Test
    public void xtreamAccountFillsTheDatabase() throws Exception {
        // A favourite of an earlier load is marked again on the new rows.
        Realm.getDefaultInstance().executeTransaction(new ReplaceAllTransaction(new ArrayList<>(Arrays.asList(
                new Gson().fromJson("[{name:'City News',is_favorite:true}]", EPGChannel[].class))), 0));
        screen.loadXcFromUrl(server + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts", AppSettings.getWordModels(screen));
        assertTrue(await());
        assertEquals(8, count(EPGChannel.class));
        assertEquals(7, count(MovieModel.class));
        assertEquals(3, count(SeriesModel.class));
        // Three fixed entries come first, then the provider's categories in the order sent.
        assertEquals(Arrays.asList("Recently viewed", "All", "Favorites", "News", "Sports", "Kids", "Adult XXX"),
                names(screen.preferenceHelper.getLiveCategories()));
        assertEquals(server, screen.preferenceHelper.getServerUrl());
        assertEquals("demo", screen.preferenceHelper.getLoginModel().getUsername());
        // Xtream adult categories are kept by id.
        assertTrue(CategoryLoader.adultCategoryIds.contains("4"));
        assertTrue(Realm.getDefaultInstance().where(EPGChannel.class).equalTo("name", "City News").findFirst().isIs_favorite());
    }

    @Test
    public void liveCategoriesAnsweredWithAnErrorAreAskedAgainAndTheSavedOnesKept() throws Exception {
        screen.loadXcFromUrl(server + "/get.php?username=demo&password=demo123", AppSettings.getWordModels(screen));
        assertTrue(await());
        // The same panel, answering the live categories with a server error.
        int[] asked = {0};
        XtreamServer panel = new XtreamServer();
        HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        flaky.createContext("/", exchange -> {
            // String.valueOf turns a missing query into "null" instead of throwing.
            if (String.valueOf(exchange.getRequestURI().getQuery()).contains("action=get_live_categories")) {
                asked[0]++;
                // -1 sends no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            } else {
                panel.handle(exchange);
            }
        });
        flaky.start();
        // Reset so await waits for the second load's outcome.
        screen.result = null;
        screen.loadXcFromUrl("http://127.0.0.1:" + flaky.getAddress().getPort() + "/get.php?username=demo&password=demo123", AppSettings.getWordModels(screen));
        assertTrue(await());
        flaky.stop(0);
        // Three asks: the loader tries the live categories three times before keeping those saved
        // by the first load.
        assertEquals(3, asked[0]);
        assertEquals(Arrays.asList("Recently viewed", "All", "Favorites", "News", "Sports", "Kids", "Adult XXX"),
                names(screen.preferenceHelper.getLiveCategories()));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        screen.loadXcFromHost(server + "/player_api.php?USERNAME=demo&PASSWORD=wrong", AppSettings.getWordModels(screen));
        assertFalse(await());
        assertEquals(0, count(EPGChannel.class));
        // The failure is shown with the user_incorrect text of the stored languages.
        assertEquals(AppSettings.getWordModels(screen).getUser_incorrect(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m3uPlaylistLoadsGroupsChannelsMoviesAndSeries() throws Exception {
        screen.loadM3u(server + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts", AppSettings.getWordModels(screen));
        assertTrue(await());
        assertEquals(8, count(EPGChannel.class));
        assertEquals(7, count(MovieModel.class));
        assertEquals(3, count(SeriesModel.class));
        assertEquals(14, count(EpisodeModel.class));
        assertEquals(Arrays.asList("Recently viewed", "All", "Favorites", "News", "Sports", "Kids", "Adult XXX"),
                names(screen.preferenceHelper.getLiveCategories()));
        EPGChannel first = Realm.getDefaultInstance().where(EPGChannel.class).findFirst();
        assertEquals("News", first.getCategory_name());
        // From an M3U file the adult category is kept by its group name.
        assertTrue(CategoryLoader.adultCategoryIds.contains("Adult XXX"));
        assertTrue(first.getUrl().startsWith(server + "/live/demo/demo123/"));
    }

    @Test
    public void dailyUpdateKeepsTheCachedChannelsUntilADayHasPassed() throws Exception {
        String url = server + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts";
        screen.loadM3u(url, AppSettings.getWordModels(screen));
        assertTrue(await());
        long now = System.currentTimeMillis() / 1000L;
        // update_period 1 with last_update in Unix seconds: 21 h ago is under a day, so the cached
        // channels stay and the work is not an M3uLiveRowsJob.
        screen.preferenceHelper.prefs.edit().putInt("update_period", 1).putLong("last_update", now - 21 * 3600).commit();
        screen.result = null;
        screen.loadM3u(url, AppSettings.getWordModels(screen));
        assertTrue(await());
        assertFalse(((tasks.SimpleTask) screen.loadTask).work instanceof loader.M3uLiveRowsJob);
        // 25 h ago is past a day, so the channel rows are loaded again.
        screen.preferenceHelper.prefs.edit().putLong("last_update", now - 25 * 3600).commit();
        screen.result = null;
        screen.loadM3u(url, AppSettings.getWordModels(screen));
        assertTrue(await());
        assertTrue(((tasks.SimpleTask) screen.loadTask).work instanceof loader.M3uLiveRowsJob);
    }

    @Test
    public void portalWithAKnownMacLoadsItsChannels() throws Exception {
        String portal = PortalServer.start(0);
        // The portal accepts only MACs it knows. This one is known; the one in
        // portalRefusesAnUnknownMac is not.
        screen.loadPortal(portal + "/portal.php", "00:1A:79:00:00:01");
        assertTrue(await());
        assertEquals(8, count(EPGChannel.class));
        assertEquals(Arrays.asList("Recently viewed", "All", "Favorites", "News", "Sports", "Kids", "Adult XXX"),
                names(screen.preferenceHelper.getLiveCategories()));
        EPGChannel first = Realm.getDefaultInstance().where(EPGChannel.class).findFirst();
        // Portal categories are kept by id, as for Xtream.
        assertEquals("1", first.getCategory_id());
        assertTrue(CategoryLoader.adultCategoryIds.contains("4"));
        assertTrue(first.getUrl().startsWith(portal + "/play/live.php?"));
    }

    @Test
    public void portalRefusesAnUnknownMac() throws Exception {
        screen.loadPortal(PortalServer.start(0) + "/portal.php", "00:1A:79:00:00:99");
        assertFalse(await());
        assertEquals(0, count(EPGChannel.class));
    }

    @Test
    public void unreachablePlaylistFails() throws Exception {
        // A wrong password on get.php yields no playlist, so nothing is stored.
        screen.loadM3u(server + "/get.php?username=demo&password=wrong", AppSettings.getWordModels(screen));
        assertFalse(await());
        assertEquals(0, count(EPGChannel.class));
    }
}
