/*
 * Lists saved playlists, lets the user pick one and switches the app to it. The Select button
 * saves the chosen position and reads the selected entry back through AppSettings. It then
 * classifies the entry as portal, XC or M3U, saves that type and starts the matching load from
 * CatalogController. That load reports back through onCheckResult, which opens the home screen for
 * the saved type on success or shows a toast on failure. The add button opens
 * MobileAddPlaylistActivity; when that screen returns with data, the list is reloaded from
 * settings.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import app.home.CatalogController;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.ActionDispatcher;
import adapters.PlaylistAdapter;

import settings.AppSettings;
import settings.AppSettings2;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.stalker.activities.StalkerHomeActivity;

import utils.AppUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MobileChangePlaylistActivity extends CatalogController implements View.OnTouchListener {

    public ImageButton backButton, addButton;
    public TextView nameText, selectText;
    public ConstraintLayout selectLayout;
    public RecyclerView playlistsRecycler;
    public PlaylistAdapter playlistsAdapter;
    public AppSettings2 settings;
    public WordModels words = new WordModels();
    public AppInfoModel appInfo;
    /**
     * Starts from the saved "playlist_position" preference, or 0 when it is absent.
     */
    public int selectedPosition = 0;
    public String selectedPortal;
    public AppInfoModel.UrlModel selectedPlaylist;
    public List<AppInfoModel.UrlModel> playlists;
    public GifImageView loadingGif;
    public View hoverView;

    /**
     * Registered in a field initializer, which meets the Activity Result API rule that launchers
     * be registered before the activity is started.
     */
    public ActivityResultLauncher<Intent> playlistLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only an OK result that carries an Intent triggers a reload; the adapter then gets
            // the fresh list from settings and is refreshed.
            if (result.getResultCode() == RESULT_OK) {
                if (result.getData() != null) {
                    appInfo = settings.getAppInfo();
                    playlists = appInfo.getResult();
                    playlistsAdapter.items = playlists;
                    playlistsAdapter.refresh();
                }
            }
        }
    });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.isTablet(MobileChangePlaylistActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_mobile_change_playlist);
        AppUtils.setupActivity(MobileChangePlaylistActivity.this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(MobileChangePlaylistActivity.this);
        addButton = findViewById(R.id.btn_add);
        backButton = findViewById(R.id.btn_back);
        playlistsRecycler = findViewById(R.id.recycler_playlists);
        selectLayout = findViewById(R.id.ly_select);
        selectText = findViewById(R.id.str_select);
        nameText = findViewById(R.id.txt_name);
        loadingGif = findViewById(R.id.image_gif);
        // The loading animation and the press highlight start hidden.
        loadingGif.setVisibility(View.GONE);
        hoverView = findViewById(R.id.view_hover);
        hoverView.setVisibility(View.GONE);

        addButton.setOnTouchListener(this);
        backButton.setOnTouchListener(this);
        selectLayout.setOnTouchListener(this);

        nameText.setText(words.getChange_playlist());
        selectText.setText(words.getSelect());

        appInfo = settings.getAppInfo();
        playlists = appInfo.getResult();
        selectedPosition = settings.prefs.getInt("playlist_position", 0);
        playlistsAdapter = new PlaylistAdapter(MobileChangePlaylistActivity.this, playlists, selectedPosition, new ActionDispatcher(this, 23));
        playlistsRecycler.setLayoutManager(new LinearLayoutManager(MobileChangePlaylistActivity.this));
        playlistsRecycler.setHasFixedSize(true);
        playlistsRecycler.setAdapter(playlistsAdapter);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_add:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    addButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                // Returning true on the down event keeps the later up or cancel events coming to
                // this listener. The up event opens the add screen through playlistLauncher so
                // that its result can refresh the list.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    addButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    addButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    Intent intent = new Intent(MobileChangePlaylistActivity.this, MobileAddPlaylistActivity.class);
                    playlistLauncher.launch(intent);
                }
                break;

            case R.id.btn_back:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    finish();
                }
                break;

            case R.id.ly_select:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    hoverView.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hoverView.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    hoverView.setVisibility(View.GONE);
                    // The position is saved first and then read back through
                    // AppSettings.getPlaylistIndex, which supplies the index used below. The
                    // loading animation stays visible until onCheckResult hides it.
                    settings.setSelectedPosition(selectedPosition);
                    loadingGif.setVisibility(View.VISIBLE);
                    selectedPosition = AppSettings.getPlaylistIndex(MobileChangePlaylistActivity.this);
                    // Nothing is loaded when the app info or its result list is missing or empty.
                    if (appInfo != null && appInfo.getResult() != null && appInfo.getResult().size() > 0) {
                        selectedPlaylist = appInfo.getResult().get(selectedPosition);
                        // The checks run in order. A "portal" type wins regardless of the URL.
                        // Otherwise, a URL containing the text "username" is treated as XC with
                        // embedded credentials, then a URL that AppSettings.isXcUrl accepts is
                        // treated as an XC host, and anything else is treated as M3U.
                        if (selectedPlaylist.getType().equalsIgnoreCase("portal")) {
                            settings.setPlaylistType("portal");
                            // The portal address is trimmed and normalized before it is saved. The
                            // load URL is built from it with the device MAC appended.
                            selectedPortal = AppUtils.normalizePortalUrl(AppUtils.trimUrl(selectedPlaylist.getUrl()));
                            settings.setPortalUrl(selectedPortal);
                            String loadUrl = AppUtils.buildLoadUrl(selectedPortal + settings.getMacAddress());
                            loadPortal(loadUrl, settings.getMacAddress());
                        } else if (selectedPlaylist.getUrl().contains("username")) {
                            settings.setPlaylistType("xc");
                            loadXcFromUrl(selectedPlaylist.getUrl(), words);
                        } else if (AppSettings.isXcUrl(selectedPlaylist.getUrl())) {
                            settings.setPlaylistType("xc");
                            loadXcFromHost(selectedPlaylist.getUrl(), words);
                        } else {
                            settings.setPlaylistType("m3u");
                            loadM3u(selectedPlaylist.getUrl(), words);
                        }
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public final void onCheckResult(boolean result) {
        if (result) {
            loadingGif.setVisibility(View.GONE);
            // The login time is stored in whole seconds; for example, 5,999 ms is stored as 5.
            settings.setLastLoginTime(System.currentTimeMillis() / 1000L);
            // Both "portal" and "stalker" types open StalkerHomeActivity, and every other type
            // opens MobileHomeActivity. finish removes this screen so that Back does not return to
            // the picker.
            Intent intent = settings.getPlaylistType().equalsIgnoreCase("portal") ||
                    settings.getPlaylistType().equalsIgnoreCase("stalker") ?
                    new Intent(this, StalkerHomeActivity.class) :
                    new Intent(this, MobileHomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            loadingGif.setVisibility(View.GONE);
            Toast.makeText(this, "" + words.getPlaylist_is_not_working(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Phones are locked to portrait on every resume; tablets are not.
        if (AppSettings.isTablet(this)) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
