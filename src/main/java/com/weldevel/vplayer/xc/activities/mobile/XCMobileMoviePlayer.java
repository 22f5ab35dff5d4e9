package com.weldevel.vplayer.xc.activities.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.SubtitleModel;
import com.weldevel.vplayer.xc.model.MovieModel;

import java.util.List;

import app.data.ChannelRepository;
import app.data.SubtitleResponseHandler;
import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;
import app.home.SubtitleSelectListener;
import app.ui.browse.AudioTrackFragment;
import app.ui.browse.ExitDialogFragment;
import app.ui.browse.OptionListDialog;
import app.ui.listeners.DialogActionClickListener;
import player.BasePlayerActivity;
import player.listeners.ChapterSeekListener;
import player.listeners.MoviePlayerExitCallback;
import player.listeners.MoviePlayerFinishCallback;
import player.listeners.PlaybackResumeCallback;
import player.listeners.PlayerTask;
import player.listeners.ResizeModeCallback;
import playLayout.QueryHelper;
import utils.AppUtils;

/**
 * The phone version of the built-in movie player of the TV screens (same extras as
 * XCMoviePlayerActivity): resume prompt, exit prompt on Back, end prompt, progress saved as the
 * movie's resume point (cleared at the end), favourite, tracks, online subtitles, aspect ratio.
 */
public class XCMobileMoviePlayer extends BasePlayerActivity {

    public static int DEFAULT_INT = -1;

    public String movieName;
    public String tmdbId;
    public MovieModel movie;
    public AspectRatioFrameLayout aspectRatioFrame;
    public int aspectRatioIndex = 1;
    public View defaultFocusView;
    public ExitDialogFragment exitDialog;
    public ExitDialogFragment resumeDialog;
    public long resumePosition;
    /** The controls' hide task. */
    public Runnable pendingTask;
    public ImageButton favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aspectRatioFrame = findViewById(R.id.video_surface_frame);
        favoriteButton = findViewById(R.id.btn_fav);
        defaultFocusView = playPauseButton;
        pendingTask = new PlayerTask(this, PlayerTask.HIDE_CONTROLS);
        findViewById(R.id.view_click).setOnClickListener(new DialogActionClickListener(this, 13));
        hideButtons(R.id.btn_previous, R.id.btn_next, R.id.btn_episodes);
        movieName = getIntent().getStringExtra("name");
        tmdbId = getIntent().getStringExtra("tmdb_id");
        String streamId = getIntent().getStringExtra("stream_id");
        title = movieName;
        movie = ChannelRepository.getInstance().getMovieByName(movieName);
        if (movie == null && streamId != null) {
            movie = ChannelRepository.getInstance().getMovieById(streamId);
        }
        if (movie == null) {
            Toast.makeText(this, subtitleMessage.getNo_information(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showFavorite();
        String url = movieUrl(movie);
        resumePosition = movie.getTime();
        if (resumePosition > 0) {
            hideControls();
            resumeDialog = showPrompt(movieName, AppUtils.formatDuration(resumePosition), subtitleMessage.getPlay(),
                    subtitleMessage.getStr_restart(), new PlaybackResumeCallback(this, url), "fragment_resume");
        } else {
            playStream(url, 0L);
            showControls();
        }
    }

    @Override
    protected Runnable hideTask() {
        return pendingTask;
    }

    public void playStream(String url, long position) {
        openStream(url, position);
    }

    public void showFavorite() {
        favoriteButton.setImageResource(movie.isIs_favorite() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_fav) {
            if (movie.isIs_favorite()) {
                ChannelRepository.getInstance().setFavorite(movieName, false, new ResizeModeCallback(this, 0));
            } else {
                ChannelRepository.getInstance().setFavorite(movieName, true, new ActionDispatcher(this, 20));
            }
            showFavorite();
        }
        super.onClick(view);
    }

    @Override
    protected void showAspectRatios() {
        AudioTrackFragment.newInstance(this, AppUtils.getAspectRatioNames(), aspectRatioIndex, new ResizeModeCallback(this, 0))
                .show(getSupportFragmentManager(), "fragment_resolution");
    }

    /** The embedded subtitle tracks in one list, the last row switches them off. */
    @Override
    public void showSubtitleTracks() {
        TrackGroupArray groups = trackGroups(C.TRACK_TYPE_TEXT);
        if (groups.length == 0) {
            QueryHelper.showMessage(subtitleMessage, this, 1);
            return;
        }
        List<String> names = trackNames(groups);
        OptionListDialog.newInstance(subtitleMessage.getSubtitle(), names, subtitleIndex, new ChapterSeekListener(this, names, groups))
                .show(getSupportFragmentManager(), "fragment_track");
    }

    @Override
    protected String subtitleSearchUrl() {
        return SubtitleResponseHandler.searchUrl(tmdbId, movieName, 0, 0);
    }

    @Override
    protected void showSubtitleList(List<String> names, List<SubtitleModel.DataModel> subtitles) {
        OptionListDialog.newInstance(subtitleMessage.getSubtitle(), names, subtitleIndex, new SubtitleSelectListener(this, names, subtitles, 0))
                .show(getSupportFragmentManager(), "fragment_subtitle");
    }

    @Override
    protected void savePosition(long position, long duration, boolean ended) {
        if (ended) {
            ChannelRepository.getInstance().saveMovieProgress(movieName, tmdbId, false, 0L, 0, new ResizeModeCallback(this, 1));
        } else {
            ChannelRepository.getInstance().saveMovieProgress(movieName, tmdbId, true, position,
                    AppUtils.getProgressPercent(position, duration), new CallbackDispatcher(this, 21));
        }
    }

    @Override
    protected void onPlaybackEnded() {
        showPrompt(subtitleMessage.getStop_playback(), subtitleMessage.getPlayback_description(), subtitleMessage.getStr_yes(),
                subtitleMessage.getNo(), new MoviePlayerFinishCallback(this), "fragment_end");
    }

    @Override
    public void onBackPressed() {
        hideControls();
        exitDialog = showPrompt(subtitleMessage.getStop_playback(), subtitleMessage.getPlayback_description(),
                subtitleMessage.getStr_yes(), subtitleMessage.getNo(), new MoviePlayerExitCallback(this), "fragment_exit");
    }
}
