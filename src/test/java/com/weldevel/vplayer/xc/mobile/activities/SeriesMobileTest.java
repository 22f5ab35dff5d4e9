package com.weldevel.vplayer.xc.mobile.activities;

import static app.home.CatalogControllerTest.clear;
import static app.home.CatalogControllerTest.idleUntil;
import static app.home.CatalogControllerTest.languages;
import static com.weldevel.vplayer.xc.mobile.activities.MobileLiveRouteTest.row;
import static com.weldevel.vplayer.xc.mobile.activities.MobileMoviesTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import app.home.CatalogControllerTest;
import app.playlist.MovieFragment;
import app.playlist.SeriesFragment;
import app.ui.browse2.EpisodeListFragment;
import app.ui.browse2.SeasonFragment;
import io.realm.Realm;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;

import settings.AppSettings2;
import standin.MakerServer;
import standin.XtreamServer;
import utils.AppUtils;

/** The phone series screens: info, season picker, episodes, on a playlist loaded from the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeriesMobileTest {
    static String provider;
    AppSettings2 prefs;

    @Before
    public void setUp() throws Exception {
        if (provider == null) provider = XtreamServer.start(0);
        // anOrderPickedOnTabsWithNoCategoriesIsSaved relies on this leaving no series, movies or
        // channels stored.
        clear(EPGChannel.class, MovieModel.class, SeriesModel.class, EpisodeModel.class);
        prefs = new AppSettings2(RuntimeEnvironment.getApplication());
        // Stored before any activity is built; the tests compare screen texts with words taken
        // from this language list.
        prefs.prefs.edit().putString("language_model", languages()).putString("device_type", "mobile").commit();
        AppUtils.makerServer = MakerServer.start(0);
        prefs.saveAppInfo(new Gson().fromJson("{result:[{id:'1',name:'demo',url:'" + provider + "/get.php?username=demo&password=demo123',type:'xc',"
                + "is_protected:'0'}],expiredDate:'2099-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
    }

    /** The home's Series tab. */
    SeriesFragment seriesTab() {
        MobileHomeActivity home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        home.findViewById(R.id.ly_series).performClick();
        // The tab switch is a fragment transaction, so the looper is idled before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (SeriesFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    void load(String type) throws Exception {
        // Both playlist types use this same m3u_plus address; only the type argument differs. A
        // load reporting false fails the test.
        assertTrue(CatalogControllerTest.load(type, provider + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"));
    }

    /**
     * Row names joined with a trailing '|', e.g. "Season 1|Season 2|"; an empty list gives "".
     */
    static String names(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) b.append(((TextView) row(list, i).findViewById(R.id.txt_name)).getText()).append('|');
        return b.toString();
    }

    MobileSeriesInfoActivity info(String name) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MobileSeriesInfoActivity.class).putExtra("name", name);
        MobileSeriesInfoActivity screen = Robolectric.buildActivity(MobileSeriesInfoActivity.class, i).setup().get();
        // The toast alternative lets the wait end for a series without episodes, as in
        // seriesTheProviderDoesNotKnowShowsNoEpisode.
        idleUntil(() -> screen.episodeAdapter.getItemCount() > 0 || ShadowToast.shownToastCount() > 0);
        return screen;
    }

    @Test
    public void seasonPickerSwitchesTheEpisodes() throws Exception {
        load("xc");
        MobileSeriesInfoActivity screen = info("Harbor Lights");
        assertEquals(2, screen.seasons.size());
        assertEquals("Harbor Lights - S01E01 - Arrival|Harbor Lights - S01E02 - Low Tide|Harbor Lights - S01E03 - Fog|", names(screen.recyclerEpisodes));
        tap(screen.lyChooseSeason);
        SeasonFragment picker = (SeasonFragment) screen.getSupportFragmentManager().findFragmentByTag("season_group");
        assertEquals("Harbor Lights", ((TextView) picker.requireView().findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Season 1|Season 2|", names(picker.seasonRecycler));
        row(picker.seasonRecycler, 1).performClick();
        // Advances the paused clock 600 ms so the picker's delayed close and the season switch
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("season_group"));
        assertEquals("Season 2", screen.txtSeason.getText().toString());
        assertEquals("Harbor Lights - S02E01 - Return|Harbor Lights - S02E02 - Storm Warning|", names(screen.recyclerEpisodes));
        // An episode's tap starts the player on it.
        tap(row(screen.recyclerEpisodes, 1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MobileEpisodePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Harbor Lights", next.getStringExtra("series_name"));
        assertEquals("Season 2", next.getStringExtra("season_name"));
        // Both indexes are 0-based: season_pos 1 is Season 2, position 1 its second episode.
        assertEquals(1, next.getIntExtra("season_pos", -1));
        assertEquals(1, next.getIntExtra("position", -1));
        // The tap also stores the shown season's episodes; the second one's id belongs to the
        // S02E02 row tapped.
        assertEquals("4022", prefs.getEpisodes().get(1).getId());
        // The picker's back closes it and keeps the season.
        tap(screen.lyChooseSeason);
        picker = (SeasonFragment) screen.getSupportFragmentManager().findFragmentByTag("season_group");
        picker.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("season_group"));
        assertEquals("Season 2", screen.txtSeason.getText().toString());

        // The player's episode strip lists the season and plays the episode picked.
        ActivityController<MobileEpisodePlayerActivity> run = Robolectric.buildActivity(MobileEpisodePlayerActivity.class, next).setup();
        MobileEpisodePlayerActivity player = run.get();
        player.findViewById(R.id.btn_episodes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EpisodeListFragment strip = (EpisodeListFragment) player.getSupportFragmentManager().findFragmentByTag("episode_list");
        // The strip labels episodes by season and episode number, not by the titles the info list
        // shows.
        assertEquals("S2 .E1|S2 .E2|", names(strip.episodeList));
        tap(row(strip.episodeList, 0));
        assertEquals(0, player.episodeIndex);
        assertNull(player.getSupportFragmentManager().findFragmentByTag("episode_list"));
        // Picking row 0 switches playback to episode 4021 under /series/<user>/<password>/ with
        // its mp4 extension.
        assertTrue(player.currentUrl.endsWith("/series/demo/demo123/4021.mp4"));
        run.pause().stop().destroy();
    }

    @Test
    public void homeOpensTheInfoWhoseSeeAllListsTheSeason() throws Exception {
        load("xc");
        SeriesFragment tab = seriesTab();
        // Row 0 of the tab is Harbor Lights, the first series of the provider's catalogue.
        tap(row(tab.vodRecycler, 0));
        Intent open = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals("Harbor Lights", open.getStringExtra("name"));
        MobileSeriesInfoActivity screen = Robolectric.buildActivity(MobileSeriesInfoActivity.class, open).setup().get();
        idleUntil(() -> screen.episodeAdapter.getItemCount() > 0);
        tap(screen.txtSeeAll);
        Intent all = shadowOf(screen).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), all.getComponent().getClassName());
        EpisodeActivity episodes = Robolectric.buildActivity(EpisodeActivity.class, all).setup().get();
        // Title is the series name plus the season number of the season shown.
        assertEquals("Harbor Lights S1", episodes.nameText.getText().toString());
        assertEquals("Harbor Lights - S01E01 - Arrival|Harbor Lights - S01E02 - Low Tide|Harbor Lights - S01E03 - Fog|", names(episodes.episodesRecycler));
        tap(row(episodes.episodesRecycler, 2));
        Intent next = shadowOf(episodes).getNextStartedActivity();
        assertEquals(MobileEpisodePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Season 1", next.getStringExtra("season_name"));
        // Row 2 is the third episode, S01E03.
        assertEquals(2, next.getIntExtra("position", -1));
        // Play on the info screen starts the first episode of the season shown.
        tap(screen.lyPlay);
        // The info screen still shows Season 1, so Play starts at position 0.
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("position", -1));
        // The chosen external player is installed but its screen is missing: the player dialog is offered.
        prefs.prefs.edit().putInt("external_player", 2).commit();
        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        shadowOf(episodes.getPackageManager()).installPackage(mx);
        // With checkActivities(true) Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves; the package installed above has none.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(row(episodes.episodesRecycler, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouriteFromTheTabPersistsAndTheInfoTogglesIt() throws Exception {
        load("xc");
        SeriesFragment tab = seriesTab();
        assertEquals("Flatmates", ((TextView) row(tab.vodRecycler, 1).findViewById(R.id.txt_name)).getText().toString());
        row(tab.vodRecycler, 1).findViewById(R.id.btn_fav).performClick();
        assertTrue(Realm.getDefaultInstance().where(SeriesModel.class).equalTo("name", "Flatmates").findFirst().isIs_favorite());
        // Reloading the playlist must keep the flag, so the info screen below opens with the
        // remove label.
        load("xc");
        MobileSeriesInfoActivity screen = info("Flatmates");
        assertEquals(screen.words.getRemove_favorites(), screen.txtFav.getText().toString());
        tap(screen.lyFav);
        assertEquals(screen.words.getAdd_to_favorite(), screen.txtFav.getText().toString());
        assertFalse(Realm.getDefaultInstance().where(SeriesModel.class).equalTo("name", "Flatmates").findFirst().isIs_favorite());
        tap(screen.lyFav);
        assertEquals(screen.words.getRemove_favorites(), screen.txtFav.getText().toString());
    }

    @Test
    public void anOrderPickedOnTabsWithNoCategoriesIsSaved() throws Exception {
        // Nothing is loaded, so the tab has no categories and shows the no-series toast.
        SeriesFragment tab = seriesTab();
        assertEquals(tab.strings.getNo_series(), ShadowToast.getTextOfLatestToast());
        tab.groupSpinner.performClick();
        // Spinner position 3 is saved as order 4, for series here and for movies below.
        tab.groupSpinner.getListView().performItemClick(null, 3, 3); // name Z-A
        assertEquals(4, prefs.getSeriesOrder());
        MobileHomeActivity home = (MobileHomeActivity) tab.requireActivity();
        home.ly_movies.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of the home's fragments is the Movies tab.
        MovieFragment movies = (MovieFragment) home.fragments.get(1);
        movies.sortSpinner.performClick();
        movies.sortSpinner.getListView().performItemClick(null, 3, 3); // name Z-A
        assertEquals(4, prefs.getSortOrder());
    }

    @Test
    public void m3uSeriesUsesTheStoredEpisodes() throws Exception {
        load("m3u");
        MobileSeriesInfoActivity screen = info("Cold Case North");
        // An m3u series carries no provider info, so the genre falls back to the no-information
        // word.
        assertEquals(screen.words.getNo_information(), screen.txtGenre.getText().toString());
        // Episodes come from the stored playlist entries and keep their playlist names.
        assertEquals("Cold Case North S01 E01|Cold Case North S01 E02|", names(screen.recyclerEpisodes));
        tap(row(screen.recyclerEpisodes, 0));
        assertEquals("Season 1", shadowOf(screen).getNextStartedActivity().getStringExtra("season_name"));
    }

    @Test
    public void seriesTheProviderDoesNotKnowShowsNoEpisode() throws Exception {
        load("xc");
        Realm.getDefaultInstance().executeTransaction(r -> r.where(SeriesModel.class).equalTo("name", "Flatmates").findFirst().setSeries_id("999"));
        MobileSeriesInfoActivity screen = info("Flatmates");
        assertEquals(screen.words.getNo_episode(), ShadowToast.getTextOfLatestToast());
        // With no seasons, neither the season picker nor Play may react.
        tap(screen.lyChooseSeason);
        tap(screen.lyPlay);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("season_group"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
