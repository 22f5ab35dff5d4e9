package com.weldevel.vplayer.xc.activities.mobile;

import static com.weldevel.vplayer.xc.activities.XCLiveActivityTest.live;
import static com.weldevel.vplayer.xc.activities.XCLiveActivityTest.playing;
import static com.weldevel.vplayer.xc.activities.XCLiveActivityTest.ready;
import static com.weldevel.vplayer.xc.activities.XCLiveActivityTest.row;
import static com.weldevel.vplayer.xc.activities.XCLiveActivityTest.shown;
import static com.weldevel.vplayer.xc.activities.XCLiveActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ui.browse.PinDialog;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.activities.XCLiveActivityTest;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Live TV on a phone, opened as the home opens it there. */
@RunWith(RobolectricTestRunner.class)
public class XCMobileLiveActivityTest {
    private ActivityController<XCMobileLiveActivity> screen;
    private XCMobileLiveActivity live;
    private WordModels words;

    @Before
    public void open() throws Exception {
        XCLiveActivityTest.loadPlaylist(false);
        words = XCLiveActivityTest.words;
        // Opened with the same intent the home sends on a phone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XCMobileLiveActivity.class).putExtra("category_pos", -1);
        screen = Robolectric.buildActivity(XCMobileLiveActivity.class, intent).setup();
        live = screen.get();
    }

    /**
     * Idles the main looper, because switching the category finishes in queued main-thread work.
     */
    private void clickCategory(int position) {
        row(live.categoryList, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheFirstChannelWithItsEpgAndListsACategory() throws Exception {
        assertEquals(live(101, "ts"), playing(live.player));
        // Playback readiness and the EPG arrive asynchronously, so this waits up to 10 seconds for
        // both.
        waitFor(() -> ready(live.player) && live.currentProgramText.getText().length() > 0, 10000);
        assertTrue(ready(live.player));
        // The text shown is the first title of stream 101's short EPG.
        assertEquals(XCLiveActivityTest.titles("get_short_epg", 101).get(0), live.currentProgramText.getText().toString());
        // Category 5 is Kids, with its two channels.
        clickCategory(5);
        assertEquals(Arrays.asList("Cartoon Land", "Junior TV"), shown(live.channelList, R.id.txt_name));
        row(live.channelList, 1).performClick();
        assertEquals(live(106, "ts"), playing(live.player));
        // Leaving the screen stops its clock.
        screen.pause().stop().destroy();
        // After destroy, no clock update may stay queued on the handler.
        assertFalse(live.handler.hasCallbacks(live.clockUpdater));
    }

    @Test
    public void lockedCategoryOpensOnlyWithThePin() throws Exception {
        // The pin is switched on after the screen opened, so it is checked when the category is
        // clicked.
        live.settings.prefs.edit().putBoolean("parent_control_on", true).putString("parent_control", "1234").commit();
        clickCategory(6);
        PinDialog pin = (PinDialog) live.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        pin.pinInput.setText("9999");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        // A wrong pin leaves the list on the 8 rows it showed before.
        assertEquals(words.getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        assertEquals(8, live.channelList.getAdapter().getItemCount());
        pin.pinInput.setText("1234");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList("Late Night XXX", "Blue Room XXX"), shown(live.channelList, R.id.txt_name));
    }

    @Test
    public void favouriteButtonsMarkAndUnmarkTheChannel() throws Exception {
        // This marks the playing channel, World News 24, which then shows up under Favorites.
        live.favButton.performClick();
        assertEquals(words.getChannel_added_to_fav(), ShadowToast.getTextOfLatestToast());
        assertEquals(words.getRemove_favorites(), live.favButton.getText().toString());
        clickCategory(2);
        assertEquals(Arrays.asList("World News 24"), shown(live.channelList, R.id.txt_name));
        // Fullscreen's heart takes it off again.
        row(live.channelList, 0).performClick();
        assertTrue(live.fullScreen);
        live.fullFavButton.performClick();
        assertEquals(words.getChannel_removed_from_fav(), ShadowToast.getTextOfLatestToast());
        assertEquals(words.getAdd_to_favorite(), live.favButton.getText().toString());
        // Unmarking inside Favorites drops the row from the list at once.
        assertEquals(0, live.channelList.getAdapter().getItemCount());
        // Next and previous in the emptied category have nothing to switch to.
        live.liveNextButton.performClick();
        live.livePreviousButton.performClick();
        // With nothing to switch to, stream 101 keeps playing.
        assertEquals(live(101, "ts"), playing(live.player));
    }
}
