package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import app.ui.browse.OptionListDialog;
import com.google.android.exoplayer2.C;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;
import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;
import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;
import com.weldevel.vplayer.xc.mobile.activities.MobileHomeActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;
import java.util.List;
import app.data.ChannelRepository;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.model.ResumeModel;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import settings.AppSettings2;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three movie players, opened by Play on the info screens, on the provider stand-in's streams. */
@RunWith(RobolectricTestRunner.class)
public class MoviePlayersTest extends PlayerTestBase {

    Intent ironHarbor() {
        return new Intent().putExtra("name", "Iron Harbor").putExtra("stream_id", "201").putExtra("category_name", "Action");
    }

    @Test
    public void playOnTheInfoScreensOpensTheMoviePlayers() {
        String url = base + "/movie/demo/demo123/201.mp4";
        prefs().putString("device_type", "tv").commit();
        XCMovieInfoActivity tv = start(XCMovieInfoActivity.class, ironHarbor()).get();
        // The info screen fetches tmdbId before Play, so the TV player receives it (900201).
        waitFor(() -> !tv.tmdbId.isEmpty());
        tv.findViewById(R.id.btn_play).performClick();
        XCMoviePlayerActivity tvPlayer = startNext(tv, XCMoviePlayerActivity.class).get();
        assertPlays(tvPlayer, url);
        assertEquals("900201", tvPlayer.tmdbId);

        prefs().putString("device_type", "mobile").commit();
        XCMovieInfoActivity phone = start(XCMovieInfoActivity.class, ironHarbor()).get();
        // No wait for the tmdb id here; only the stream address is checked.
        phone.findViewById(R.id.btn_play).performClick();
        assertPlays(startNext(phone, XCMobileMoviePlayer.class).get(), url);

        MobileVodInfoActivity mobile = start(MobileVodInfoActivity.class, ironHarbor()).get();
        tap(mobile.findViewById(R.id.btn_play));
        MobileMoviePlayerActivity mobilePlayer = startNext(mobile, MobileMoviePlayerActivity.class).get();
        assertPlays(mobilePlayer, url);
        assertEquals("Iron Harbor", mobilePlayer.titleText.getText().toString());
    }

    /** Per player: Back + Yes saves the point; the next start offers it (Restart = from 0, Play = from it); the end clears it. */
    @Test
    public void exitSavesTheResumePointThatTheNextStartOffers() throws Exception {
        // All three players must keep the same save, offer and clear rules.
        List<Class<? extends BasePlayerActivity>> players = List.of(XCMoviePlayerActivity.class, XCMobileMoviePlayer.class, MobileMoviePlayerActivity.class);
        for (Class<? extends BasePlayerActivity> cls : players) {
            ActivityController<? extends BasePlayerActivity> c = start(cls, ironHarbor());
            pauseAt(c.get(), 400);
            back(c);
            assertEquals(400, resumePoint(), 50);
            // The saved point also lists the movie under the "resume_id" category in the
            // repository.
            assertEquals(List.of("Iron Harbor"), names(ChannelRepository.getInstance().getMovies(new CategoryModel("resume_id", ""), "", false, 0)));

            c = start(cls, ironHarbor());
            // CANCEL is Restart, so the position stays below the saved 400 ms.
            answer(c.get(), "fragment_resume", CANCEL);
            assertPlays(c.get(), base + "/movie/demo/demo123/201.mp4");
            assertTrue(c.get().player.getCurrentPosition() < 400);
            pauseAt(c.get(), 600);
            back(c);

            c = start(cls, ironHarbor());
            answer(c.get(), "fragment_resume", OK);
            BasePlayerActivity p = c.get();
            // After OK the player seeks to the point, so the test waits for READY before reading
            // the position.
            waitFor(() -> p.player != null && p.player.getPlaybackState() == Player.STATE_READY);
            assertTrue(p.player.getCurrentPosition() >= 600);
            // Playing on from 600 ms reaches the end, which clears the point.
            p.player.play();
            waitFor(() -> p.player.getPlaybackState() == Player.STATE_ENDED);
            // At the end the TV movie player shows its exit prompt; the phone players show an end
            // prompt.
            yes(c, cls == XCMoviePlayerActivity.class ? "fragment_exit" : "fragment_end");
            // Once the end is reached, -1 shows no point is left.
            assertEquals(-1, resumePoint());

            c = start(cls, ironHarbor());
            // With no saved point, the player starts without a resume prompt.
            assertNull(c.get().getSupportFragmentManager().findFragmentByTag("fragment_resume"));
            assertPlays(c.get(), base + "/movie/demo/demo123/201.mp4");
            // Destroys the player and restores the playlist so the next class starts from the same
            // state.
            c.pause().stop().destroy();
            storePlaylist();
        }
    }

    @Test
    public void aspectCyclesThroughTheResizeModes() {
        XCMoviePlayerActivity tv = start(XCMoviePlayerActivity.class, ironHarbor()).get();
        assertAspectCycles(tv);
        assertEquals("3:2", tv.aspectRatioLabel.getText().toString());
        assertEquals(View.VISIBLE, tv.aspectRatioLabel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, tv.aspectRatioLabel.getVisibility());
        assertAspectCycles(start(XCMobileMoviePlayer.class, ironHarbor()).get());
        assertAspectCycles(start(MobileMoviePlayerActivity.class, ironHarbor()).get());
    }

    /** The phone's movies tab logs in to the subtitle service. (The TV players' downloads: audioAndSubtitleTracksAreChosenFromTheirLists.) */
    @Test
    public void downloadedSubtitleIsApplied() throws Exception {
        // App info is stored before MobileHomeActivity opens; its movies tab click is what
        // triggers the subtitle login.
        new AppSettings2(ctx).saveAppInfo(new Gson().fromJson("{result:[],expiredDate:'2099-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
        subtitleLogin(() -> start(MobileHomeActivity.class, new Intent()).get().ly_movies.performClick());
        assertSubtitleApplied(start(MobileMoviePlayerActivity.class, ironHarbor()).get(), "en - Iron Harbor", "2010");
    }

    /**
     * Track choice: the stream's audio track in ExoPlayer's dialog; the subtitle list of the TV players is
     * "No information" until the item has a text track (here a downloaded one, with the movies screen's login), then picks it or turns it off.
     */
    @Test
    public void audioAndSubtitleTracksAreChosenFromTheirLists() throws Exception {
        subtitleLogin(() -> start(XCMovieActivity.class, new Intent()));
        // No info screen runs here, so the tmdb id is passed directly.
        Intent withTmdb = ironHarbor().putExtra("tmdb_id", "900201");
        for (Class<? extends BasePlayerActivity> cls : List.of(XCMoviePlayerActivity.class, XCMobileMoviePlayer.class)) {
            BasePlayerActivity p = start(cls, withTmdb).get();
            assertPlays(p, base + "/movie/demo/demo123/201.mp4");
            p.findViewById(R.id.btn_audio).performClick();
            AlertDialog audio = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Audio track", ((TextView) audio.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            assertTrue(audio.isShowing());
            audio.dismiss();
            p.findViewById(R.id.btn_subtitle).performClick();
            // Before any download the item has no text track, so the list only shows a toast.
            assertEquals("No information", ShadowToast.getTextOfLatestToast());
            assertSubtitleApplied(p, "en - Iron Harbor", "2010");
            p.findViewById(R.id.btn_subtitle).performClick();
            OptionListDialog tracks = dialog(p, "fragment_track");
            // After the download the list holds the track ("1") and "No" to turn it off.
            assertEquals(List.of("1", "No"), tracks.items);
            clickRow(tracks.optionList, 0);
            waitFor(() -> p.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT));
        }
    }

    /** The provider refuses the stream (password changed): the player says why, and leaving it keeps no resume point. */
    @Test
    public void aRefusedStreamShowsTheErrorAndSavesNoPoint() {
        // A wrong password makes the server refuse the stream. The player's error code name is
        // shown as a toast.
        prefs().putString("password", "changed").commit();
        ActivityController<XCMobileMoviePlayer> c = start(XCMobileMoviePlayer.class, ironHarbor());
        waitFor(() -> c.get().player.getPlayerError() != null);
        assertEquals("ERROR_CODE_IO_BAD_HTTP_STATUS", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, c.get().loadingView.getVisibility());
        back(c);
        // A player that never played saves no point on exit.
        assertEquals(-1, resumePoint());
    }

    /** Player type 1 = VLC, 2 = MX Player: the stream goes to the installed app; a missing one gets the install prompt (OK = its store page). */
    @Test
    public void externalPlayersGetTheStreamOrAnInstallPrompt() {
        String url = base + "/movie/demo/demo123/201.mp4";
        // external_player 1 targets the org.videolan.vlc package. While it is not installed, Play
        // shows the install prompt.
        prefs().putInt("external_player", 1).commit();
        XCMovieInfoActivity info = start(XCMovieInfoActivity.class, ironHarbor()).get();
        info.findViewById(R.id.btn_play).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please install the external player first", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK opens a store page whose address names the package.
        assertTrue(shadowOf(info).getNextStartedActivity().getDataString().contains("id=org.videolan.vlc"));

        // Once the package is installed, Play hands the stream address to it directly, with no
        // prompt.
        install("org.videolan.vlc");
        info.findViewById(R.id.btn_play).performClick();
        Intent vlc = shadowOf(info).getNextStartedActivity();
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals(url, vlc.getDataString());

        prefs().putInt("external_player", 2).commit();
        install("com.mxtech.videoplayer.ad");
        info.findViewById(R.id.btn_play).performClick();
        Intent mx = shadowOf(info).getNextStartedActivity();
        // For external_player 2 the intent names that package's player activity class explicitly.
        assertEquals("com.mxtech.videoplayer.ActivityScreen", mx.getComponent().getClassName());
        assertEquals(url, mx.getDataString());
    }

    void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        // Registers the package with Robolectric's package manager so lookups find it.
        shadowOf(ctx.getPackageManager()).installPackage(p);
    }

    /** Iron Harbor's point in the settings' resume list (ms), -1 when none. */
    long resumePoint() {
        for (ResumeModel r : new AppSettings2(ctx).getResumeMovies()) {
            if (r.getName().equals("Iron Harbor")) {
                return r.getLast_position();
            }
        }
        return -1;
    }
}
