package com.weldevel.vplayer.xc.activities;

import static app.home.CatalogControllerTest.languages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchupModel;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.home.CatalogControllerTest;
import settings.AppSettings2;
import standin.XtreamServer;

/** Catch-up against the provider stand-in's EPG table and timeshift files, with its playlist loaded as the app loads it. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpTest {

    static String server;

    /**
     * Advances looper time by 50 ms for each 20 ms of real sleep, so delayed posts come due. It
     * gives up silently after 15 s and leaves the check to the caller's assertion.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Loads the stand-in's Xtream account into the database and settings, as the playlist screens do. */
    public static String loadPlaylist() throws Exception {
        if (server == null) {
            server = XtreamServer.start(0);
        }
        // The UI words, as MainActivity stores them from the languages asset at start.
        new AppSettings2(RuntimeEnvironment.getApplication()).prefs.edit().putString("language_model", languages()).putLong("last_update", 0).commit();
        // Fails here if the playlist does not load, before any screen is built.
        assertTrue(CatalogControllerTest.load("xc", server + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"));
        return server;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void click(RecyclerView list, int position) throws InterruptedException {
        // Row views exist only for rows laid out, so the list scrolls first and then waits for the
        // holder.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String text(RecyclerView list, int position, int id) throws InterruptedException {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The player started by intent: it plays the timeshift URL of epg's start and length and gets ready on the stand-in. */
    static void playsTimeshift(Intent intent, CatchUpEpg epg) throws Exception {
        assertEquals(XCCatchUpPlayerActivity.class.getName(), intent.getComponent().getClassName());
        XCCatchUpPlayerActivity player = Robolectric.buildActivity(XCCatchUpPlayerActivity.class, intent).setup().get();
        SimpleDateFormat table = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A programme running 10:00:00 to 10:30:00 gives 30 minutes and a start part ending in
        // 10-00.
        long minutes = (table.parse(epg.getEnd()).getTime() - table.parse(epg.getStart()).getTime()) / 60000;
        String start = new SimpleDateFormat("yyyy-MM-dd:HH-mm").format(table.parse(epg.getStart()));
        // The URL is /timeshift/user/password/minutes/start/stream id.ts, for stream 101.
        assertEquals(server + "/timeshift/demo/demo123/" + minutes + "/" + start + "/101.ts", player.streamUrl);
        await(() -> player.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, player.player.getPlaybackState());
        player.finish();
    }

    @Before
    public void setUp() throws Exception {
        loadPlaylist();
    }

    @Test
    public void fromLiveTheDaysOfTheChannelAndAPastProgrammePlays() throws Exception {
        // Live TV opens on the first channel; its catch-up button opens the channel's archive.
        XCLiveActivity live = Robolectric.buildActivity(XCLiveActivity.class).setup().get();
        live.findViewById(R.id.btn_catch_up).performClick();
        XCCatchUpActivity screen = Robolectric.buildActivity(XCCatchUpActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        assertEquals("World News 24", screen.nameText.getText().toString());
        await(() -> !screen.dates.isEmpty());
        // 3 archive days back, today and tomorrow; today is picked.
        assertEquals(5, screen.dates.size());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Days 0 to 2 are the archive days, so position 3 is today.
        assertEquals(screen.monthDayFormat.format(new Date()), text(screen.dateList, 3, R.id.txt_date));
        for (CatchUpEpg epg : screen.filteredEpgs) {
            assertEquals(day.format(new Date()), epg.getStart().substring(0, 10));
        }
        // Two days ago lies wholly in the archive: its first programme plays.
        click(screen.dateList, 1);
        CatchUpEpg first = screen.filteredEpgs.get(0);
        // The programme list shows exactly the picked day's events.
        assertEquals(((CatchupModel) screen.dates.get(1)).getEpgEvents(), screen.filteredEpgs);
        // Titles arrive Base64-encoded and are shown decoded.
        assertEquals(new String(java.util.Base64.getDecoder().decode(first.getTitle())), text(screen.epgList, 0, R.id.txt_program));
        click(screen.epgList, 0);
        playsTimeshift(shadowOf(screen).getNextStartedActivity(), first);
        // Tomorrow has no archive: nothing starts.
        click(screen.dateList, 4);
        click(screen.epgList, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Tomorrow's programme starts nothing and shows the no-EPG toast.
        assertEquals(screen.words.getNo_epg_avaliable(), ShadowToast.getTextOfLatestToast());
        // Back tells the live screen to take up its channel again.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // The live screen reads is_changed from this result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().hasExtra("is_changed"));
    }

    @Test
    public void aReplyWithoutListingsShowsNoEpg() throws Exception {
        XCLiveActivity live = Robolectric.buildActivity(XCLiveActivity.class).setup().get();
        live.findViewById(R.id.btn_catch_up).performClick();
        // A provider that no longer takes the stored password answers without an EPG list.
        new AppSettings2(live).prefs.edit().putString("password", "changed").commit();
        // Reset so the wait below sees only toasts from this screen.
        ShadowToast.reset();
        XCCatchUpActivity screen = Robolectric.buildActivity(XCCatchUpActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(screen.catchUpList.isEmpty());
        assertEquals(screen.words.getNo_epg_avaliable(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromHomeACategoryAChannelAndItsArchive() throws Exception {
        XCCatchUpCategoryActivity screen = Robolectric.buildActivity(XCCatchUpCategoryActivity.class).setup().get();
        await(() -> screen.categoryList.findViewHolderForAdapterPosition(0) != null);
        int news = 0;
        // The category is found by name, with no order assumed. This throws
        // IndexOutOfBoundsException if there is no News.
        while (!screen.categories.get(news).getName().equals("News")) {
            news++;
        }
        click(screen.categoryList, news);
        assertEquals("News", screen.categoryText.getText().toString());
        assertEquals(2, screen.channelAdapter.getItemCount());
        // Once a category is picked, the same list shows its channels. Position 0 here is stream
        // 101.
        click(screen.categoryList, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(101, detail.getIntExtra("stream_id", -1));
        XCCatchUpDetailActivity archive = Robolectric.buildActivity(XCCatchUpDetailActivity.class, detail).setup().get();
        await(() -> !archive.programs.isEmpty());
        assertEquals("World News 24", archive.nameText.getText().toString());
        for (CatchUpEpg epg : archive.programs) {
            // Only programmes with an archive are listed.
            assertEquals(1, epg.getHas_archive());
        }
        int last = archive.programs.size() - 1;
        click(archive.programList, last);
        playsTimeshift(shadowOf(archive).getNextStartedActivity(), archive.programs.get(last));
        // A channel without archive: a message, nothing to play.
        click(screen.categoryList, 1);
        XCCatchUpDetailActivity none = Robolectric.buildActivity(XCCatchUpDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // An empty archive shows only the progress bar going away, so that is what the test waits
        // on.
        await(() -> none.progressBar.getVisibility() == View.GONE);
        assertTrue(none.programs.isEmpty());
        assertEquals(none.words.getNo_epg_avaliable(), ShadowToast.getTextOfLatestToast());
        // Back: the categories again, then the screen closes.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press puts the category adapter back. The second closes the screen.
        assertEquals(screen.categoryAdapter, screen.categoryList.getAdapter());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
