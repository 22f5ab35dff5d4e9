package com.weldevel.vplayer.xc.mobile.activities;

import static app.home.CatalogControllerTest.languages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.Gson;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCCatchUpPlayerActivity;

import app.home.CatalogControllerTest;
import app.home.CategoryLoader;
import app.playlist.LiveGroupFragment;
import app.ui.browse.AudioTrackFragment;
import app.ui.browse.PinDialog;
import app.ui.browse2.AboutFragment;
import app.ui.browse2.LiveChannelFragment;
import app.ui.browse2.LiveChildFragment;
import fragments.CatchUpFragment;
import io.realm.Realm;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;
import settings.AppSettings2;
import standin.XtreamServer;
import utils.AppUtils;

/** Live TV on the mobile layout: categories → channels → player and its overlays, against the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MobileLiveRouteTest {

    /**
     * Static, so the server is started only once and shared by every test of the class.
     */
    private static String provider;
    private AppSettings2 prefs;

    @Before
    public void setUp() throws Exception {
        if (provider == null) {
            provider = XtreamServer.start(0);
        }
        // Channels stored by an earlier test are removed first; otherwise the loader keeps the
        // channels it already has.
        clearChannels();
        prefs = new AppSettings2(RuntimeEnvironment.getApplication());
        // The language model supplies the labels and toasts these tests compare against, such as
        // "Pin Incorrect!".
        prefs.prefs.edit().putString("language_model", languages()).commit();
        prefs.saveAppInfo(new Gson().fromJson("{result:[],expiredDate:'2099-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
        load(false);
    }

    /** The provider's playlist into the database and the settings; the live categories as the Channels tab loads them. */
    private void load(boolean m3u) throws Exception {
        // The m3u load asks for the m3u_plus list with ts output, and the other load the xc one,
        // from the same demo account.
        assertTrue(CatalogControllerTest.load(m3u ? "general" : "xc", provider + "/get.php?username=demo&password=demo123" + (m3u ? "&type=m3u_plus&output=ts" : "")));
        // What the Channels tab (LiveGroupFragment) does before it opens a category.
        CategoryLoader.loadLiveCategories(prefs.getHiddenLiveCategoryIds(), RuntimeEnvironment.getApplication());
    }

    static void clearChannels() {
        Realm.getDefaultInstance().executeTransaction(r -> r.where(EPGChannel.class).findAll().deleteAllFromRealm());
    }

    /**
     * Polls for up to 15 seconds. Each round sleeps 10 ms of real time for background threads and
     * advances the main looper by 50 ms. It returns quietly on timeout, so callers assert
     * afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The laid-out row at pos (dialogs are not laid out by themselves). */
    static View row(RecyclerView list, int pos) {
        // Without the scroll, measure and layout on a 1080×1920 frame, the holder for pos can be
        // null, and reading itemView throws.
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger down and up on v (the player's buttons act on the touch, not on a click). */
    static void tap(View v) {
        // Both events go at time 0 and point 0,0, which is enough for handlers that only look at
        // the action.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the channel list of category pos sends for its row channel. */
    static Intent pick(int category, int channel) {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), MobileLiveActivity.class).putExtra("category_pos", category);
        MobileLiveActivity live = Robolectric.buildActivity(MobileLiveActivity.class, list).setup().get();
        row(live.channelList, channel).performClick();
        return shadowOf(live).getNextStartedActivity();
    }

    static MobileLivePlayActivity play(int category, int channel) throws InterruptedException {
        return playing(pick(category, channel));
    }

    static MobileLivePlayActivity playing(Intent intent) throws InterruptedException {
        MobileLivePlayActivity player = Robolectric.buildActivity(MobileLivePlayActivity.class, intent).setup().get();
        // Waits and then asserts, so a stream that never gets ready fails here rather than later.
        waitFor(() -> player.player != null && player.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, player.player.getPlaybackState());
        return player;
    }

    @Test
    public void categoryListsItsChannelsAndThePlayerPlaysTheChosenOne() throws Exception {
        MobileHomeActivity home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        LiveGroupFragment groups = (LiveGroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // "All(7)" counts the seven channels across the open categories.
        assertEquals("All(7)", groups.groupTitle.getText().toString());
        View news = row(groups.groupList, 3);
        assertEquals("News", text(news, R.id.txt_name));
        assertEquals("2 channels", text(news, R.id.txt_channel_num));
        news.performClick();
        MobileLiveActivity live = Robolectric.buildActivity(MobileLiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("News(2)", live.categoryText.getText().toString());
        View city = row(live.channelList, 1);
        assertEquals("City News", text(city, R.id.txt_name));
        city.performClick();
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        MobileLivePlayActivity player = playing(shadowOf(live).getNextStartedActivity());
        // Opening the player keeps the volume (7 of 15 shows as 46 on its bar).
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Xtream live streams follow provider/live/user/password/id.ts; City News is id 102.
        assertEquals(provider + "/live/demo/demo123/102.ts", player.streamUrl);
        assertEquals("City News", player.nameText.getText().toString());
        assertEquals("News", player.groupText.getText().toString());
        waitFor(() -> !player.nextTimeText.getText().toString().isEmpty());
        // The programme on air depends on the current clock, so any of the channel's three
        // programmes is accepted.
        assertTrue(player.programText.getText().toString(),
                Arrays.asList("City Live", "Traffic and Weather", "Town Hall").contains(player.programText.getText().toString()));
        // A tap on the picture shows the control bar; back hides it first, then leaves the player.
        player.playerView.getVideoSurfaceView().performClick();
        assertEquals(View.VISIBLE, player.controlLayout.getVisibility());
        // The first back only hides the control bar; the second closes the player.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, player.controlLayout.getVisibility());
        assertFalse(player.isFinishing());
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        // Finishing releases the player and clears the field.
        assertNull(player.player);
    }

    @Test
    public void categoriesShownAsAListStayAList() throws Exception {
        MobileHomeActivity home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        LiveGroupFragment groups = (LiveGroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(groups.groupList.getLayoutManager() instanceof GridLayoutManager);
        // The list layout is stored, so the next home screen opens as a list too.
        groups.gridToggle.performClick();
        assertFalse(groups.groupList.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("News", text(row(groups.groupList, 3), R.id.txt_name));
        home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        groups = (LiveGroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertFalse(groups.groupList.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void lockedCategoryAsksForThePin() throws Exception {
        prefs.prefs.edit().putBoolean("parent_control_on", true).putString("parent_control", "1234").commit();
        MobileHomeActivity home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        LiveGroupFragment groups = (LiveGroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Position 6 is the adult category, so with the pin on nothing starts before a correct
        // pin.
        row(groups.groupList, 6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PinDialog pin = (PinDialog) home.getSupportFragmentManager().findFragmentByTag("fragment_lock");
        assertNull(shadowOf(home).getNextStartedActivity());
        pin.pinInput.setText("9999");
        pin.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals("Pin Incorrect!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        pin.pinInput.setText("1234");
        pin.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals(6, shadowOf(home).getNextStartedActivity().getIntExtra("category_pos", -1));
        // An open category (News) asks nothing.
        row(groups.groupList, 3).performClick();
        assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("category_pos", -1));
    }

    @Test
    public void overlaySwitchesChannelAndCategory() throws Exception {
        // Category 3 is News and row 1 is City News. Its overlay lists News's 2 channels, and row
        // 0 is World News 24, stream 101.
        MobileLivePlayActivity player = play(3, 1);
        tap(player.groupButton);
        LiveChannelFragment overlay = player.channelFragment;
        assertEquals(2, overlay.channelAdapter.getItemCount());
        row(overlay.recyclerView, 0).performClick();
        waitFor(() -> player.player != null && player.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(provider + "/live/demo/demo123/101.ts", player.streamUrl);
        assertEquals("World News 24", player.nameText.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a channel closes the overlay.
        assertNull(player.getSupportFragmentManager().findFragmentByTag("live_group"));
        // Groups tab → Sports → its second channel.
        tap(player.groupButton);
        player.channelFragment.groupsTab.performClick();
        // The Groups tab rows follow the category order, so row 4 is Sports.
        row(player.channelFragment.recyclerView, 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LiveChildFragment sports = (LiveChildFragment) player.getSupportFragmentManager().findFragmentByTag("live_child");
        assertEquals("Sports", sports.categoryLabel.getText().toString());
        row(sports.recyclerView, 1).performClick();
        waitFor(() -> player.player != null && player.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(provider + "/live/demo/demo123/104.ts", player.streamUrl);
        assertEquals(4, player.categoryPos);
        // Next channel past the end of Sports stays on the last one.
        tap(player.forwardButton);
        assertEquals(provider + "/live/demo/demo123/104.ts", player.streamUrl);
        tap(player.rewindButton);
        assertEquals(provider + "/live/demo/demo123/103.ts", player.streamUrl);
    }

    @Test
    public void aFavouriteClickedInTheOverlayIsHighlighted() throws Exception {
        MobileLivePlayActivity player = play(3, 0);
        player.favButton.performClick();
        tap(player.groupButton);
        player.channelFragment.favoriteTab.performClick();
        // The active tab's label has its icon's colour.
        assertEquals(((PorterDuffColorFilter) player.channelFragment.favoriteIcon.getColorFilter()).getColor(),
                player.channelFragment.favoriteLabel.getCurrentTextColor());
        row(player.channelFragment.recyclerView, 0).performClick();
        // Clicking a row makes it the overlay's selected position.
        assertEquals(0, player.channelFragment.channelAdapter.selectedPosition);
    }

    @Test
    public void overlayHighlightsOneChannelAndShowsNoEpgForAReplyWithoutListings() throws Exception {
        MobileLivePlayActivity player = play(3, 1);
        tap(player.groupButton);
        LiveChannelFragment overlay = player.channelFragment;
        // The playing channel's number is yellow. Selecting another row moves the yellow there and
        // turns the old row gray, so only one row is highlighted.
        int yellow = player.getResources().getColor(R.color.yellow);
        assertEquals(yellow, ((TextView) row(overlay.recyclerView, 1).findViewById(R.id.txt_num)).getCurrentTextColor());
        overlay.channelAdapter.selectPosition(0);
        assertEquals(yellow, ((TextView) row(overlay.recyclerView, 0).findViewById(R.id.txt_num)).getCurrentTextColor());
        assertEquals(player.getResources().getColor(R.color.gray), ((TextView) row(overlay.recyclerView, 1).findViewById(R.id.txt_num)).getCurrentTextColor());
        // A provider that no longer takes the stored password answers without an EPG list.
        prefs.prefs.edit().putString("password", "changed").commit();
        // Cleared so the wait below sees only the toast from the EPG request.
        ShadowToast.reset();
        overlay.epgTab.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(overlay.labels.getNo_epg_avaliable(), ShadowToast.getTextOfLatestToast());
        assertEquals(0, overlay.epgAdapter.getItemCount());
    }

    @Test
    public void favouritesFromTheListTheOverlayAndThePlayerPersist() throws Exception {
        MobileLiveActivity kids = Robolectric.buildActivity(MobileLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileLiveActivity.class).putExtra("category_pos", 5)).setup().get();
        // This adds Cartoon Land from the Kids list and City News from the overlay, which makes
        // the Favorites tab count 2. Removing row 1 leaves City News. The player's heart then adds
        // World News 24.
        row(kids.channelList, 0).findViewById(R.id.btn_fav).performClick();
        MobileLivePlayActivity player = play(3, 0);
        tap(player.groupButton);
        row(player.channelFragment.recyclerView, 1).findViewById(R.id.btn_fav).performClick();
        assertTrue(Realm.getDefaultInstance().where(EPGChannel.class).equalTo("name", "City News").findFirst().isIs_favorite());
        assertTrue(prefs.prefs.getString("favorite_channels", "").contains("City News"));
        player.channelFragment.favoriteTab.performClick();
        assertEquals(2, player.channelFragment.channelAdapter.getItemCount());
        // Removed again from the overlay's Favourites tab.
        row(player.channelFragment.recyclerView, 1).findViewById(R.id.btn_fav).performClick();
        assertEquals(1, player.channelFragment.channelAdapter.getItemCount());
        assertEquals("City News", text(row(player.channelFragment.recyclerView, 0), R.id.txt_name));
        // The player's heart adds the playing channel.
        player.favButton.performClick();
        assertTrue(player.currentChannel.isIs_favorite());
        // A new load of the playlist keeps them.
        load(false);
        MobileLiveActivity favourites = Robolectric.buildActivity(MobileLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileLiveActivity.class).putExtra("category_pos", 2)).setup().get();
        assertEquals("Favorites(2)", favourites.categoryText.getText().toString());
        assertEquals("World News 24", text(row(favourites.channelList, 0), R.id.txt_name));
        assertFalse(prefs.prefs.getString("favorite_channels", "").contains("Cartoon Land"));
    }

    @Test
    public void epgTabShowsTheChannelsProgrammes() throws Exception {
        MobileLivePlayActivity player = play(3, 0);
        tap(player.groupButton);
        LiveChannelFragment overlay = player.channelFragment;
        overlay.epgTab.performClick();
        waitFor(() -> overlay.epgAdapter.getItemCount() > 0);
        // World News 24 has at least four listings, each timed "HH:MM - HH:MM".
        assertTrue(overlay.epgAdapter.getItemCount() >= 4);
        View first = row(overlay.recyclerView, 0);
        assertEquals("Morning Headlines", text(first, R.id.txt_name));
        assertTrue(text(first, R.id.txt_time), text(first, R.id.txt_time).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
    }

    @Test
    public void infoShowsTheProgrammeOnNowAndQualityResizesThePicture() throws Exception {
        MobileLivePlayActivity player = play(4, 1);
        tap(player.infoButton);
        AboutFragment about = (AboutFragment) player.getSupportFragmentManager().findFragmentByTag("live_about");
        waitFor(() -> !about.nameText.getText().toString().isEmpty());
        // Depends on the clock, like the programme shown in the player.
        assertTrue(about.nameText.getText().toString(), Arrays.asList("Classic Matches", "Transfer Talk").contains(about.nameText.getText().toString()));
        about.dismiss();
        tap(player.airplayButton);
        AudioTrackFragment quality = (AudioTrackFragment) player.getSupportFragmentManager().findFragmentByTag("fragment_resolution");
        // The quality dialog lists one row per aspect ratio name. Row 4 sets index 4 and
        // fixed-height resizing.
        assertEquals(AppUtils.getAspectRatioNames().size(), quality.adapter.getItemCount());
        row(quality.trackList, 4).performClick();
        assertEquals(4, player.aspectRatioIndex);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, player.playerView.getResizeMode());
    }

    @Test
    public void channelFromSearchPlaysInTheSearchResults() throws Exception {
        MobileHomeActivity home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        home.findViewById(R.id.btn_search).performClick();
        MobileSearchActivity search = Robolectric.buildActivity(MobileSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        search.searchField.setText("news");
        row(search.resultList, 0).performClick();
        MobileLivePlayActivity player = playing(shadowOf(search).getNextStartedActivity());
        assertEquals(provider + "/live/demo/demo123/101.ts", player.streamUrl);
        // From search, the group label shows the search text, and forward and the overlay move
        // through the 2 results.
        assertEquals("news", player.groupText.getText().toString());
        tap(player.forwardButton);
        assertEquals("City News", player.nameText.getText().toString());
        player.favButton.performClick();
        assertTrue(player.currentChannel.isIs_favorite());
        tap(player.groupButton);
        assertEquals(2, player.channelFragment.channelAdapter.getItemCount());
        row(player.channelFragment.recyclerView, 0).findViewById(R.id.btn_fav).performClick();
        assertTrue(Realm.getDefaultInstance().where(EPGChannel.class).equalTo("name", "World News 24").findFirst().isIs_favorite());
    }

    @Test
    public void adultChannelsStayOutOfFavouritesAndRecents() throws Exception {
        // Category 6 is adult: the player's heart and the overlay's heart both leave its channels
        // unmarked.
        MobileLivePlayActivity player = play(6, 0);
        assertEquals("Late Night XXX", player.channelName);
        player.favButton.performClick();
        tap(player.groupButton);
        row(player.channelFragment.recyclerView, 1).findViewById(R.id.btn_fav).performClick();
        // From search the playing channel's own category decides.
        player.finish();
        MobileSearchActivity search = Robolectric.buildActivity(MobileSearchActivity.class).setup().get();
        search.searchField.setText("xxx");
        // Row 1 of the "xxx" results is an adult channel; its own category blocks marking it from
        // the search player too.
        row(search.resultList, 1).performClick();
        playing(shadowOf(search).getNextStartedActivity()).favButton.performClick();
        assertEquals(0, Realm.getDefaultInstance().where(EPGChannel.class).equalTo("is_favorite", true).count());
        assertEquals(0, Realm.getDefaultInstance().where(EPGChannel.class).equalTo("is_recent", true).count());
        // An ordinary channel becomes recent when it plays.
        play(5, 0);
        assertEquals("Cartoon Land", Realm.getDefaultInstance().where(EPGChannel.class).equalTo("is_recent", true).findFirst().getName());
    }

    @Test
    public void catchUpOfAChannelWithAnArchivePlaysAPastProgramme() throws Exception {
        MobileLivePlayActivity player = play(3, 0);
        assertEquals(View.VISIBLE, player.catchUpButton.getVisibility());
        player.catchUpButton.performClick();
        waitFor(() -> player.getSupportFragmentManager().findFragmentByTag("fragment_catch_up") != null);
        CatchUpFragment list = (CatchUpFragment) player.getSupportFragmentManager().findFragmentByTag("fragment_catch_up");
        int past = 0;
        while (list.epgList.get(past).getHas_archive() != 1) past++;
        row(list.programList, past).performClick();
        XCCatchUpPlayerActivity catchUp = Robolectric.buildActivity(XCCatchUpPlayerActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        // Catch-up plays from /timeshift/ with the account and ends in the channel's own stream
        // id.
        assertTrue(catchUp.streamUrl, catchUp.streamUrl.startsWith(provider + "/timeshift/demo/demo123/") && catchUp.streamUrl.endsWith("/101.ts"));
        waitFor(() -> catchUp.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, catchUp.player.getPlaybackState());
        // City News has no archive: no catch-up control.
        tap(player.forwardButton);
        // Forward moves to City News, which has no archive, so the catch-up button is hidden.
        assertEquals(View.GONE, player.catchUpButton.getVisibility());
    }

    @Test
    public void m3uChannelPlaysItsOwnUrlAndHasNoEpg() throws Exception {
        clearChannels(); // else the loader keeps the fresh channels it has
        load(true);
        MobileLivePlayActivity player = play(4, 0);
        assertEquals("Sports One", player.channelName);
        // An m3u channel plays the URL stored with it, not a built Xtream address.
        assertEquals(Realm.getDefaultInstance().where(EPGChannel.class).equalTo("name", "Sports One").findFirst().getUrl(), player.streamUrl);
        assertEquals(AppSettings.getWordModels(player).getNo_information(), player.programText.getText().toString());
        tap(player.groupButton);
        player.channelFragment.epgTab.performClick();
        // m3u channels have no EPG, so the EPG tab only shows the toast.
        assertEquals("No EPG", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedStreamIsRetriedThenShowsTheNoSignalPicture() throws Exception {
        // The provider refuses streams for this password. The player retries 4 times, then shows
        // the no-signal picture and releases itself.
        prefs.prefs.edit().putString("password", "wrong").commit();
        MobileLivePlayActivity player = Robolectric.buildActivity(MobileLivePlayActivity.class, pick(3, 0)).setup().get();
        waitFor(() -> player.definitionImage.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, player.definitionImage.getVisibility());
        assertEquals(4, player.errorRetries);
        assertNull(player.player);
    }
}
