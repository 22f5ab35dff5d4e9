package com.weldevel.vplayer.xc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;
import app.home.CatalogController;
import app.ui.lists.PortalAdapter;
import app.ui.browse.ExitDialogFragment;
import pl.droidsonroids.gif.GifImageView;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;

/**
 * TV playlist chooser: lists the playlists of the stored app info (PortalAdapter rows). A click
 * (CallbackDispatcher kind 13) loads the playlist through CatalogController and opens the home;
 * picking the playlist that is already loaded (opened from the home with "is_home") goes straight
 * back home. A playlist that fails to load is reported in a dialog and the list stays.
 */
public class XCChangePlaylistActivity extends CatalogController {

    public AppSettings2 settings;
    /** The UI words; the loaders take them for their messages. */
    public WordModels words = new WordModels();
    public AppInfoModel appInfo;
    public List<AppInfoModel.UrlModel> playlists = new ArrayList<>();
    public PortalAdapter adapter;
    public LiveVerticalGridView playlistGrid;
    public TextView titleText;
    public TextView descriptionText;
    public GifImageView progressBar;
    /** True while the playlist at selectedIndex is the one loaded in the local database. */
    public boolean playlistLoaded = false;
    /** The playlist picked last (and saved as the current one once it loads). */
    public int selectedIndex = 0;
    /** The row that has focus. */
    public int focusedIndex = 0;
    /** The playlist whose failed load is being reported; -1 = none. */
    public int pendingIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcchange_playlist);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        titleText = findViewById(R.id.txt_name);
        descriptionText = findViewById(R.id.txt_description);
        playlistGrid = findViewById(R.id.recycler_playlists);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        titleText.setText(words.getChange_playlist());

        appInfo = settings.getAppInfo();
        if (appInfo != null && appInfo.getResult() != null) {
            playlists = appInfo.getResult();
        }
        selectedIndex = AppSettings.getPlaylistIndex(this);
        // An index past the end of the list, including any index on an empty list, falls back to
        // the first playlist.
        if (selectedIndex >= playlists.size()) {
            selectedIndex = 0;
        }
        // Opened from the home: the current playlist is loaded already and is marked connected.
        playlistLoaded = getIntent().getBooleanExtra("is_home", false);
        focusedIndex = selectedIndex;

        if (playlists.isEmpty()) {
            descriptionText.setText(words.getNo_playlist_description());
            descriptionText.setVisibility(View.VISIBLE);
        }
        // A row is marked only when the playlist is known to be loaded. -1 marks none.
        adapter = new PortalAdapter(playlists, this, playlistLoaded ? selectedIndex : -1, new CallbackDispatcher(this, 13));
        playlistGrid.setNumColumns(1);
        playlistGrid.setLoop(false);
        playlistGrid.setAdapter(adapter);
        playlistGrid.setSelectedPosition(selectedIndex);
        playlistGrid.requestFocus();
    }

    /** A full Xtream Codes URL (get.php?username=…&password=…). */
    public final void loginWithXtreamUrl(String url, WordModels words) {
        // Each login path records selectedIndex before the load starts. The same applies to the
        // two methods below.
        settings.setSelectedPosition(selectedIndex);
        loadXcFromUrl(url, words);
    }

    /** An Xtream Codes host given without the credentials in the query. */
    public final void loginWithXtreamHost(String url, WordModels words) {
        settings.setSelectedPosition(selectedIndex);
        loadXcFromHost(url, words);
    }

    public final void loadM3uPlaylist(String url, WordModels words) {
        settings.setSelectedPosition(selectedIndex);
        loadM3u(url, words);
    }

    @Override
    public void onPlaylistChecked(boolean isValid) {
        progressBar.setVisibility(View.GONE);
        if (isValid) {
            playlistLoaded = true;
            pendingIndex = -1;
            // Stored in seconds, not milliseconds.
            settings.setLastLoginTime(System.currentTimeMillis() / 1000);
            String type = settings.getPlaylistType();
            // "portal" and "stalker" (any case) open the Stalker home. Every other type opens the
            // XC home on a TV device and the mobile home otherwise.
            Class<?> home = type.equalsIgnoreCase("portal") || type.equalsIgnoreCase("stalker")
                    ? com.weldevel.vplayer.stalker.activities.StalkerHomeActivity.class
                    : (AppSettings.isTvDevice(this) ? XCHomeActivity.class : com.weldevel.vplayer.xc.mobile.activities.MobileHomeActivity.class);
            startActivity(new Intent(this, home));
            // Finished so that Back from the home does not return to the chooser.
            finish();
        } else {
            playlistLoaded = false;
            pendingIndex = selectedIndex;
            // Removes the connected mark from every row, since no playlist is now loaded.
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            // The failure is reported in the retry dialog; its OK (ActionDispatcher kind 13) only
            // clears pendingIndex, the user then picks again.
            if (getSupportFragmentManager().findFragmentByTag("no_connection") == null) {
                ExitDialogFragment dialog = ExitDialogFragment.newInstance(this, words.getPlaylist_is_not_working());
                dialog.listener = new ActionDispatcher(this, 13);
                dialog.show(getSupportFragmentManager(), "no_connection");
            }
        }
    }
}
