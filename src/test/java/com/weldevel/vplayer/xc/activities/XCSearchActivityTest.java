package com.weldevel.vplayer.xc.activities;

import static com.weldevel.vplayer.xc.activities.XCMovieActivityTest.click;
import static com.weldevel.vplayer.xc.activities.XCMovieActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.weldevel.vplayer.R;

import app.home.CategoryLoader;
import app.ui.browse.PinDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import settings.AppSettings2;

/** The TV search over the demo account's rows (loaded from the provider stand-in as the app loads them). */
@RunWith(RobolectricTestRunner.class)
public class XCSearchActivityTest {

    AppSettings2 prefs;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh load of the demo rows, and prefs is kept so tests can
        // read the positions the search stores.
        prefs = XCMovieActivityTest.loadDemo("tv");
        // The home (where search starts, also on the way to live TV) reads the movie categories.
        CategoryLoader.loadMovieCategories(prefs.getHiddenMovieCategoryIds(), RuntimeEnvironment.getApplication());
    }

    /**
     * The text is set after setup, so the results come from the field's own change handling, as
     * typing would.
     */
    static XCSearchActivity search(boolean fromLive, String text) {
        XCSearchActivity screen = Robolectric.buildActivity(XCSearchActivity.class,
                new Intent().putExtra("is_live", fromLive)).setup().get();
        screen.searchField.setText(text);
        return screen;
    }

    @Test
    public void partOfANameFindsChannelsMoviesAndSeriesAndAnEmptyTextNothing() {
        // Matching ignores case: "AR" finds "Cartoon Land", "Iron Harbor", "Office Party" and
        // "Harbor Lights".
        XCSearchActivity screen = search(false, "AR");
        assertEquals(Arrays.asList("Cartoon Land"), shown(screen.channelList, R.id.txt_name));
        assertEquals(Arrays.asList("Iron Harbor", "Office Party"), shown(screen.movieList, R.id.txt_name));
        assertEquals(Arrays.asList("Harbor Lights"), shown(screen.seriesList, R.id.txt_name));
        // A blank text empties all three lists rather than matching every name.
        screen.searchField.setText(" ");
        List<String> none = Arrays.asList();
        assertEquals(none, shown(screen.channelList, R.id.txt_name));
        assertEquals(none, shown(screen.movieList, R.id.txt_name));
        assertEquals(none, shown(screen.seriesList, R.id.txt_name));
    }

    @Test
    public void aChannelGoesBackToLiveTvAtItsPosition() {
        // Live categories: Recently viewed, All, Favorites, News, Sports, Kids (5), Adult XXX.
        XCSearchActivity fromLive = search(true, "cartoon");
        // Cartoon Land is the first channel of Kids, and Kids is position 5 in the live category
        // order above, so this expects category 5, channel 0.
        click(fromLive.channelList, 0);
        assertTrue(fromLive.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fromLive).getResultCode());
        // Live TV reads this extra to retune once the search finishes.
        assertEquals("from_search", shadowOf(fromLive).getResultIntent().getStringExtra("is_changed"));
        assertEquals(5, prefs.getCategoryPosition());
        assertEquals(0, prefs.getChannelPosition());
        // From the home, live TV starts on it.
        XCSearchActivity fromHome = search(false, "football");
        click(fromHome.channelList, 0);
        Intent live = shadowOf(fromHome).getNextStartedActivity();
        assertEquals(XCLiveActivity.class.getName(), live.getComponent().getClassName());
        // The football channel is the second channel of Sports, which is at category position 4.
        assertEquals(4, live.getIntExtra("category_pos", -1));
        assertEquals(1, live.getIntExtra("channel_pos", -1));
    }

    @Test
    public void moviesAndSeriesOpenTheirInfoAndAdultMoviesAskForThePin() {
        XCSearchActivity screen = search(false, "harbor");
        click(screen.movieList, 0);
        Intent movie = shadowOf(screen).getNextStartedActivity();
        assertEquals(XCMovieInfoActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("201", movie.getStringExtra("stream_id"));
        assertEquals("Action", movie.getStringExtra("category_name"));
        click(screen.seriesList, 0);
        Intent series = shadowOf(screen).getNextStartedActivity();
        assertEquals(XCSeriesInfoActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("Harbor Lights", series.getStringExtra("name"));

        // The pin is switched on only here, so the earlier movie and series clicks open without
        // asking.
        prefs.prefs.edit().putBoolean("parent_control_on", true).putString("parent_control", "1234").commit();
        screen = search(false, "velvet");
        click(screen.movieList, 0);
        // The movie opens only after the right pin is confirmed in the "fragment_lock" dialog.
        PinDialog pin = (PinDialog) screen.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        pin.pinInput.setText("1234");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        Intent adult = shadowOf(screen).getNextStartedActivity();
        assertEquals("207", adult.getStringExtra("stream_id"));
        // Its info screen refuses to make it a favourite.
        XCMovieInfoActivity info = Robolectric.buildActivity(XCMovieInfoActivity.class, adult).setup().get();
        info.favLayout.performClick();
        assertEquals(AppSettings.getWordModels(info).getCant_add_this_movie(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveTvOpensTheSearchAndTunesToThePickedChannel() throws Exception {
        XCLiveActivity live = Robolectric.buildActivity(XCLiveActivity.class, new Intent().putExtra("category_pos", -1)).setup().get();
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_BLUE));
        Intent open = shadowOf(live).getNextStartedActivityForResult().intent;
        XCSearchActivity screen = Robolectric.buildActivity(XCSearchActivity.class, open).setup().get();
        screen.searchField.setText("cartoon");
        click(screen.channelList, 0);
        // The result is handed back by hand, because the two activities were built separately and
        // nothing delivers it between them.
        shadowOf(live).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Lets queued main-thread work run before the retune is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kids", live.categories.get(live.categoryPos).getName());
        assertEquals("Cartoon Land", live.currentChannel.getName());
        // Channel 105's stream is the one Cartoon Land plays.
        assertTrue(XCLiveActivityTest.playing(live.player).endsWith("/105.ts"));
    }
}
