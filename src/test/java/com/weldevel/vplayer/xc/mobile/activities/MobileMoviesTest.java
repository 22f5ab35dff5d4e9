package com.weldevel.vplayer.xc.mobile.activities;

import static com.weldevel.vplayer.xc.activities.XCMovieActivityTest.click;
import static app.home.CatalogControllerTest.idleUntil;
import static com.weldevel.vplayer.xc.activities.XCMovieActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.activities.XCMovieActivityTest;

import app.playlist.MovieFragment;
import app.ui.browse2.VodGroupFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import settings.AppSettings;
import settings.AppSettings2;

/** The mobile Movies tab and movie info on the demo account of the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MobileMoviesTest {

    /**
     * The demo account's settings, read back to check the stored sort order and favourites.
     */
    AppSettings2 prefs;

    @Before
    public void setUp() throws Exception {
        prefs = XCMovieActivityTest.loadDemo("mobile");
        // Saved after the demo load so it replaces the app info that load left; its playlist list
        // is empty.
        prefs.saveAppInfo(new Gson().fromJson("{result:[],expiredDate:'2099-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
    }

    /** A finger's tap: down then up. */
    static void tap(View view) {
        // Both events share one down time and the up comes 50 ms later, so the pair reads as a
        // short tap and not a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // A touch's click is posted to the main looper, so idling runs the listener before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moviesTabPicksACategoryAnOrderAndOpensTheInfo() throws Exception {
        MobileHomeActivity home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        home.ly_movies.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 of the home's fragments is the Movies tab.
        MovieFragment tab = (MovieFragment) home.fragments.get(1);
        assertEquals("All", tab.titleText.getText().toString());
        // All seven demo movies show before any category is picked.
        assertEquals(7, shown(tab.itemList, R.id.txt_name).size());
        // The sort order's bar is dark under its white text.
        assertEquals(new PorterDuffColorFilter(home.getColor(R.color.item_channel_bg), PorterDuff.Mode.SRC_IN),
                ((LayerDrawable) tab.sortSpinner.getBackground()).getDrawable(1).getColorFilter());
        tap(tab.categoryLayout);
        VodGroupFragment groups = (VodGroupFragment) home.getSupportFragmentManager().findFragmentByTag("movie_group");
        // The bracketed counts are per group; "All(7)" matches the seven tiles counted above.
        assertEquals(Arrays.asList("Recently viewed(0)", "All(7)", "Favorites(0)", "Action(3)", "Comedy(2)", "Drama(1)", "Adult XXX(1)"),
                shown(groups.groupRecycler, R.id.txt_name));
        // Position 3 is "Action(3)" in the list just checked.
        click(groups.groupRecycler, 3);
        assertEquals("Action", tab.titleText.getText().toString());
        tab.sortSpinner.performClick();
        // The item position is stored as the sort order, so 4 here is read back as 4 below.
        tab.sortSpinner.getListView().performItemClick(null, 4, 4); // name Z-A
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, prefs.getSortOrder());
        // Action's three movies, ordered Z to A.
        assertEquals(Arrays.asList("Summit", "Night Runner", "Iron Harbor"), shown(tab.itemList, R.id.txt_name));
        // The tile's heart makes it a favourite.
        tab.itemList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_fav).performClick();
        assertEquals("[\"Night Runner\"]", prefs.prefs.getString("favorite_movies", null));
        // Called only for its effect on the list before the holder lookup below; the result is
        // unused.
        shown(tab.itemList, R.id.txt_name);
        tap(tab.itemList.findViewHolderForAdapterPosition(0).itemView);
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(MobileVodInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Summit", info.getStringExtra("name"));
        // The info screen gets the category picked in the tab as well as the movie.
        assertEquals("Action", info.getStringExtra("category_name"));
        tap(tab.searchIcon);
        assertEquals(MobileSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoShowsVodInfoAndCastPlaysAndTogglesTheFavourite() throws Exception {
        Intent intent = new Intent().putExtra("name", "Iron Harbor").putExtra("category_name", "Action");
        MobileVodInfoActivity info = Robolectric.buildActivity(MobileVodInfoActivity.class, intent).setup().get();
        // The text fields are read only once the cast has arrived.
        idleUntil(() -> info.castList.size() > 0);
        assertEquals("A harbor pilot uncovers a smuggling ring.", info.descriptionText.getText().toString());
        assertEquals("Action, Thriller", info.genreText.getText().toString());
        assertEquals("Mara Lind", info.directorText.getText().toString());
        // Hours always take two digits: 1 h 42 min shows as "01h 42min".
        assertEquals("01h 42min", info.durationText.getText().toString());
        assertEquals("2024", info.yearText.getText().toString());
        assertEquals(Arrays.asList("Tom Reyes", "Ada Quinn", "Leo Brandt"), shown(info.castRecycler, R.id.txt_name));
        // The trailer, without the YouTube app: its install is offered.
        tap(info.trailerLayout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the positive button's action, which opens the store page for the YouTube app.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.youtube", shadowOf(info).getNextStartedActivity().getDataString());
        tap(info.playLayout);
        Intent play = shadowOf(info).getNextStartedActivity();
        assertEquals(MobileMoviePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Iron Harbor", play.getStringExtra("name"));
        // Labels come from the loaded word models, so the checks follow the language and not fixed
        // text.
        WordModels words = AppSettings.getWordModels(info);
        tap(info.favLayout);
        assertEquals(words.getRemove_favorites(), info.favText.getText().toString());
        assertEquals("[\"Iron Harbor\"]", prefs.prefs.getString("favorite_movies", null));
        // The second tap empties the stored list to "[]"; the key stays.
        tap(info.favLayout);
        assertEquals(words.getAdd_to_favorite(), info.favText.getText().toString());
        assertEquals("[]", prefs.prefs.getString("favorite_movies", null));
    }
}
