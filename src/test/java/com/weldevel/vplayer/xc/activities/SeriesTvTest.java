package com.weldevel.vplayer.xc.activities;

import static app.home.CatalogControllerTest.clear;
import static app.home.CatalogControllerTest.idleUntil;
import static app.home.CatalogControllerTest.languages;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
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
import com.weldevel.vplayer.xc.model.ResumeModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import app.adapters.EpisodeProgressAdapter;
import app.callbacks.SeriesInfoResponder;
import app.home.CatalogControllerTest;
import io.realm.Realm;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;

import settings.AppSettings;
import settings.AppSettings2;
import standin.MakerServer;
import standin.XtreamServer;
import utils.AppUtils;

/** The TV series screens (grid, info, seasons, episodes) on a playlist loaded from the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTvTest {
    static String provider;
    AppSettings2 prefs;

    @Before
    public void setUp() throws Exception {
        if (provider == null) provider = XtreamServer.start(0);
        clear(EPGChannel.class, MovieModel.class, SeriesModel.class, EpisodeModel.class);
    }

    /** Loads the demo account (type "xc") or its M3U list, as the home's playlist chooser does. */
    void load(String type) throws Exception {
        prefs = new AppSettings2(RuntimeEnvironment.getApplication());
        prefs.prefs.edit().putString("language_model", languages()).putString("device_type", "tv").commit();
        // The same URL serves both loads; only the type decides whether it is read as an account
        // or as an M3U list.
        assertTrue(CatalogControllerTest.load(type, provider + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"));
    }

    /**
     * Idling before the scroll applies pending adapter updates; idling after lays out the scrolled
     * row, so its holder exists.
     */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Joins each row's text with a trailing '|', for example "Season 1|Season 2|".
     */
    static String names(RecyclerView list, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) b.append(((TextView) row(list, i).findViewById(id)).getText()).append('|');
        return b.toString();
    }

    XCSeriesInfoActivity info(String name, String id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XCSeriesInfoActivity.class).putExtra("name", name).putExtra("series_id", id);
        XCSeriesInfoActivity screen = Robolectric.buildActivity(XCSeriesInfoActivity.class, i).setup().get();
        // A toast also ends the wait, so an unknown series reports it instead of hanging until a
        // timeout.
        idleUntil(() -> screen.seasonAdapter.getItemCount() > 0 || ShadowToast.shownToastCount() > 0);
        return screen;
    }

    @Test
    public void homeOpensTheGridThatSortsSearchesAndOpensTheInfo() throws Exception {
        AppUtils.makerServer = MakerServer.start(0);
        prefs = new AppSettings2(RuntimeEnvironment.getApplication());
        prefs.saveAppInfo(new Gson().fromJson("{result:[{id:'1',name:'demo',url:'" + provider + "/get.php?username=demo&password=demo123',type:'xc',"
                + "is_protected:'0'}],expiredDate:'2099-01-01',is_trial:2,parent_synced:1}", AppInfoModel.class));
        load("xc");
        XCHomeActivity home = Robolectric.buildActivity(XCHomeActivity.class).setup().get();
        // Tile 2 of the home menu is Series (Live TV, Movies, Series, ...).
        row(home.homeGrid, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        XCSeriesActivity screen = Robolectric.buildActivity(XCSeriesActivity.class, open).setup().get();
        assertEquals("All(3)", screen.txtCategory.getText().toString());
        row(screen.recyclerCategory, 4).performClick();
        assertEquals("Comedy Series(1)", screen.txtCategory.getText().toString());
        row(screen.recyclerCategory, 1).performClick();
        // Sort choice 3 is stored as the series order and lists the names alphabetically.
        screen.spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cold Case North|Flatmates|Harbor Lights|", names(screen.recyclerSeries, R.id.txt_name));
        assertEquals(3, prefs.getSeriesOrder());
        // The search ignores case: "LIGHT" matches "Harbor Lights".
        screen.etSearch.setText("LIGHT");
        assertEquals("Harbor Lights|", names(screen.recyclerSeries, R.id.txt_name));
        row(screen.recyclerSeries, 0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(XCSeriesInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("series_id"));
        assertEquals("Harbor Lights", next.getStringExtra("name"));
    }

    @Test
    public void infoListsSeasonsAndAnEpisodeClickStartsThePlayer() throws Exception {
        load("xc");
        XCSeriesInfoActivity screen = info("Harbor Lights", "301");
        // The remote: Play has the focus, DOWN goes to the seasons, DOWN to the episodes, UP back.
        assertTrue(screen.playLayout.hasFocus());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(screen.seasonsGrid.hasFocus());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(screen.episodesGrid.hasFocus());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(screen.seasonsGrid.hasFocus());
        assertEquals("Life and crime in a port town.", screen.descriptionText.getText().toString());
        assertEquals("Season 1|Season 2|", names(screen.seasonsGrid, R.id.txt_name));
        assertEquals("Harbor Lights - S01E01 - Arrival|Harbor Lights - S01E02 - Low Tide|Harbor Lights - S01E03 - Fog|", names(screen.episodesGrid, R.id.txt_name));
        row(screen.seasonsGrid, 1).performClick();
        assertEquals("Harbor Lights - S02E01 - Return|Harbor Lights - S02E02 - Storm Warning|", names(screen.episodesGrid, R.id.txt_name));
        row(screen.episodesGrid, 1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(XCSeriesPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Harbor Lights", next.getStringExtra("series_name"));
        assertEquals("Season 2", next.getStringExtra("season_name"));
        assertEquals(1, next.getIntExtra("season_pos", -1));
        assertEquals(1, next.getIntExtra("position", -1));
        // The stored episodes are those of the chosen season, so position 1 is episode 4022.
        assertEquals("4022", prefs.getEpisodes().get(1).getId());
        // The resume point is kept through a reload: the screen opens on that season, and Play goes on there.
        load("xc");
        screen = info("Harbor Lights", "301");
        assertEquals("Harbor Lights - S02E01 - Return|Harbor Lights - S02E02 - Storm Warning|", names(screen.episodesGrid, R.id.txt_name));
        screen.findViewById(R.id.btn_play).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("season_pos", -1));
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void favouriteFromTheGridPersistsAndTheInfoRemovesIt() throws Exception {
        load("xc");
        XCSeriesActivity grid = Robolectric.buildActivity(XCSeriesActivity.class).setup().get();
        assertEquals("Flatmates", ((TextView) row(grid.recyclerSeries, 1).findViewById(R.id.txt_name)).getText().toString());
        row(grid.recyclerSeries, 1).performLongClick();
        assertEquals(View.VISIBLE, row(grid.recyclerSeries, 1).findViewById(R.id.image_fav).getVisibility());
        // A reload of the playlist keeps it: the info screen shows it, and removes it.
        load("xc");
        XCSeriesInfoActivity screen = info("Flatmates", "302");
        assertTrue(screen.isFavorite);
        screen.findViewById(R.id.btn_fav).performClick();
        assertFalse(Realm.getDefaultInstance().where(SeriesModel.class).equalTo("name", "Flatmates").findFirst().isIs_favorite());
    }

    @Test
    public void m3uSeasonsComeFromTheDatabaseWithResumeBars() throws Exception {
        load("m3u");
        // A player kept 40 % of episode 2 under series + season + episode title.
        prefs.saveResumeMovies(Arrays.asList(new ResumeModel("Cold Case NorthSeason 1Cold Case North S01 E02", "", 1000, 40)));
        // An M3U series has no provider id, so its seasons come from the stored episodes.
        XCSeriesInfoActivity screen = info("Cold Case North", "");
        assertEquals("Season 1|Season 2|", names(screen.seasonsGrid, R.id.txt_name));
        assertEquals("Cold Case North S01 E01|Cold Case North S01 E02|", names(screen.episodesGrid, R.id.txt_name));
        assertEquals(View.GONE, row(screen.episodesGrid, 0).findViewById(R.id.seekbar).getVisibility());
        ProgressBar bar = row(screen.episodesGrid, 1).findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void vlcGetsTheEpisodeStreamOrIsOfferedForInstall() throws Exception {
        load("xc");
        // With player type 1, episodes go to VLC (package org.videolan.vlc).
        prefs.prefs.edit().putInt("external_player", 1).commit();
        XCSeriesInfoActivity screen = info("Flatmates", "302");
        // The provider gives this series no trailer (null): the button is hidden.
        assertEquals(View.GONE, screen.trailerLayout.getVisibility());
        screen.findViewById(R.id.btn_play).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Nothing starts until the install question is answered.
        assertNull(shadowOf(screen).getNextStartedActivity());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("org.videolan.vlc"));
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        // Once the package is installed, an episode click hands the stream to VLC directly.
        shadowOf(screen.getPackageManager()).installPackage(vlc);
        row(screen.episodesGrid, 1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("org.videolan.vlc", next.getPackage());
        // The stream URL is provider/series/user/password/episode id.mp4.
        assertEquals(provider + "/series/demo/demo123/4112.mp4", next.getDataString());
        // The URL is requested for real and must answer 200.
        assertEquals(200, ((HttpURLConnection) new URL(next.getDataString()).openConnection()).getResponseCode());
    }

    @Test
    public void unknownSeriesShowsNoEpisode() throws Exception {
        load("xc");
        // The provider knows no series 999, so the info request returns no episodes.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(SeriesModel.class).equalTo("name", "Flatmates").findFirst().setSeries_id("999"));
        XCSeriesInfoActivity screen = info("Flatmates", "999");
        assertEquals(AppSettings.getWordModels(screen).getNo_episode(), ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.seasonAdapter.getItemCount());
        screen.findViewById(R.id.btn_play).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEpisodeWithABadFieldIsSkippedAndARecycledRowDropsTheEarlierPlot() throws Exception {
        load("xc");
        XCSeriesInfoActivity screen = info("Harbor Lights", "301");
        // Episode 4012 carries a plot object instead of text and is dropped, leaving 2 episodes in
        // season 1; 4013, with no info at all, is kept.
        new SeriesInfoResponder(screen, 1).onResponse("{episodes:{'1':[{id:'4011',title:'Arrival',info:{plot:'A new inspector arrives.'}},"
                + "{id:'4012',title:'Low Tide',info:{plot:{}}},{id:'4013',title:'Fog'}],'2':[{id:'4021',title:'Return'}]}}");
        assertEquals("Season 1|Season 2|", names(screen.seasonsGrid, R.id.txt_name));
        assertEquals(2, screen.episodeAdapter.getItemCount());
        EpisodeProgressAdapter.EpisodeViewHolder holder = (EpisodeProgressAdapter.EpisodeViewHolder) screen.episodesGrid.getChildViewHolder(row(screen.episodesGrid, 0));
        assertEquals("A new inspector arrives.", holder.descriptionView.getText().toString());
        // Rebinding the row of Arrival to Fog, which has no plot, must blank the text left from
        // the earlier binding.
        screen.episodeAdapter.onBindViewHolder(holder, 1);
        assertEquals("", holder.descriptionView.getText().toString());
    }
}
