package com.weldevel.vplayer.xc.activities;

import static app.home.CatalogControllerTest.clear;
import static app.home.CatalogControllerTest.idleUntil;
import static app.home.CatalogControllerTest.languages;
import static com.weldevel.vplayer.xc.mobile.activities.MobileLiveRouteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.mobile.activities.MobileHomeActivity;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import app.home.CatalogControllerTest;
import app.playlist.LiveGroupFragment;
import app.playlist.SettingsFragment;
import app.playlist.MovieFragment;
import app.playlist.SeriesFragment;
import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import settings.AppSettings2;
import standin.MakerServer;
import standin.XtreamServer;
import utils.AppUtils;

/** The TV and mobile homes after a playlist load from the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Static, so the provider server started by the first test is reused by every later test in
     * this class instead of starting one per test.
     */
    static String provider;
    AppSettings2 prefs;
    WordModels words;

    @Before
    public void setUp() throws Exception {
        if (provider == null) {
            provider = XtreamServer.start(0);
        }
        // Unlike the provider, this server is started again before every test.
        AppUtils.makerServer = MakerServer.start(0);
        // Emptied first so rows left by an earlier test cannot change the counts asserted below,
        // such as 6 movies and 1 favourite channel.
        clear(EPGChannel.class, MovieModel.class, SeriesModel.class);
        prefs = new AppSettings2(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the activity built later in the test already reads
        // these values.
        prefs.prefs.edit().putString("language_model", languages()).commit();
        prefs.prefs.edit().putString("device_type", "tv").putString("device_id", "00:1a:79:00:00:01").commit();
        // Gson reads this relaxed JSON with unquoted names and single quotes; the 2099 expiry is
        // what the account screen must show.
        prefs.saveAppInfo(new Gson().fromJson("{result:[{id:'1',name:'demo',url:'" + provider
                + "/get.php?username=demo&password=demo123&type=m3u_plus',type:'xc',is_protected:'0'}],"
                + "expiredDate:'2099-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
        words = AppSettings.getWordModels(RuntimeEnvironment.getApplication());
        // Loaded as MainActivity does before it opens a home.
        assertTrue(CatalogControllerTest.load("xc", provider + "/get.php?username=demo&password=demo123"));
    }

    /**
     * Measuring and laying out at a fixed 1920x1080 makes the list create view holders; without a
     * layout pass, findViewHolderForAdapterPosition returns null.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idling first runs the start that a click posts; getNextStartedActivity consumes the intent,
     * so each call returns the next one.
     */
    static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    XCHomeActivity tvHome() {
        XCHomeActivity home = Robolectric.buildActivity(XCHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void tvHomeListsTheMenuAndTheLoadedRowsAndOpensThem() throws Exception {
        // A favourite channel and a movie watched earlier, as the live and movie screens mark them.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.where(EPGChannel.class).equalTo("name", "World News 24").findFirst().setIs_favorite(true);
            r.where(MovieModel.class).equalTo("name", "Summit").findFirst().setIs_recent(true);
        });
        XCHomeActivity home = tvHome();
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < home.homeAdapter.getItemCount(); i++) {
            tiles.append(text(row(home.homeGrid, i), R.id.txt_home)).append('|');
        }
        assertEquals(words.getLive_tv() + "|" + words.getMovies() + "|" + words.getSeries() + "|" + words.getCatch_up() + "|"
                + words.getSearch() + "|" + words.getChange_playlist() + "|" + words.getExit() + "|", tiles.toString());
        assertEquals(6, home.movieAdapter.getItemCount());
        assertEquals("World News 24", text(row(home.channelGrid, 0), R.id.txt_name));
        assertEquals(1, home.channelAdapter.getItemCount());
        // Down from the reload button moves into the favourites.
        home.reloadButton.setFocusable(true);
        home.reloadButton.requestFocus();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(home.channelGrid.hasFocus());

        row(home.homeGrid, 0).performClick();
        Intent live = next(home);
        assertEquals(XCLiveActivity.class.getName(), live.getComponent().getClassName());
        // A menu tile opens the live screen with category -1, unlike the favourite channel below,
        // which passes its own category.
        assertEquals(-1, live.getIntExtra("category_pos", 0));

        row(home.channelGrid, 0).performClick();
        Intent channel = next(home);
        assertEquals(XCLiveActivity.class.getName(), channel.getComponent().getClassName());
        // The live screen opens in the favourites category (index 2 of the live categories) on that channel.
        assertEquals(2, channel.getIntExtra("category_pos", -1));
        assertEquals(0, channel.getIntExtra("channel_pos", -1));

        // Read before the click, so the assertion compares against the first movie in the grid.
        MovieModel first = (MovieModel) home.movies.get(0);
        row(home.movieGrid, 0).performClick();
        Intent info = next(home);
        assertEquals(XCMovieInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(first.getStream_id(), info.getStringExtra("stream_id"));

        // The play card resumes the movie watched last.
        assertEquals("Summit", home.nameText.getText().toString());
        home.playLayout.performClick();
        Intent play = next(home);
        assertEquals(XCMoviePlayerActivity.class.getName(), play.getComponent().getClassName());
        // The play card must start Summit, the movie marked recent above, not the first movie in
        // the grid.
        assertEquals("203", play.getStringExtra("stream_id"));
    }

    @Test
    public void accountShowsTheProvidersUserInfo() throws Exception {
        XCHomeActivity home = tvHome();
        home.accountButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View account = home.getSupportFragmentManager().findFragmentByTag("fragment_account").requireView();
        assertEquals("demo", text(account, R.id.txt_username));
        assertEquals("0", text(account, R.id.txt_connections));
        assertEquals("2", text(account, R.id.txt_max_connections));
        assertEquals("2099-01-01", text(account, R.id.txt_expire));
        assertEquals("Activate", text(account, R.id.txt_state));
        assertEquals(AppUtils.formatDate(prefs.getLoginModel().getExp_date()), text(account, R.id.txt_playlist_expire));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reloadReloadsOrOpensTheChooserAndBackAsksToExit() throws Exception {
        // Opened with no movies stored: no movie row or play card until the reload brings the provider's movies.
        clear(MovieModel.class);
        XCHomeActivity home = tvHome();
        assertEquals(View.GONE, home.playLayout.getVisibility());
        assertEquals(View.GONE, home.movieGrid.getVisibility());
        // A stored playlist index past the one playlist left reloads that playlist.
        prefs.prefs.edit().putInt("playlist_position", 3).commit();
        home.reloadButton.performClick();
        // The reload finishes off the main thread; the toast marks its end.
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(words.getPlaylist_reloaded_successfully(), ShadowToast.getTextOfLatestToast());
        assertEquals(6, home.movieAdapter.getItemCount());
        assertEquals(View.VISIBLE, home.playLayout.getVisibility());
        assertEquals(View.VISIBLE, home.movieGrid.getVisibility());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        View ask = home.getSupportFragmentManager().findFragmentByTag("fragment_exit").requireView();
        assertEquals(words.getExit_description(), text(ask, R.id.txt_description));
        // Every line of the text fits in its view (NATIVE graphics measure text for real).
        TextView description = ask.findViewById(R.id.txt_description);
        // The text's layout height must not exceed the view height, or the last lines are cut off.
        assertTrue(description.getLayout().getHeight() <= description.getHeight());

        // A playlist that no longer loads: the home gives way to the playlist chooser.
        AppInfoModel info = prefs.getAppInfo();
        // Nothing listens on port 1 of the loopback address, so the reload fails to connect.
        info.getResult().get(0).setUrl("http://127.0.0.1:1/get.php?username=demo&password=demo123");
        prefs.saveAppInfo(info);
        home.reloadButton.performClick();
        idleUntil(home::isFinishing);
        assertTrue(ShadowToast.showedToast(words.getPlaylist_is_not_working()));
        assertEquals(XCChangePlaylistActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void closingTheHomeStopsItsClock() throws Exception {
        ActivityController<XCHomeActivity> controller = Robolectric.buildActivity(XCHomeActivity.class).setup();
        // The clock is posted once setup has run, and destroy must remove it from the handler.
        assertTrue(controller.get().handler.hasCallbacks(controller.get().clockTicker));
        controller.pause().stop().destroy();
        assertFalse(controller.get().handler.hasCallbacks(controller.get().clockTicker));
    }

    @Test
    public void mobileHomeTabsSwitchFragments() throws Exception {
        // Overrides the "tv" device type written in setUp.
        prefs.prefs.edit().putString("device_type", "mobile").commit();
        MobileHomeActivity home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LiveGroupFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
        // Parallel arrays: tab i must show fragment i. Channels comes last so the test also covers
        // returning to the first fragment.
        int[] tabs = {R.id.ly_movies, R.id.ly_series, R.id.ly_settings, R.id.ly_channels};
        Class[] shown = {MovieFragment.class, SeriesFragment.class, SettingsFragment.class, LiveGroupFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], home.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
        }
        // The fragment shown last has built its view.
        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView());
    }
}
