package com.weldevel.vplayer.xc.mobile.activities;

import static com.weldevel.vplayer.xc.activities.XCMovieActivityTest.shown;
import static com.weldevel.vplayer.xc.mobile.activities.MobileMoviesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.activities.XCMovieActivityTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settings.AppSettings2;

/** The mobile search's three tabs over the demo account's rows (loaded from the provider stand-in). */
@RunWith(RobolectricTestRunner.class)
public class MobileSearchActivityTest {

    @Test
    public void tabsListWhatMatchesAndOpenIt() throws Exception {
        // Its prefs are read below to check the stored favourites.
        AppSettings2 prefs = XCMovieActivityTest.loadDemo("mobile");
        MobileSearchActivity search = Robolectric.buildActivity(MobileSearchActivity.class).setup().get();
        // Setting the text runs the search with no button press; "ar" matches one channel, one
        // series and two movies.
        search.searchField.setText("ar");
        assertEquals(Arrays.asList("Cartoon Land"), shown(search.resultList, R.id.txt_name));
        search.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(MobileLivePlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Cartoon Land", player.getStringExtra("name"));
        // The live player also gets the search key.
        assertEquals("ar", player.getStringExtra("key"));
        search.seriesTab.performClick();
        assertEquals(Arrays.asList("Harbor Lights"), shown(search.resultList, R.id.txt_name));
        search.movieTab.performClick();
        assertEquals(Arrays.asList("Iron Harbor", "Office Party"), shown(search.resultList, R.id.txt_name));
        search.resultList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_fav).performClick();
        assertEquals("[\"Office Party\"]", prefs.prefs.getString("favorite_movies", null));
        // Called only for its effect on the list before the holder lookup below; the result is
        // unused.
        shown(search.resultList, R.id.txt_name);
        tap(search.resultList.findViewHolderForAdapterPosition(0).itemView);
        Intent info = shadowOf(search).getNextStartedActivity();
        assertEquals(MobileVodInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Iron Harbor", info.getStringExtra("name"));
        // An empty query lists nothing, not everything.
        search.searchField.setText("");
        assertEquals(Arrays.asList(), shown(search.resultList, R.id.txt_name));
    }
}
