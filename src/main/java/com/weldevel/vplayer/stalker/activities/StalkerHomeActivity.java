package com.weldevel.vplayer.stalker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;
import com.weldevel.vplayer.xc.activities.XCChangePlaylistActivity;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileChangePlaylistActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapters.HomeChannelAdapter;
import app.data.ChannelRepository;
import app.home.CatalogController;
import app.home.CategoryLoader;
import app.ui.browse.ExitDialogFragment;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import pl.droidsonroids.gif.GifImageView;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;

/**
 * Home of a MAC portal (Stalker) playlist, TV and mobile. The portal gives live TV only: its
 * channels (all genres) fill a 3-column grid (HomeChannelAdapter, which resolves the portal's logos);
 * a channel opens the live screen on it, in the "All" category. The header changes playlist,
 * reloads the portal (CatalogController.loadPortal) or exits; Back asks to exit, as on the XC home.
 */
public class StalkerHomeActivity extends CatalogController implements View.OnClickListener {

    public AppSettings2 settings;
    public List<EPGChannel> channels = new ArrayList<>();
    public ArrayList categories = new ArrayList();
    /** Position of the "All" category in the live categories: the live screen opens there. */
    public int allCategoryIndex = 0;
    public HomeChannelAdapter channelAdapter;
    public LiveVerticalGridView channelGrid;
    public TextView titleText;
    public TextView timeText;
    public TextView emptyText;
    public ImageButton playlistButton;
    public ImageButton reloadButton;
    public ImageButton exitButton;
    public GifImageView progressBar;
    public Handler handler = new Handler();

    /** Favourites and recent channels may change in the live screen: the grid is read again on return. */
    public ActivityResultLauncher<Intent> liveLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> loadChannels());

    // Refreshes the clock every 10 seconds
    public Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            // The format is read on every tick, so a changed time-format setting shows within 10
            // seconds.
            timeText.setText(new SimpleDateFormat(AppSettings.getTimeFormat(StalkerHomeActivity.this)).format(new Date()));
            // It re-posts itself with no end; onDestroy removes it so the handler stops touching
            // timeText.
            handler.postDelayed(this, 10_000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stalker_home);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        titleText = findViewById(R.id.txt_name);
        timeText = findViewById(R.id.txt_time);
        emptyText = findViewById(R.id.txt_description);
        channelGrid = findViewById(R.id.recycler_channels);
        playlistButton = findViewById(R.id.btn_playlist);
        reloadButton = findViewById(R.id.btn_reload);
        exitButton = findViewById(R.id.btn_exit);
        progressBar = findViewById(R.id.progress_bar);
        // Hidden until a reload starts; onPlaylistReloaded hides it again on both outcomes.
        progressBar.setVisibility(View.GONE);
        playlistButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        titleText.setText(words.getLive_tv());
        emptyText.setText(words.getNo_channels());

        channelAdapter = new HomeChannelAdapter(this, channels, new Function3<EPGChannel, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(EPGChannel channel, Integer position, Boolean clicked) {
                if (clicked) {
                    openLive(position);
                }
                return null;
            }
        });
        // The same 3-column channel grid as the XC home's favourites: leanback on TV, a plain grid
        // layout on phones.
        if (AppSettings.isTvDevice(this)) {
            channelGrid.setNumColumns(3);
            // Loop off: moving past the first or last row follows leanback instead of wrapping
            // round.
            channelGrid.setLoop(false);
        } else {
            channelGrid.setLayoutManager(new GridLayoutManager(this, 3));
        }
        channelGrid.setAdapter(channelAdapter);
        // This must follow the adapter's creation, because loadChannels notifies channelAdapter.
        loadChannels();
        handler.post(clockTicker);
    }

    /** Reads the portal's channels (every genre) from the local database into the grid. */
    public final void loadChannels() {
        CategoryLoader.loadLiveCategories(settings.getHiddenLiveCategoryIds(), this);
        categories = PurpleApp.liveCategories;
        // Reset on every load, so a list without "all_id" falls back to 0 rather than keeping an
        // old index.
        allCategoryIndex = 0;
        for (int i = 0; i < categories.size(); i++) {
            // Ids are compared ignoring case, and only the first match counts.
            if (((CategoryModel) categories.get(i)).getId().equalsIgnoreCase("all_id")) {
                allCategoryIndex = i;
                break;
            }
        }
        // A fresh copy, so the grid's list is not the repository's own; the last flag is true for
        // every playlist type but "xc".
        channels = new ArrayList<>(ChannelRepository.getInstance().getChannels(new CategoryModel("all_id", "All"), "",
                !settings.getPlaylistType().equalsIgnoreCase("xc")));
        // The adapter holds its own reference, so it is given the new list before being notified.
        channelAdapter.channels = channels;
        channelAdapter.notifyDataSetChanged();
        emptyText.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        // Focus returns to the grid after each load, including on return from the live screen and
        // after a reload.
        channelGrid.requestFocus();
    }

    /** The live screen (TV or phone) on the "All" category at this channel. */
    public final void openLive(int position) {
        Intent intent = new Intent(this, AppSettings.isTvDevice(this) ? XCLiveActivity.class : XCMobileLiveActivity.class);
        intent.putExtra("category_pos", allCategoryIndex);
        // The position is an index into the "All" channel list, which is why the live screen opens
        // on allCategoryIndex.
        intent.putExtra("channel_pos", position);
        liveLauncher.launch(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_playlist: {
                Intent intent = new Intent(this, AppSettings.isTvDevice(this) ? XCChangePlaylistActivity.class : MobileChangePlaylistActivity.class);
                // This home finishes after starting the playlist screen, so it is not left behind
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_home", true);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.btn_reload: {
                progressBar.setVisibility(View.VISIBLE);
                settings.setLastUpdate(0L);
                String mac = settings.getMacAddress();
                loadPortal(AppUtils.buildLoadUrl(settings.getServerUrl() + "/" + mac), mac);
                break;
            }
            case R.id.btn_exit:
                confirmExit();
                break;
        }
    }

    @Override
    public void onPlaylistReloaded(boolean ok) {
        // Hidden on both outcomes; a failed reload sends the user to the playlist screen and
        // closes this home.
        progressBar.setVisibility(View.GONE);
        if (ok) {
            Toast.makeText(this, words.getPlaylist_reloaded_successfully() + "", Toast.LENGTH_SHORT).show();
            loadChannels();
        } else {
            Toast.makeText(this, words.getPlaylist_is_not_working() + "", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, AppSettings.isTvDevice(this) ? XCChangePlaylistActivity.class : MobileChangePlaylistActivity.class));
            finish();
        }
    }

    public final void confirmExit() {
        // At most one "fragment_exit" dialog exists; a repeated exit press while it is shown does
        // nothing.
        if (getSupportFragmentManager().findFragmentByTag("fragment_exit") != null) {
            return;
        }
        ExitDialogFragment dialog = ExitDialogFragment.newInstance(words.getExit(), words.getExit_description(),
                words.getStr_yes(), words.getNo(), AppSettings.isTvDevice(this));
        dialog.listener = new ExitDialogFragment.AnswerListener() {
            @Override
            public void onConfirm() {
                // finishAffinity closes every activity of the task, then System.exit ends the
                // process.
                finishAffinity();
                System.exit(0);
            }

            @Override
            public void onCancel() {
            }
        };
        dialog.show(getSupportFragmentManager(), "fragment_exit");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is taken on key down and turned into the exit question instead of closing the home.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        // The ticker is stopped before the activity goes, so nothing posts to timeText afterwards.
        handler.removeCallbacks(clockTicker);
        super.onDestroy();
    }
}
