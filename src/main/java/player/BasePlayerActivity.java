package player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.gson.Gson;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.SubTitleUserModel;
import com.weldevel.vplayer.parent.parentmodel.SubtitleModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.data.SubtitleDownloader;
import app.data.SubtitleResponseHandler;
import app.home.CategoryLoader;
import app.ui.browse.ExitDialogFragment;
import base.BaseActivity;
import player.listeners.PlayerTask;
import playLayout.QueryHelper;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;
import utils.PlayerFactory;

/**
 * What the six movie / episode players share (layout activity_vod_player): an ExoPlayer built from
 * utils.PlayerFactory on the StyledPlayerView, the controls (title, seek bar, times, play/pause,
 * rewind/forward, hidden after {@link #HIDE_DELAY} ms), audio and subtitle track choice, the online
 * subtitle search (SubtitleResponseHandler) and download (SubtitleDownloader) with the downloaded
 * file played as a side-loaded subtitle, and the subtitle look from the settings. Each player saves
 * its own progress in {@link #savePosition} when its item is left.
 */
public abstract class BasePlayerActivity extends BaseActivity implements Player.Listener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, SubtitleResponseHandler.Callback, SubtitleDownloader.Listener {

    /**
     * Controls hide 5000 ms (5 s) after the last click or key that restarts the countdown.
     */
    public static final int HIDE_DELAY = 5000;
    /**
     * One rewind or forward press moves 10000 ms, i.e. 10 s.
     */
    public static final int SEEK_STEP = 10000;

    public ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public StyledPlayerView playerView;
    public AppSettings2 preferences;
    /** The UI words of the chosen language. */
    public WordModels words;
    /**
     * Main-thread handler for the hide and progress tasks; onDestroy drops everything still posted
     * on it.
     */
    public Handler handler;
    /** The row last chosen in the online subtitle list. */
    public int subtitleIndex = -1;
    public String title = "";
    /** The stream open in the player. */
    public String streamUrl;
    /** Address of the downloaded subtitle file played with the stream, or null. */
    public String subtitleLink;
    public List<SubtitleModel.DataModel> subtitleModels = new ArrayList<>();
    /** The whole overlay of the controls (ly_control). */
    public View controlsView;
    /** The row of buttons in the overlay (ly_buttons). */
    public View controlsLayout;
    public View loadingView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public TextView titleText;
    public TextView currentTimeText;
    public TextView durationText;
    public Runnable progressTask;
    /** The controls' hide task (PlayerTask.HIDE_CONTROLS; some players keep it under a second name too). */
    public Runnable hideRunnable;
    /** The resume prompt and the position it offers (the players that offer a saved position). */
    public ExitDialogFragment resumeDialog;
    public long resumePosition;
    /** The prompt shown on Back (the phone players). */
    public ExitDialogFragment exitDialog;

    /** Opens the aspect-ratio picker with the player's listener. */
    protected abstract void showAspectRatios();

    /** The subtitle search address of the item playing (SubtitleResponseHandler.searchUrl). */
    protected abstract String subtitleSearchUrl();

    /** Shows the online subtitles found (names: one per subtitle, then the "off" row). */
    protected void showSubtitleList(List<String> names, List<SubtitleModel.DataModel> subtitles) {
    }

    /** The item has played to its end. */
    protected abstract void onPlaybackEnded();

    /** Called with the position (ms) reached when the player leaves the item; ended = played to the end. */
    protected void savePosition(long position, long duration, boolean ended) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        AppUtils.setupActivity(this);
        AppUtils.enterPlayerMode(this);
        preferences = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        handler = new Handler(Looper.getMainLooper());
        playerView = findViewById(R.id.player_view);
        controlsView = findViewById(R.id.ly_control);
        controlsLayout = findViewById(R.id.ly_buttons);
        loadingView = findViewById(R.id.progress_bar);
        playPauseButton = findViewById(R.id.btn_play);
        seekBar = findViewById(R.id.seekBar);
        titleText = findViewById(R.id.txt_name);
        currentTimeText = findViewById(R.id.txt_current_time);
        durationText = findViewById(R.id.txt_end_time);
        int[] buttons = {R.id.btn_back, R.id.btn_previous, R.id.btn_rewind, R.id.btn_play, R.id.btn_forward, R.id.btn_next,
                R.id.btn_episodes, R.id.btn_audio, R.id.btn_subtitle, R.id.btn_subtitle_search, R.id.btn_resolution, R.id.btn_fav};
        for (int id : buttons) {
            // Every id in the array must exist in activity_vod_player, or findViewById returns
            // null and this throws.
            findViewById(id).setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(this);
        // Styles carried in the subtitle file are ignored, so the colours and size from the
        // settings always apply.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // Foreground and background are colour strings from the settings, and Color.parseColor
        // throws on one it cannot read. Window colour 0 is transparent, edge type 0 is none, and a
        // null typeface means the default.
        playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.parseColor(preferences.getSubtitleColor()),
                Color.parseColor(preferences.getSubtitleBackground()), 0, 0, 0, null));
        // Size in sp from the settings, fixed rather than scaled with the view.
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getSubtitleSize());
        hideRunnable = new PlayerTask(this, PlayerTask.HIDE_CONTROLS);
        progressTask = new PlayerTask(this, PlayerTask.PROGRESS);
        // Runs the progress task once now; updateProgress does nothing while the player is still
        // null.
        progressTask.run();
    }

    /** Hides the buttons a player does not offer. */
    public void hideButtons(int... ids) {
        for (int id : ids) {
            // GONE rather than INVISIBLE, so the remaining buttons close the gap. Each id must be
            // in the layout.
            findViewById(id).setVisibility(View.GONE);
        }
    }

    /**
     * Plays url from position (ms), with the downloaded subtitle if there is one. The player is
     * built on first use and kept for the next items.
     */
    public void openStream(String url, long position) {
        // The player and its track selector are built once and reused. releasePlayer sets player
        // to null, so the next call builds a fresh one.
        if (player == null) {
            trackSelector = new DefaultTrackSelector(this);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // The TS flags only affect MPEG-TS streams.
            extractorsFactory.setTsExtractorFlags(PlayerFactory.getExtractorFlags(this));
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this, extractorsFactory);
            mediaSourceFactory.setDataSourceFactory(PlayerFactory.buildDataSourceFactory(this));
            player = new ExoPlayer.Builder(this)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .setRenderersFactory(PlayerFactory.buildRenderersFactory(this, true))
                    .build();
            // Subtitles start switched off when the settings disable them; selectTrack and
            // onResult change this later.
            player.setTrackSelectionParameters(new TrackSelectionParameters.Builder(this)
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !preferences.isSubtitleEnabled()).build());
            player.addListener(this);
            playerView.setPlayer(player);
        }
        streamUrl = url;
        titleText.setText(title);
        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(Uri.parse(url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build());
        // The downloaded file is attached as SubRip and flagged default, so it is picked whenever
        // text tracks are enabled. playEpisode clears subtitleLink, so a new episode does not
        // inherit it.
        if (subtitleLink != null) {
            builder.setSubtitleConfigurations(Collections.singletonList(
                    new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleLink))
                            .setMimeType(MimeTypes.APPLICATION_SUBRIP)
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build()));
        }
        // Replaces whatever item was loaded and starts at position (ms), so a reopen keeps the
        // place.
        player.setMediaItem(builder.build(), position);
        player.prepare();
        player.setPlayWhenReady(true);
        // Stays shown until onPlaybackStateChanged reports a state other than buffering.
        loadingView.setVisibility(View.VISIBLE);
    }

    /** Hands the position reached to savePosition (nothing while the length is not known). */
    public void savePlayerPosition() {
        // The duration is C.TIME_UNSET, a negative value, until the length is known. Saving is
        // skipped then, so savePosition only ever sees a positive duration.
        if (player != null && player.getDuration() > 0) {
            savePosition(player.getCurrentPosition(), player.getDuration(), player.getPlaybackState() == Player.STATE_ENDED);
        }
    }

    /** Saves the position reached and releases the player. */
    public void releasePlayer() {
        if (player != null) {
            // Saved before stop and release, while the position can still be read.
            savePlayerPosition();
            player.stop();
            player.release();
            // Null makes later callbacks skip the player and makes openStream build a new one.
            player = null;
        }
    }

    public void showControls() {
        controlsView.setVisibility(View.VISIBLE);
        startHideTimer();
    }

    public void hideControls() {
        controlsView.setVisibility(View.GONE);
    }

    /** (Re)starts the countdown that hides the controls. */
    public void startHideTimer() {
        // Removing first keeps at most one hide pending, so every call restarts the full 5 s.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    /** Position, length and seek bar of the item playing (PlayerTask.PROGRESS, every second). */
    public void updateProgress() {
        if (player != null) {
            long duration = player.getDuration();
            currentTimeText.setText(AppUtils.formatDuration(player.getCurrentPosition()));
            // While the length is unknown only the current time changes; the end time and seek bar
            // keep their last values.
            if (duration > 0) {
                durationText.setText(AppUtils.formatDuration(duration));
                seekBar.setProgress(AppUtils.getProgressPercent(player.getCurrentPosition(), duration));
            }
        }
    }

    /** The groups of one track type (C.TRACK_TYPE_AUDIO 1, C.TRACK_TYPE_TEXT 3) the item has. */
    public TrackGroupArray trackGroups(int trackType) {
        ArrayList<TrackGroup> groups = new ArrayList<>();
        if (player != null) {
            // Before the item is prepared there are no current tracks, so the result is empty.
            for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
                if (group.getType() == trackType) {
                    groups.add(group.getMediaTrackGroup());
                }
            }
        }
        return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
    }

    /** One row per track of the groups (label, else language, else number), then the "off" row. */
    public List<String> trackNames(TrackGroupArray groups) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.length; i++) {
            TrackGroup group = groups.get(i);
            for (int j = 0; j < group.length; j++) {
                String name = group.getFormat(j).label != null ? group.getFormat(j).label : group.getFormat(j).language;
                // An unnamed track is numbered by its row in the whole list, 1-based: a third
                // track without label or language reads "3".
                names.add(name != null ? name : String.valueOf(names.size() + 1));
            }
        }
        // The "off" row is last, so its index equals the number of tracks.
        names.add(words.getNo());
        return names;
    }

    /**
     * Plays track trackIndex of group groupIndex for the track type; a negative group switches the
     * type off (groups may then be null).
     */
    public void selectTrack(TrackGroupArray groups, int trackType, int groupIndex, int trackIndex) {
        if (player == null) {
            return;
        }
        // Any earlier choice for this type is dropped, so at most one override per type remains.
        TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon().clearOverridesOfType(trackType);
        if (groupIndex < 0) {
            builder.setTrackTypeDisabled(trackType, true);
        } else {
            builder.setTrackTypeDisabled(trackType, false);
            // For the override to match, groups must come from trackGroups on the current item,
            // and trackIndex must be an index inside that group.
            builder.addOverride(new TrackSelectionOverride(groups.get(groupIndex), trackIndex));
        }
        player.setTrackSelectionParameters(builder.build());
    }

    /** ExoPlayer's track dialog for the type; a toast when the item has no such track. */
    public void showTrackDialog(int trackType) {
        // Checked before the dialog is built, so an item without the type gets a message instead
        // of an empty dialog. It also means the player is not null below.
        if (trackGroups(trackType).length == 0) {
            if (trackType == C.TRACK_TYPE_AUDIO) {
                Toast.makeText(this, words.getNo_audio(), Toast.LENGTH_SHORT).show();
            } else {
                QueryHelper.showMessage(words, this, Toast.LENGTH_LONG);
            }
            return;
        }
        String dialogTitle = trackType == C.TRACK_TYPE_AUDIO ? words.getAudio_track() : words.getSubtitle();
        TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, dialogTitle, player, trackType);
        // Only subtitles get an "off" option; audio cannot be switched off from this dialog.
        builder.setShowDisableOption(trackType == C.TRACK_TYPE_TEXT);
        Dialog dialog = builder.build();
        dialog.setOnDismissListener(trackDialogDismissListener(dialog, trackType));
        dialog.show();
    }

    /** What the track dialog does when closed (the phone players restore their window flags). */
    protected DialogInterface.OnDismissListener trackDialogDismissListener(Dialog dialog, int trackType) {
        return null;
    }

    /** The embedded subtitle tracks; players with their own list override it. */
    public void showSubtitleTracks() {
        showTrackDialog(C.TRACK_TYPE_TEXT);
    }

    /** Asks the subtitle service for the subtitles of the item playing. */
    public void searchSubtitles() {
        SubTitleUserModel login = preferences.getSubtitleLogin();
        SubtitleResponseHandler search = new SubtitleResponseHandler(this);
        search.callback = this;
        // The key is trimmed of surrounding blanks. Without a stored login the token is null.
        search.search(subtitleSearchUrl(), CategoryLoader.subtitleClient, CategoryLoader.subtitleKey.trim(),
                login != null ? login.getToken() : null);
    }

    /** The search reply: the subtitles found are offered, "no information" when there are none. */
    @Override
    public void deliver(JSONObject response, int requestCode) {
        // A reply can arrive after the activity is gone; nothing is shown then.
        if (isDestroyed()) {
            return;
        }
        // Each reply replaces the previous list, so row i of the list shown is subtitleModels
        // entry i.
        subtitleModels = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (response != null) {
            // The Gson model supplies the entries and the raw "data" array supplies their names;
            // both are read by the same index.
            SubtitleModel model = new Gson().fromJson(response.toString(), SubtitleModel.class);
            JSONArray data = response.optJSONArray("data");
            if (model.getData() != null) {
                for (int i = 0; i < model.getData().size(); i++) {
                    JSONObject attributes = data.optJSONObject(i).optJSONObject("attributes");
                    subtitleModels.add(model.getData().get(i));
                    // A row reads "language - release", or its 1-based number when the entry has
                    // no attributes.
                    names.add(attributes == null ? String.valueOf(i + 1)
                            : attributes.optString("language") + " - " + attributes.optString("release"));
                }
            }
        }
        // A null reply, a missing "data" and an empty one all end here with the message and no
        // list.
        if (subtitleModels.isEmpty()) {
            QueryHelper.showMessage(words, this, Toast.LENGTH_LONG);
            return;
        }
        // The "off" row goes last, at index subtitleModels.size().
        names.add(words.getNo());
        showSubtitleList(names, subtitleModels);
    }

    /** The download reply: its file is played with the stream from the same position. */
    @Override
    public void onResult(JSONObject result) {
        if (isDestroyed()) {
            return;
        }
        // A null result counts as an empty link.
        String link = result != null ? result.optString("link") : "";
        // Without an open stream there is nothing to attach the subtitle to.
        if (link.isEmpty() || streamUrl == null) {
            QueryHelper.showMessage(words, this, Toast.LENGTH_LONG);
            return;
        }
        subtitleLink = link;
        // Read before openStream replaces the item; 0 when there is no player.
        long position = player != null ? player.getCurrentPosition() : 0L;
        if (player != null) {
            // Text overrides are cleared and text is enabled, so the new default subtitle is
            // selected even if subtitles were switched off.
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                    .clearOverridesOfType(C.TRACK_TYPE_TEXT).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).build());
        }
        // Reloading the same stream is how the subtitle configuration gets added; playback goes on
        // from the position read above.
        openStream(streamUrl, position);
        playerView.getSubtitleView().setVisibility(View.VISIBLE);
    }

    /** A two-button prompt (exit, resume, end of item) with the player's callback. */
    public ExitDialogFragment showPrompt(String promptTitle, String message, String ok, String cancel,
                                         ExitDialogFragment.AnswerListener callback, String tag) {
        ExitDialogFragment dialog = ExitDialogFragment.newInstance(promptTitle, message, ok, cancel, AppSettings.isTvDevice(this));
        dialog.listener = callback;
        dialog.show(getSupportFragmentManager(), tag);
        return dialog;
    }

    /** The "stop playback?" prompt (Back, end of a movie) with the player's callback. */
    public ExitDialogFragment showStopPrompt(ExitDialogFragment.AnswerListener callback, String tag) {
        return showPrompt(words.getStop_playback(), words.getPlayback_description(), words.getStr_yes(),
                words.getNo(), callback, tag);
    }

    /**
     * Plays url from the start with the controls shown or, when there is a resumePosition, hides the
     * controls and first offers it (resume / start over) with the player's callback.
     */
    public void startOrOfferResume(String url, ExitDialogFragment.AnswerListener callback) {
        // Only a positive position is offered; 0 plays from the start.
        if (resumePosition > 0) {
            // Nothing is opened in this branch; the callback must start playback from the answer.
            hideControls();
            resumeDialog = showPrompt(title, AppUtils.formatDuration(resumePosition), words.getPlay(),
                    words.getStr_restart(), callback, "fragment_resume");
        } else {
            openStream(url, 0L);
            showControls();
        }
    }

    public void togglePlayback() {
        if (player != null) {
            // Flips the play intent rather than isPlaying, so a press while buffering still
            // pauses.
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
    }

    public void seekBy(long offset) {
        if (player != null) {
            // Clamped at 0: rewinding 10 s at 4 s lands at 0, not at -6 s.
            player.seekTo(Math.max(0L, player.getCurrentPosition() + offset));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            // Returns before startHideTimer, as Back may be leaving the screen.
            onBackPressed();
            return;
        } else if (id == R.id.btn_play) {
            togglePlayback();
        } else if (id == R.id.btn_rewind) {
            seekBy(-SEEK_STEP);
        } else if (id == R.id.btn_forward) {
            seekBy(SEEK_STEP);
        } else if (id == R.id.btn_audio) {
            showTrackDialog(C.TRACK_TYPE_AUDIO);
        } else if (id == R.id.btn_subtitle) {
            showSubtitleTracks();
        } else if (id == R.id.btn_subtitle_search) {
            searchSubtitles();
        } else if (id == R.id.btn_resolution) {
            showAspectRatios();
        }
        // Every other click, including ids not handled here, restarts the hide countdown.
        startHideTimer();
    }

    /** The first key while the controls are hidden only shows them. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the controls are hidden, any key but Back only reveals them and is consumed, so it
        // does not also act. Focus then goes to play/pause.
        if (keyCode != KeyEvent.KEYCODE_BACK && controlsView.getVisibility() != View.VISIBLE) {
            showControls();
            playPauseButton.requestFocus();
            return true;
        }
        // With the controls shown, each key restarts the countdown and then gets the default
        // handling.
        if (controlsView.getVisibility() == View.VISIBLE) {
            startHideTimer();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // The loading view is visible only while buffering; ready, ended and idle all hide it.
        loadingView.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        if (state == Player.STATE_ENDED) {
            // Called on each change into the ended state.
            onPlaybackEnded();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // The icon follows whether media is actually playing, so it shows "play" while buffering.
        playPauseButton.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        loadingView.setVisibility(View.GONE);
        // Only the error's code name is shown; the player is kept.
        Toast.makeText(this, error.getErrorCodeName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only the user's drags seek. setProgress from updateProgress arrives with fromUser false
        // and must not seek.
        if (fromUser && player != null && player.getDuration() > 0) {
            player.seekTo(AppUtils.getSeekPosition(progress, player.getDuration()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, as onDestroy is not always reached. The player is paused but kept.
        savePlayerPosition();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        playerView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releasing first saves the position while the views still exist; the pending hide and
        // progress tasks are dropped after.
        releasePlayer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
