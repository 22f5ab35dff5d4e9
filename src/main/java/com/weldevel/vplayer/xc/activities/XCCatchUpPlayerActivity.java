package com.weldevel.vplayer.xc.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import java.util.ArrayList;
import java.util.List;

import app.ui.listeners.PlayerMenuClickListener;
import base.BaseActivity;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;
import utils.PlayerFactory;

/**
 * Plays one archived programme: extras "epg_model" (the programme list, Gson JSON), "position"
 * (the programme in it) and "stream_id" (the channel). The address is the provider's timeshift
 * URL for the programme's start and length (CatchUpEpg.getUrl) in the live stream format of the
 * settings. A tap shows the controls (PlayerMenuClickListener kind 11), which hide after a few
 * seconds; previous / next play the neighbouring archived programmes.
 */
public class XCCatchUpPlayerActivity extends BaseActivity implements View.OnClickListener, Player.Listener {

    /**
     * Controls hide this many milliseconds after the last tap, key or programme change.
     */
    public static final long HIDE_DELAY_MS = 5000L;

    public StyledPlayerView playerView;
    public View controlsView;
    public View clickView;
    public TextView titleText, timeText;
    public ImageButton previousButton, playButton, nextButton;
    public ExoPlayer player;
    public AppSettings2 settings;
    public WordModels words = new WordModels();
    public List<CatchUpEpg> programs = new ArrayList<>();
    public int position;
    public String streamId;
    public String streamUrl;
    /**
     * Bound to the main looper, so hideRunnable changes the controls' visibility on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            controlsView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xccatch_up_player);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);

        playerView = findViewById(R.id.player_view);
        controlsView = findViewById(R.id.ly_control);
        clickView = findViewById(R.id.view_click);
        titleText = findViewById(R.id.txt_name);
        timeText = findViewById(R.id.txt_time);
        previousButton = findViewById(R.id.btn_previous);
        playButton = findViewById(R.id.btn_play);
        nextButton = findViewById(R.id.btn_next);

        // Gson gives null for a missing extra. The list then stays empty, and the range check
        // below closes the screen.
        List<CatchUpEpg> list = new Gson().fromJson(getIntent().getStringExtra("epg_model"), new TypeToken<List<CatchUpEpg>>() {}.getType());
        if (list != null) {
            programs = list;
        }
        position = getIntent().getIntExtra("position", 0);
        // Read as Object so that either an int or a string extra is accepted. With no extras at
        // all, String.valueOf gives "null".
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("stream_id");
        streamId = String.valueOf(id);

        clickView.setOnClickListener(new PlayerMenuClickListener(this, 11));
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // An out-of-range position, including the default 0 on an empty list, ends with a toast
        // and finish. Without this check, programs.get would throw.
        if (position >= 0 && position < programs.size()) {
            playProgram(position);
        } else {
            Toast.makeText(this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** Plays programs[index] from its start and shows its title and times. */
    public final void playProgram(int index) {
        // Set first, so that playNeighbour steps from the programme now playing.
        position = index;
        CatchUpEpg epg = programs.get(index);
        titleText.setText(AppUtils.decodeText(epg.getTitle()));
        String format = AppSettings.getTimeFormat(this);
        timeText.setText(AppUtils.formatTime(format, AppUtils.parseDate(epg.getStart()).getTime()) + " ~ " + AppUtils.formatTime(format, AppUtils.parseDate(epg.getEnd()).getTime()));
        streamUrl = epg.getUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), streamId, settings.getStreamFormat());
        playStream(streamUrl);
        controlsView.setVisibility(View.VISIBLE);
        startHideTimer();
    }

    public final void playStream(String url) {
        // Every programme gets a new player. The old one is released first, so two never play at
        // once.
        releasePlayer();
        Uri uri = Uri.parse(url);
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(uri)
                .setMimeType(Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(uri)))
                .build();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.setTsExtractorFlags(PlayerFactory.getExtractorFlags(this));
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this, extractorsFactory);
        mediaSourceFactory.setDataSourceFactory(PlayerFactory.buildDataSourceFactory(this));
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(mediaSourceFactory)
                .setRenderersFactory(PlayerFactory.buildRenderersFactory(this, true))
                .build();
        player.addListener(this);
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
        // Matches playWhenReady = true just above.
        playButton.setImageResource(R.drawable.ic_pause);
    }

    public final void releasePlayer() {
        if (player != null) {
            // The listener is removed before release, so this activity gets no callbacks from a
            // released player.
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    public final void startHideTimer() {
        // Removing first keeps at most one pending hide. Every call restarts the full
        // HIDE_DELAY_MS.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    /** The nearest archived programme before (step -1) or after (step 1) the one playing. */
    public final void playNeighbour(int step) {
        // Programmes whose has_archive is not 1 are skipped. The loop stops at either end of the
        // list.
        for (int i = position + step; i >= 0 && i < programs.size(); i += step) {
            if (programs.get(i).getHas_archive() == 1) {
                playProgram(i);
                return;
            }
        }
        // With no archived programme in that direction, the current one keeps playing and only the
        // hide timer restarts.
        startHideTimer();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_previous) {
            playNeighbour(-1);
        } else if (id == R.id.btn_next) {
            playNeighbour(1);
        } else if (id == R.id.btn_play && player != null) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
            // The icon is read back from the player after the toggle, so it always shows the real
            // state.
            playButton.setImageResource(player.getPlayWhenReady() ? R.drawable.ic_pause : R.drawable.ic_play);
            startHideTimer();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Toast.makeText(this, words.getNo_information(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is excluded, so it still leaves the screen while the controls are hidden.
        if (event.getAction() == KeyEvent.ACTION_DOWN && controlsView.getVisibility() == View.GONE
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            // The first key only brings the controls back.
            controlsView.setVisibility(View.VISIBLE);
            playButton.requestFocus();
            startHideTimer();
            return true;
        }
        // Any other key press keeps the visible controls up for another full delay.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            startHideTimer();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only pauses here. The player is kept, and it is released in onDestroy.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The pending hide is dropped so it cannot run after the activity is gone.
        handler.removeCallbacks(hideRunnable);
        releasePlayer();
        super.onDestroy();
    }
}
