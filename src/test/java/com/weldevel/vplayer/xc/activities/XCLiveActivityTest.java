package com.weldevel.vplayer.xc.activities;

import static app.home.CatalogControllerTest.languages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.home.CatalogControllerTest;
import app.ui.browse.FullEpgFragment;
import app.ui.browse.PinDialog;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.weldevel.vplayer.R;
import app.ui.browse.SearchFragment;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import io.realm.Realm;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import settings.AppSettings2;
import standin.XtreamServer;
import utils.AppUtils;

/** Live TV (TV layout) opened as the home opens it, on a playlist loaded from the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XCLiveActivityTest {

    /**
     * Started once per JVM and shared by every later load. The URL stays the same between tests.
     */
    public static String server;
    public static WordModels words;

    /** Loads the stand-in's Xtream playlist as the playlist chooser does ("portal_type" xc), on a TV or a phone. */
    public static void loadPlaylist(boolean tv) throws Exception {
        if (server == null) {
            server = XtreamServer.start(0);
        }
        // Deletes the channels of an earlier load so they do not add to this one. Realm writes
        // must run in a transaction.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(EPGChannel.class).findAll().deleteAllFromRealm());
        // Texts and device type are stored before the words are read and the playlist is loaded,
        // since both depend on them.
        new AppSettings2(RuntimeEnvironment.getApplication()).prefs.edit().putString("language_model", languages())
                .putString("device_type", tv ? "tv" : "mobile").commit();
        words = AppSettings.getWordModels(RuntimeEnvironment.getApplication());
        // The demo credentials here are the same ones live() builds into stream paths.
        assertTrue(CatalogControllerTest.load("xc", server + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"));
    }

    public static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Polls up to ms of real time. Each pass advances the main looper 50 ms of fake time and
        // sleeps 10 ms, so player and HTTP threads can progress. A 10000 ms wait can thus move the
        // looper's clock about 50 s. On a timeout it returns quietly and the caller's assert
        // fails.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    public static boolean ready(ExoPlayer player) {
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    public static String playing(ExoPlayer player) {
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /**
     * For example live(101, "ts") is server + "/live/demo/demo123/101.ts".
     */
    public static String live(int streamId, String format) {
        return server + "/live/demo/demo123/" + streamId + "." + format;
    }

    /** Row i of a list, scrolled into view. */
    public static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so scroll
        // and idle first.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The names of the rows a list shows. */
    public static List<String> shown(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    private XCLiveActivity live;
    private ActivityController<XCLiveActivity> controller;

    @Before
    public void open() throws Exception {
        loadPlaylist(true);
        // With category_pos -1 the screen opens on All, as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XCLiveActivity.class).putExtra("category_pos", -1);
        controller = Robolectric.buildActivity(XCLiveActivity.class, intent);
        live = controller.setup().get();
    }

    /**
     * Clicks every category with that name. A name that matches nothing clicks nothing and fails
     * later, in the assert.
     */
    private void clickCategory(String name) {
        for (int i = 0; i < live.categories.size(); i++) {
            if (live.categories.get(i).getName().equals(name)) {
                row(live.categoryList, i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnAllAndPlaysTheFirstChannelFromTheProvider() throws Exception {
        assertEquals("All", live.categories.get(live.categoryPos).getName());
        assertEquals(8, live.channelList.getAdapter().getItemCount());
        assertEquals(live(101, "ts"), playing(live.player));
        waitFor(() -> ready(live.player), 10000);
        assertTrue(ready(live.player));
    }

    @Test
    public void leavingAndReturningPlaysAgainAndClosingStopsTheClock() throws Exception {
        controller.pause().stop();
        // Stopping releases the player; restarting builds a new one on the same channel.
        assertNull(live.player);
        controller.restart().start().resume();
        assertEquals(live(101, "ts"), playing(live.player));
        assertTrue(live.handler.hasCallbacks(live.clockTask));
        controller.pause().stop().destroy();
        // The clock task is still scheduled after the restart and is removed only by destroy.
        assertFalse(live.handler.hasCallbacks(live.clockTask));
    }

    @Test
    public void m3u8FormatPlaysTheHlsStream() throws Exception {
        live.settings.prefs.edit().putString("live_stream_format", "m3u8").commit();
        row(live.channelList, 1).performClick();
        assertEquals(live(102, "m3u8"), playing(live.player));
        // The stand-in's live list holds one 1 s segment that never grows: it loads, then stays short of
        // the 2.5 s ExoPlayer buffers before playing.
        waitFor(() -> live.player.getBufferedPosition() >= 1000, 10000);
        assertEquals(1000, live.player.getBufferedPosition());
        // Dynamic because the live list never ends. Not playing is no error, as the next line
        // checks.
        assertTrue(live.player.isCurrentMediaItemDynamic());
        assertEquals(null, live.player.getPlayerError());
    }

    @Test
    public void choosingACategoryListsItsChannels() throws Exception {
        clickCategory("Sports");
        assertEquals(Arrays.asList("Sports One", "Football Plus"), shown(live.channelList, R.id.txt_name));
    }

    @Test
    public void lockedCategoryAsksForThePinAndAWrongPinKeepsItClosed() throws Exception {
        live.settings.prefs.edit().putBoolean("parent_control_on", true).putString("parent_control", "1234").commit();
        clickCategory("Adult XXX");
        PinDialog pin = (PinDialog) live.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        assertNotNull(pin);
        pin.pinInput.setText("0000");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        assertEquals(words.getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        // A wrong PIN leaves the screen on All with its 8 channels.
        assertEquals("All", live.categories.get(live.categoryPos).getName());
        assertEquals(8, live.channelList.getAdapter().getItemCount());
        pin.pinInput.setText("1234");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList("Late Night XXX", "Blue Room XXX"), shown(live.channelList, R.id.txt_name));
    }

    @Test
    public void favouriteToggledAppearsInFavourites() throws Exception {
        // A click on the playing channel goes fullscreen: the controls' heart marks it, the yellow key unmarks it.
        row(live.channelList, 0).performClick();
        assertTrue(live.isFullscreen);
        live.favImageButton.performClick();
        assertEquals(words.getChannel_added_to_fav(), ShadowToast.getTextOfLatestToast());
        assertEquals(words.getRemove_favorites(), live.favButton.getText().toString());
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_YELLOW));
        assertEquals(words.getChannel_removed_from_fav(), ShadowToast.getTextOfLatestToast());
        assertEquals(words.getAdd_to_favorite(), live.favButton.getText().toString());
        // Back hides the controls, then leaves fullscreen; the list's button marks the highlighted row.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(live.isFullscreen);
        clickCategory("News");
        live.favButton.performClick();
        assertEquals(words.getChannel_added_to_fav(), ShadowToast.getTextOfLatestToast());
        assertEquals(words.getRemove_favorites(), live.favButton.getText().toString());
        assertEquals(View.VISIBLE, row(live.channelList, 0).findViewById(R.id.image_fav).getVisibility());
        // The Favourites category lists it; the yellow key takes the highlighted row off again.
        clickCategory("Favorites");
        assertEquals(Arrays.asList("World News 24"), shown(live.channelList, R.id.txt_name));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_YELLOW));
        assertEquals(words.getChannel_removed_from_fav(), ShadowToast.getTextOfLatestToast());
        assertEquals(words.getAdd_to_favorite(), live.favButton.getText().toString());
        // Removing the only favourite empties the Favorites category at once.
        assertEquals(0, live.channelList.getAdapter().getItemCount());
        // On the now empty category the yellow key has no row to act on.
        int toasts = ShadowToast.shownToastCount();
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_YELLOW));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The programme titles the provider stand-in answers for an EPG action. */
    public static List<String> titles(String action, int streamId) throws Exception {
        List<String> titles = new ArrayList<>();
        try (InputStream in = new URL(server + "/player_api.php?username=demo&password=demo123&action=" + action + "&stream_id=" + streamId).openStream()) {
            for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("epg_listings")) {
                // The server sends titles in Base64; they are decoded as UTF-8 for comparison.
                titles.add(new String(Base64.getDecoder().decode(e.getAsJsonObject().get("title").getAsString()), StandardCharsets.UTF_8));
            }
        }
        return titles;
    }

    @Test
    public void epgShowsTheProvidersProgrammesAndPlaysOneFromTheArchive() throws Exception {
        List<String> now = titles("get_short_epg", 101);
        // The now/next texts are filled asynchronously. The first two short-EPG entries are now
        // and next.
        waitFor(() -> live.currentProgramText.getText().length() > 0, 5000);
        assertEquals(now.get(0), live.currentProgramText.getText().toString());
        assertEquals(now.get(1), live.nextProgramText.getText().toString());
        // The full EPG: every programme of the provider's table under its date header.
        live.epgButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FullEpgFragment epg = (FullEpgFragment) live.getSupportFragmentManager().findFragmentByTag("fragment_full_epg");
        waitFor(() -> epg.epgList != null && epg.epgList.getAdapter() != null, 5000);
        List<String> all = titles("get_simple_data_table", 101);
        List<String> shown = new ArrayList<>();
        CatchUpEpg archived = null;
        for (CatchUpEpg programme : epg.programs) {
            shown.add(AppUtils.decodeText(programme.getTitle()));
            // Ends on the last programme with an archive, or null if there is none.
            archived = programme.getHas_archive() == 1 ? programme : archived;
        }
        assertEquals(all, shown);
        // Date headers are rows too, so the list holds more rows than programmes.
        assertTrue(epg.epgList.getAdapter().getItemCount() > all.size());
        // The dialog is wide enough for a programme's title beside its time.
        TextView title = row(epg.epgList, 1).findViewById(R.id.txt_program);
        assertTrue(title.getText().length() > 0 && title.getWidth() > 0);
        // A programme with an archive plays from the provider's timeshift file.
        epg.onProgramChosen(archived);
        assertTrue(live.catchUpMode);
        assertTrue(playing(live.player).startsWith(server + "/timeshift/demo/demo123/"));
        waitFor(() -> ready(live.player), 10000);
        assertTrue(ready(live.player));
    }

    @Test
    public void channelKeysZapAndTheControlsHide() throws Exception {
        // The PIN the channel lock below is answered with.
        live.settings.prefs.edit().putString("parent_control", "1234").commit();
        row(live.channelList, 0).performClick();
        assertEquals(View.VISIBLE, live.controlLayout.getVisibility());
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        assertEquals(live(102, "ts"), playing(live.player));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals(live(101, "ts"), playing(live.player));
        // The controls hide after 10 s without a key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, live.controlLayout.getVisibility());
        // Down from the first channel of All wraps onto an adult one: the PIN is asked first.
        live.channelPos = 0;
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        PinDialog pin = (PinDialog) live.getSupportFragmentManager().findFragmentByTag("fragment_channel_lock");
        // Still on 101 until the PIN is answered.
        assertEquals(live(101, "ts"), playing(live.player));
        pin.pinInput.setText("1234");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        assertEquals(live(108, "ts"), playing(live.player));
    }

    /** Typed digits: the channel shown with that number plays once they stop; a number past the last is refused. */
    @Test
    public void aTypedNumberPlaysTheChannelShownWithIt() throws Exception {
        live.settings.prefs.edit().putString("parent_control", "1234").commit();
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        // 3 s without a digit ends the entry; 5 plays stream 105.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(live(105, "ts"), playing(live.player));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
        // Only 8 channels: 9 is refused and the number box is cleared at once.
        assertEquals("", live.channelNumberText.getText().toString());
        // 8, the last channel, is an adult one: it plays after the PIN.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PinDialog pin = (PinDialog) live.getSupportFragmentManager().findFragmentByTag("fragment_channel_lock");
        pin.pinInput.setText("1234");
        pin.requireView().findViewById(R.id.btn_ok).performClick();
        assertEquals(live(108, "ts"), playing(live.player));
    }

    /** A play marks the channel recent: the recents row counts it and the category listed keeps its highlight. */
    @Test
    public void playingAChannelKeepsItsCategoryHighlightedAndCountsItRecent() throws Exception {
        clickCategory("Sports");
        row(live.channelList, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int yellow = live.getColor(R.color.yellow);
        assertEquals(yellow, ((TextView) row(live.categoryList, live.categoryPos).findViewById(R.id.txt_name)).getCurrentTextColor());
        assertEquals(live.getColor(R.color.white), ((TextView) row(live.categoryList, 0).findViewById(R.id.txt_name)).getCurrentTextColor());
        // Recents count 2: channel 101, played when the screen opened, and Sports One.
        assertEquals("2", ((TextView) row(live.categoryList, 0).findViewById(R.id.txt_count)).getText().toString());
    }

    @Test
    public void searchBoxesFilterChannelsAndCategories() throws Exception {
        live.channelSearchEdit.setText("news");
        assertEquals(Arrays.asList("World News 24", "City News"), shown(live.channelList, R.id.txt_name));
        // Matching ignores case: "news" and "SP" both match.
        live.categorySearchEdit.setText("SP");
        assertEquals(Arrays.asList("Sports"), shown(live.categoryList, R.id.txt_name));
        // Row 0 of the filtered list is Sports, so positions follow the filter.
        row(live.categoryList, 0).performClick();
        assertEquals(Arrays.asList("Sports One", "Football Plus"), shown(live.channelList, R.id.txt_name));
    }

    @Test
    public void audioAndSubtitleButtonsOfferThePlayersTracks() throws Exception {
        // The player must be ready before it has tracks to offer.
        waitFor(() -> ready(live.player), 10000);
        live.audioButton.performClick();
        Dialog audio = ShadowDialog.getLatestDialog();
        assertTrue(audio.isShowing());
        live.subtitleButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() != audio && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playerSearchFindsAChannelByPartOfItsNameAndPlaysIt() throws Exception {
        live.findViewById(R.id.image_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment search = (SearchFragment) live.getSupportFragmentManager().findFragmentByTag("fragment_search");
        search.searchField.setText("cartoon");
        assertEquals(Arrays.asList("Cartoon Land"), shown(search.channelGrid, R.id.txt_name));
        row(search.channelGrid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(live(105, "ts"), playing(live.player));
    }
}
