package com.weldevel.vplayer.xc.activities;

import static app.home.CatalogControllerTest.clear;
import static app.home.CatalogControllerTest.idleUntil;
import static app.home.CatalogControllerTest.languages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import app.data.ChannelRepository;
import app.home.CatalogControllerTest;
import app.home.CategoryLoader;
import app.ui.browse.PinDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import settings.AppSettings2;
import standin.CreditsServer;
import standin.XtreamServer;

/** The TV movie screens (grid, info) on the demo account of the provider stand-in, loaded as the app loads it. */
@RunWith(RobolectricTestRunner.class)
public class XCMovieActivityTest {

    /**
     * Both servers are started once per JVM and shared by later loads.
     */
    static String provider, credits;
    AppSettings2 prefs;

    /** Stores the texts, the device kind and the demo playlist's rows as the start-up screens do. */
    public static AppSettings2 loadDemo(String deviceType) throws Exception {
        return loadDemo(deviceType, "xc");
    }

    /** The demo account as an Xtream playlist ("xc") or as its M3U file (any other type). */
    static AppSettings2 loadDemo(String deviceType, String type) throws Exception {
        if (provider == null) {
            provider = XtreamServer.start(0);
            credits = CreditsServer.start(0);
        }
        CategoryLoader.setCreditsServer(credits);
        // Cleared on each load so adult ids of an earlier load, such as the xc one before an M3U
        // load, do not carry over.
        CategoryLoader.adultCategoryIds.clear();
        // Removes the rows of an earlier load so the counts below start from this load alone.
        clear(EPGChannel.class, MovieModel.class, SeriesModel.class, EpisodeModel.class);
        AppSettings2 prefs = new AppSettings2(RuntimeEnvironment.getApplication());
        prefs.prefs.edit().putString("language_model", languages()).putString("device_type", deviceType).commit();
        // The Xtream load uses the account URL as is. Any other type adds the M3U parameters.
        CatalogControllerTest.load(type, provider + "/get.php?username=demo&password=demo123" + (type.equals("xc") ? "" : "&type=m3u_plus&output=ts"));
        return prefs;
    }

    public static List<String> shown(RecyclerView list, int textId) {
        // Lays the list out at 1920×1080 so it creates its rows. Only rows that fit are read, not
        // the whole adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Before
    public void setUp() throws Exception {
        prefs = loadDemo("tv");
    }

    /** Clicks row i of a list (laid out first), as a tap or the remote's OK does. */
    public static void click(RecyclerView list, int i) {
        shown(list, R.id.txt_name);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesWithCountsAndTheGridInTheChosenOrder() throws Exception {
        XCMovieActivity screen = Robolectric.buildActivity(XCMovieActivity.class).setup().get();
        assertEquals(Arrays.asList("Recently viewed", "All", "Favorites", "Action", "Comedy", "Drama", "Adult XXX"), shown(screen.categoryGrid, R.id.txt_name));
        // Action 3 + Comedy 2 + Drama 1 + Adult 1 = 7, the count of All.
        assertEquals(Arrays.asList("0", "7", "0", "3", "2", "1", "1"), shown(screen.categoryGrid, R.id.txt_count));
        click(screen.categoryGrid, 3);
        assertEquals("Action(3)", screen.categoryTitle.getText().toString());
        screen.sortSpinner.setSelection(2); // rating, best first
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Summit", "Iron Harbor", "Night Runner"), shown(screen.movieGrid, R.id.txt_name));
        screen.searchField.setText("run");
        assertEquals(Arrays.asList("Night Runner"), shown(screen.movieGrid, R.id.txt_name));
        // The order chosen is kept for the next visit.
        XCMovieActivity again = Robolectric.buildActivity(XCMovieActivity.class).setup().get();
        assertEquals(Arrays.asList("Summit", "Quiet River", "Iron Harbor", "Night Runner", "The Wrong Wedding", "Office Party", "Velvet Nights"),
                shown(again.movieGrid, R.id.txt_name));
        // Back tells the home which screen closed.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("movie", shadowOf(again).getResultIntent().getStringExtra("type"));
    }

    /** Opens the info screen the way a click on the grid's tile i (category "All") does. */
    XCMovieInfoActivity openInfo(int i) throws Exception {
        XCMovieActivity grid = Robolectric.buildActivity(XCMovieActivity.class).setup().get();
        click(grid.movieGrid, i);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(XCMovieInfoActivity.class.getName(), intent.getComponent().getClassName());
        XCMovieInfoActivity info = Robolectric.buildActivity(XCMovieInfoActivity.class, intent).setup().get();
        // The cast comes from the credits server asynchronously; wait until it is set.
        idleUntil(() -> info.castModels != null);
        return info;
    }

    @Test
    public void infoShowsTheVodInfoAndCastThenPlaySendsTheMovie() throws Exception {
        XCMovieInfoActivity info = openInfo(0);
        assertEquals("Iron Harbor", info.nameText.getText().toString());
        assertEquals("A harbor pilot uncovers a smuggling ring.", info.descriptionText.getText().toString());
        assertEquals("Action, Thriller", info.genreText.getText().toString());
        assertEquals("7.4", info.ratingText.getText().toString());
        assertEquals("2024", info.yearText.getText().toString());
        assertEquals("01:42:00", info.durationText.getText().toString());
        assertEquals(Arrays.asList("Tom Reyes", "Ada Quinn", "Leo Brandt"), shown(info.castList, R.id.txt_name));
        info.playLayout.performClick();
        Intent play = shadowOf(info).getNextStartedActivity();
        assertEquals(XCMoviePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Iron Harbor", play.getStringExtra("name"));
        assertEquals("201", play.getStringExtra("stream_id"));
        assertEquals("Action", play.getStringExtra("category_name"));
        assertEquals("900201", play.getStringExtra("tmdb_id"));
        assertEquals("A harbor pilot uncovers a smuggling ring.", play.getStringExtra("description"));
    }

    @Test
    public void favouriteTogglePersistsAndShowsInFavorites() throws Exception {
        XCMovieInfoActivity info = openInfo(0);
        ArrayList<View> word = new ArrayList<>();
        // findViewsWithText matches case-insensitively on part of the text. The label must be
        // found once and be visible.
        info.favLayout.findViewsWithText(word, "Favourite", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, word.size());
        assertTrue(word.get(0).isShown());
        info.favLayout.performClick();
        // Favourites are stored as a JSON array of names; removing the last one leaves "[]".
        assertEquals("[\"Iron Harbor\"]", prefs.prefs.getString("favorite_movies", null));
        XCMovieActivity grid = Robolectric.buildActivity(XCMovieActivity.class).setup().get();
        // Category 2 is Favorites, now counting 1.
        assertEquals("1", shown(grid.categoryGrid, R.id.txt_count).get(2));
        click(grid.categoryGrid, 2);
        assertEquals(Arrays.asList("Iron Harbor"), shown(grid.movieGrid, R.id.txt_name));
        info.favLayout.performClick();
        assertEquals("[]", prefs.prefs.getString("favorite_movies", null));
    }

    @Test
    public void recentlyViewedShowsTheResumePointAndPlaysAtOnce() throws Exception {
        // As the player stores a movie left at 40 %.
        ChannelRepository.getInstance().saveMovieProgress("Summit", "900203", true, 2800000L, 40, () -> { });
        XCMovieActivity grid = Robolectric.buildActivity(XCMovieActivity.class).setup().get();
        assertEquals("Recently viewed(1)", grid.categoryTitle.getText().toString());
        shown(grid.movieGrid, R.id.txt_name);
        ProgressBar bar = grid.movieGrid.getChildAt(0).findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // A recent movie plays at once instead of opening its info.
        click(grid.movieGrid, 0);
        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals(XCMoviePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("203", play.getStringExtra("stream_id"));
        assertEquals("Action", play.getStringExtra("category_name"));
    }

    @Test
    public void trailerOpensYoutubeOrOffersItsInstall() throws Exception {
        XCMovieInfoActivity info = openInfo(0);
        info.trailerLayout.performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Without the YouTube app, the positive button opens its store page.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.youtube",
                shadowOf(info).getNextStartedActivity().getDataString());
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Once the package is installed, the trailer opens directly in it.
        shadowOf(info.getPackageManager()).installPackage(youtube);
        info.trailerLayout.performClick();
        Intent watch = shadowOf(info).getNextStartedActivity();
        assertEquals("http://www.youtube.com/watch?v=yt201trailer", watch.getDataString());
        assertEquals("com.google.android.youtube", watch.getPackage());
    }

    @Test
    public void adultMoviesAskForThePin() throws Exception {
        prefs.prefs.edit().putBoolean("parent_control_on", true).putString("parent_control", "1234").commit();
        XCMovieActivity grid = Robolectric.buildActivity(XCMovieActivity.class).setup().get();
        // Category 6 is Adult XXX. A wrong PIN keeps the grid on All(7).
        click(grid.categoryGrid, 6);
        PinDialog pin = (PinDialog) grid.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        pin.pinInput.setText("0000");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        assertEquals(AppSettings.getWordModels(grid).getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        assertEquals("All(7)", grid.categoryTitle.getText().toString());
        pin.pinInput.setText("1234");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        assertEquals("Adult XXX(1)", grid.categoryTitle.getText().toString());
        // In "All" the adult movie's tile asks too, then opens its info; its favourite is refused.
        grid = Robolectric.buildActivity(XCMovieActivity.class).setup().get();
        // Tile 6 of All is the adult movie. Nothing starts before the PIN is entered.
        click(grid.movieGrid, 6);
        pin = (PinDialog) grid.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        assertNull(shadowOf(grid).getNextStartedActivity());
        pin.pinInput.setText("1234");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals("Adult XXX", intent.getStringExtra("category_name"));
        XCMovieInfoActivity info = Robolectric.buildActivity(XCMovieInfoActivity.class, intent).setup().get();
        info.favLayout.performClick();
        assertEquals(AppSettings.getWordModels(grid).getCant_add_this_movie(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m3uMoviesGoByGroupNameAndHaveNoProviderInfo() throws Exception {
        // Reloads the same account as an M3U file; the counts match the Xtream load.
        loadDemo("tv", "general");
        prefs.prefs.edit().putBoolean("parent_control_on", true).putString("parent_control", "1234").commit();
        XCMovieActivity grid = Robolectric.buildActivity(XCMovieActivity.class).setup().get();
        assertEquals(Arrays.asList("0", "7", "0", "3", "2", "1", "1"), shown(grid.categoryGrid, R.id.txt_count));
        // In "All" the adult group is told by its name.
        click(grid.movieGrid, 6);
        assertNotNull(grid.getSupportFragmentManager().findFragmentByTag("fragment_lock"));
        // Category 4 is Comedy.
        click(grid.categoryGrid, 4);
        assertEquals(Arrays.asList("The Wrong Wedding", "Office Party"), shown(grid.movieGrid, R.id.txt_name));
        click(grid.movieGrid, 0);
        XCMovieInfoActivity info = Robolectric.buildActivity(XCMovieInfoActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        assertEquals(AppSettings.getWordModels(info).getNo_information(), info.descriptionText.getText().toString());
        // An M3U movie has no provider info, so there is no description and no trailer.
        assertEquals(View.GONE, info.trailerLayout.getVisibility());
        info.playLayout.performClick();
        Intent play = shadowOf(info).getNextStartedActivity();
        assertEquals("204", play.getStringExtra("stream_id"));
        assertEquals("Comedy", play.getStringExtra("category_name"));
    }
}
