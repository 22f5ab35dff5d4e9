package com.weldevel.vplayer.xc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.SubtitleModel;

import java.util.List;

import app.callbacks.MoviePlaybackCallback;
import app.callbacks.MoviePlayerSelectListener;
import app.callbacks.PlayerFinishCallback;
import app.data.ChannelRepository;
import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;
import app.home.SubtitleSelectListener;
import app.ui.browse.AudioTrackFragment;
import app.ui.browse.OptionListDialog;
import app.ui.listeners.DialogActionClickListener;
import ime.bridge.EventDispatcher;
import player.MoviePlayerActivity;
import player.listeners.PlayerTask;
import playLayout.QueryHelper;
import utils.AppUtils;

/**
 * The TV built-in movie player (started with "name", "stream_id", "description", "category_name",
 * "tmdb_id"). A saved position is offered first (resume or start over); leaving saves the position
 * as the movie's resume point, the end clears it. Buttons: play/pause, rewind/forward, audio,
 * subtitle tracks, online subtitles, aspect ratio (its name shows for two seconds), favourite.
 */
public class XCMoviePlayerActivity extends MoviePlayerActivity {

    public AspectRatioFrameLayout aspectRatioLayout;
    public TextView aspectRatioLabel;
    public int labelCountdown;
    public Runnable hideLabelRunnable;
    /** The row last chosen in the embedded subtitle list. */
    public int selectedIndex = -1;
    /** The row last chosen in the online subtitle list. */
    public int onlineSubtitleIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aspectRatioLayout = findViewById(R.id.video_surface_frame);
        aspectRatioLabel = findViewById(R.id.txt_resolution);
        hideLabelRunnable = new PlayerTask(this, 10);
        findViewById(R.id.view_click).setOnClickListener(new DialogActionClickListener(this, 12));
        tmdbId = getIntent().getStringExtra("tmdb_id");
        // If the movie cannot be loaded, nothing further is set up.
        if (!loadMovie(getIntent().getStringExtra("stream_id"))) {
            return;
        }
        showFavorite();
        String url = movieUrl(movie);
        // A saved point above zero opens the resume or restart prompt, and its callback opens the
        // stream. Otherwise playback starts at 0 straight away.
        if (resumePosition > 0) {
            resumeDialog = showPrompt(movieName, AppUtils.formatDuration(resumePosition), words.getPlay(),
                    words.getStr_restart(), new MoviePlaybackCallback(this, url), "fragment_resume");
        } else {
            openStream(url, 0L);
            // Controls and focus are set here only on the direct start. The prompt's callback
            // handles the other path.
            onPlaybackReady();
        }
    }

    /** Playback has been started: the controls show for a while, focus on play/pause. */
    public void onPlaybackReady() {
        showControls();
        playPauseButton.requestFocus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_fav) {
            // The request asks for the opposite of the current flag. showFavorite runs right after
            // it.
            ChannelRepository.getInstance().setFavorite(movieName, !movie.isIs_favorite(), new EventDispatcher(this, 15));
            showFavorite();
        }
        // super still runs for every click, the favourite button included.
        super.onClick(view);
    }

    @Override
    protected void showAspectRatios() {
        AudioTrackFragment.newInstance(this, AppUtils.getAspectRatioNames(), aspectRatioIndex, new ActionDispatcher(this, 17))
                .show(getSupportFragmentManager(), "fragment_resolution");
    }

    /** The embedded subtitle tracks in one list, the last row switches them off. */
    @Override
    public void showSubtitleTracks() {
        TrackGroupArray groups = trackGroups(C.TRACK_TYPE_TEXT);
        // With no text tracks a message is shown instead of an empty list.
        if (groups.length == 0) {
            QueryHelper.showMessage(words, this, Toast.LENGTH_LONG);
            return;
        }
        List<String> names = trackNames(groups);
        // Preselects the row chosen last; -1 preselects none.
        OptionListDialog.newInstance(words.getSubtitle(), names, selectedIndex, new MoviePlayerSelectListener(this, names, groups))
                .show(getSupportFragmentManager(), "fragment_track");
    }

    @Override
    protected void showSubtitleList(List<String> names, List<SubtitleModel.DataModel> subtitles) {
        OptionListDialog.newInstance(words.getSubtitle(), names, onlineSubtitleIndex, new SubtitleSelectListener(this, names, subtitles, 1))
                .show(getSupportFragmentManager(), "fragment_subtitle");
    }

    @Override
    protected void savePosition(long position, long duration, boolean ended) {
        // At the end the movie is stored as not resumable, with position 0 and percent 0. Before
        // that, the position and its percent of the duration are kept as the resume point.
        ChannelRepository.getInstance().saveMovieProgress(movieName, tmdbId, !ended, ended ? 0L : position,
                ended ? 0 : AppUtils.getProgressPercent(position, duration), new CallbackDispatcher(this, 17));
    }

    @Override
    protected void onPlaybackEnded() {
        // The end of playback and Back share the same stop prompt and the same "fragment_exit"
        // tag.
        showStopPrompt(new PlayerFinishCallback(this), "fragment_exit");
    }

    @Override
    public void onBackPressed() {
        showStopPrompt(new PlayerFinishCallback(this), "fragment_exit");
    }
}
