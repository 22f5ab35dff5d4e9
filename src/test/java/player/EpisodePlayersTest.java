package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.adapters.EpisodeProgressAdapter;
import app.ui.browse2.EpisodeListFragment;
import app.data.ChannelRepository;
import app.home.CatalogController;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.google.android.exoplayer2.Player;
import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;
import org.robolectric.Robolectric;
import settings.AppSettings;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesInfoActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesPlayActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileSeriesPlayer;
import com.weldevel.vplayer.xc.mobile.activities.MobileEpisodePlayerActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.ResumeModel;
import data.ApiClient;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import settings.AppSettings2;

/** The three episode players on Harbor Lights, season 1 (episodes 4011-4013) of the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EpisodePlayersTest extends PlayerTestBase {

    /**
     * The resume-list name of episode 4011: series name, season name and episode title joined with
     * no separator between them.
     */
    static final String ARRIVAL = "Harbor LightsSeason 1Harbor Lights - S01E01 - Arrival";

    String url(int id) {
        return base + "/series/demo/demo123/" + id + ".mp4";
    }

    /** The season's episodes handed over as the series screens hand them, and the player's extras. */
    Intent episode(int position) throws Exception {
        // The player gets only positions in the intent, so the season's episode list must be in
        // the settings before it starts. Each call fetches series 301 from the server again.
        new AppSettings2(ctx).setEpisodes(ApiClient.getService(base).getSeriesInfo("demo", "demo123", "301").execute().body()
                .getEpisodes().getEpisodesBySeason(1));
        // The position is zero-based within the season: 0 is 4011, 1 is 4012 and 2 is 4013.
        return new Intent().putExtra("series_name", "Harbor Lights").putExtra("season_name", "Season 1")
                .putExtra("season_pos", 0).putExtra("position", position);
    }

    @Test
    public void playOnTheSeriesScreensOpensTheEpisodePlayers() {
        Intent harbor = new Intent().putExtra("series_id", "301").putExtra("name", "Harbor Lights");
        // device_type decides which player XCSeriesInfoActivity starts: "tv" starts
        // XCSeriesPlayActivity and "mobile" starts XCMobileSeriesPlayer.
        prefs().putString("device_type", "tv").commit();
        XCSeriesInfoActivity tv = start(XCSeriesInfoActivity.class, harbor).get();
        // The episodes load over the network, so Play is pressed only once all three are listed.
        waitFor(() -> tv.episodes.size() == 3);
        tv.findViewById(R.id.btn_play).performClick();
        assertPlays(startNext(tv, XCSeriesPlayActivity.class).get(), url(4011));

        prefs().putString("device_type", "mobile").commit();
        XCSeriesInfoActivity phone = start(XCSeriesInfoActivity.class, harbor).get();
        waitFor(() -> phone.episodes.size() == 3);
        phone.findViewById(R.id.btn_play).performClick();
        assertPlays(startNext(phone, XCMobileSeriesPlayer.class).get(), url(4011));

        MobileSeriesInfoActivity mobile = start(MobileSeriesInfoActivity.class, harbor).get();
        waitFor(() -> mobile.episodes != null && mobile.episodes.size() == 3);
        // This button reacts to touches, so it gets a down/up pair rather than performClick.
        tap(mobile.findViewById(R.id.btn_play));
        assertPlays(startNext(mobile, MobileEpisodePlayerActivity.class).get(), url(4011));
    }

    /** At an episode's end the next one plays (TV at once, phones after the prompt's Play); after the last the player closes. */
    @Test
    public void theEndOfAnEpisodePlaysTheNextOne() throws Exception {
        XCSeriesPlayActivity tv = start(XCSeriesPlayActivity.class, episode(1)).get();
        assertPlays(tv, url(4012));
        // The TV player moves on by itself with no prompt, so the test waits for its stream to
        // change.
        waitFor(() -> tv.streamUrl.equals(url(4013)));
        assertPlays(tv, url(4013));
        // After the last episode (4013) there is no next one, so the TV player finishes.
        waitFor(tv::isFinishing);

        for (Class<? extends EpisodePlayerActivity> cls : List.of(XCMobileSeriesPlayer.class, MobileEpisodePlayerActivity.class)) {
            EpisodePlayerActivity p = start(cls, episode(1)).get();
            assertPlays(p, url(4012));
            waitFor(() -> p.player.getPlaybackState() == Player.STATE_ENDED);
            // On the end prompt, R.id.btn_cancel plays the next episode. R.id.btn_ok closes the
            // player, as after the last episode.
            answer(p, "fragment_end", CANCEL);
            assertPlays(p, url(4013));
            // episodeIndex is zero-based, so 2 is the third episode.
            assertEquals(2, p.episodeIndex);
            waitFor(() -> p.player.getPlaybackState() == Player.STATE_ENDED);
            answer(p, "fragment_end", OK);
            assertTrue(p.isFinishing());
        }
    }

    /** Next / previous: the episode left keeps its point, which the players offer when it is played again. */
    @Test
    public void nextAndPreviousKeepThePointOfTheEpisodeLeft() throws Exception {
        for (Class<? extends EpisodePlayerActivity> cls : List.of(XCSeriesPlayActivity.class, XCMobileSeriesPlayer.class, MobileEpisodePlayerActivity.class)) {
            // Empties the resume list so that a point left by an earlier player class does not
            // bring up a prompt at this start.
            new AppSettings2(ctx).saveResumeMovies(List.of());
            ActivityController<? extends EpisodePlayerActivity> c = start(cls, episode(1));
            EpisodePlayerActivity p = c.get();
            assertPlays(p, url(4012));
            pauseAt(p, 300);
            p.findViewById(R.id.btn_next).performClick();
            assertPlays(p, url(4013));
            p.findViewById(R.id.btn_previous).performClick();
            // Going back to 4012 offers the 300 ms point that was kept when Next was pressed.
            answer(p, "fragment_resume", OK);
            assertPlays(p, url(4012));
            // A position of at least 300 ms shows that playback resumed rather than restarted.
            assertTrue(p.player.getCurrentPosition() >= 300);
            assertEquals(1, p.episodeIndex);
            // Left playing, its end would take the episode's point out of the list the next player reads.
            c.pause().stop().destroy();
        }
    }

    /** The TV panel and the phones' episode list play the episode picked. */
    @Test
    public void theEpisodeListPlaysThePickedEpisode() throws Exception {
        XCSeriesPlayActivity tv = start(XCSeriesPlayActivity.class, episode(0)).get();
        tv.findViewById(R.id.btn_episodes).performClick();
        assertEquals(View.VISIBLE, tv.episodePanel.getVisibility());
        // Row 2 is 4013. Picking it also hides the panel.
        clickRow(tv.episodePanel, 2);
        assertPlays(tv, url(4013));
        assertEquals(View.GONE, tv.episodePanel.getVisibility());

        for (Class<? extends EpisodePlayerActivity> cls : List.of(XCMobileSeriesPlayer.class, MobileEpisodePlayerActivity.class)) {
            new AppSettings2(ctx).saveResumeMovies(List.of());
            EpisodePlayerActivity p = start(cls, episode(0)).get();
            p.findViewById(R.id.btn_episodes).performClick();
            EpisodeListFragment list = dialog(p, "episode_list");
            tap(row(list.episodeList, 2).itemView);
            // Runs the pick's posted work before the player is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertPlays(p, url(4013));
            assertEquals(2, p.episodeIndex);
        }
    }

    /**
     * Back + Yes saves the episode's point (series + season + title in the settings' resume list), which
     * survives a movie watched in between, shows as the episode's bar on the series screen and is offered at
     * the next start (Restart = from 0, Play = from it).
     */
    @Test
    public void exitSavesTheEpisodePointThatTheNextStartOffers() throws Exception {
        // Only the phone players appear here; Back + Yes is driven through the exit prompt.
        for (Class<? extends EpisodePlayerActivity> cls : List.of(XCMobileSeriesPlayer.class, MobileEpisodePlayerActivity.class)) {
            ActivityController<? extends EpisodePlayerActivity> c = start(cls, episode(0));
            assertPlays(c.get(), url(4011));
            pauseAt(c.get(), 300);
            back(c);
            // The saved point is allowed 50 ms of drift from the pause position.
            assertEquals(300, resumePoint(), 50);

            // The movie writes to the same resume list. The check that follows shows that its save
            // keeps the episode's entry.
            ActivityController<XCMobileMoviePlayer> movie = start(XCMobileMoviePlayer.class, new Intent().putExtra("name", "Iron Harbor"));
            pauseAt(movie.get(), 400);
            back(movie);
            assertEquals(300, resumePoint(), 50);
            // No name extra is given; series 301 alone selects the show.
            XCSeriesInfoActivity info = start(XCSeriesInfoActivity.class, new Intent().putExtra("series_id", "301")).get();
            waitFor(() -> info.episodes.size() == 3);
            // Only row 0 (4011) has a saved point, so only its progress bar shows.
            assertEquals(View.VISIBLE, ((EpisodeProgressAdapter.EpisodeViewHolder) row(info.episodesGrid, 0)).progressBar.getVisibility());
            assertEquals(View.GONE, ((EpisodeProgressAdapter.EpisodeViewHolder) row(info.episodesGrid, 1)).progressBar.getVisibility());

            c = start(cls, episode(0));
            // CANCEL is Restart: playback starts below the saved 300 ms.
            answer(c.get(), "fragment_resume", CANCEL);
            assertPlays(c.get(), url(4011));
            assertTrue(c.get().player.getCurrentPosition() < 300);
            // The new 500 ms point replaces the 300 ms one, and the next start resumes from it.
            pauseAt(c.get(), 500);
            back(c);

            c = start(cls, episode(0));
            answer(c.get(), "fragment_resume", OK);
            assertPlays(c.get(), url(4011));
            assertTrue(c.get().player.getCurrentPosition() >= 500);
            // Destroys the player before resetting, then restores the playlist and settings and
            // empties the resume list. The next player class starts from the same state.
            c.pause().stop().destroy();
            storePlaylist();
            new AppSettings2(ctx).saveResumeMovies(List.of());
        }
    }

    /**
     * Returns the Arrival episode's saved point in ms, or -1 when the list has no entry for it.
     */
    long resumePoint() {
        for (ResumeModel r : new AppSettings2(ctx).getResumeMovies()) {
            if (r.getName().equals(ARRIVAL)) {
                return r.getLast_position();
            }
        }
        return -1;
    }

    @Test
    public void aspectCyclesThroughTheResizeModes() throws Exception {
        XCSeriesPlayActivity tv = start(XCSeriesPlayActivity.class, episode(0)).get();
        assertAspectCycles(tv);
        // After the full cycle the last choice, 3:2, is shown in the label.
        assertEquals("3:2", tv.aspectText.getText().toString());
        assertEquals(View.VISIBLE, tv.aspectText.getVisibility());
        // The label hides after 3 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, tv.aspectText.getVisibility());
        assertAspectCycles(start(XCMobileSeriesPlayer.class, episode(0)).get());
        assertAspectCycles(start(MobileEpisodePlayerActivity.class, episode(0)).get());
    }

    /** The loader as the start-up screens extend it. */
    public static class Loader extends CatalogController {
        /**
         * Stays null until the check reports, which is what the waitFor below polls.
         */
        Boolean ok;

        @Override
        public void onPlaylistChecked(boolean ok) {
            this.ok = ok;
        }
    }

    /** An M3U playlist (no credentials stored): an episode and a movie play their rows' own addresses. */
    @Test
    public void m3uRowsPlayTheirOwnAddresses() {
        // With no credentials and portal type "general", the app plays from the M3U rows. Stored
        // movies are deleted so rows come only from this load.
        prefs().remove("server_url").remove("username").remove("password").putString("portal_type", "general").commit();
        ChannelRepository.getInstance().realm.executeTransaction(r -> r.where(MovieModel.class).findAll().deleteAllFromRealm());
        Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
        loader.loadM3u(base + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts", AppSettings.getWordModels(loader));
        // loadM3u reports through onPlaylistChecked, so the test waits for ok to be set.
        waitFor(() -> loader.ok != null);
        MobileSeriesInfoActivity series = start(MobileSeriesInfoActivity.class, new Intent().putExtra("name", "Harbor Lights")).get();
        tap(series.findViewById(R.id.btn_play));
        assertPlays(startNext(series, MobileEpisodePlayerActivity.class).get(), url(4011));
        MobileVodInfoActivity movie = start(MobileVodInfoActivity.class, new Intent().putExtra("name", "Iron Harbor")).get();
        tap(movie.findViewById(R.id.btn_play));
        assertPlays(startNext(movie, MobileMoviePlayerActivity.class).get(), base + "/movie/demo/demo123/201.mp4");
    }

    /** The series screen logs in to the subtitle service; the TV player downloads with its token. */
    @Test
    public void downloadedSubtitleIsApplied() throws Exception {
        // Opening XCSeriesActivity is what triggers the subtitle login.
        subtitleLogin(() -> start(XCSeriesActivity.class, new Intent()));
        // Starts at position 1 (4012). "40120" is the file id the subtitle server gives for its
        // first result.
        assertSubtitleApplied(start(XCSeriesPlayActivity.class, episode(1)).get(), "en - Harbor Lights", "40120");
    }
}
