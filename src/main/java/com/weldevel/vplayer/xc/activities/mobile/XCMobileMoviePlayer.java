package com.weldevel.vplayer.xc.activities.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.SubtitleModel;

import java.util.List;

import app.data.ChannelRepository;
import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;
import app.home.SubtitleSelectListener;
import app.ui.browse.AudioTrackFragment;
import app.ui.browse.OptionListDialog;
import app.ui.listeners.DialogActionClickListener;
import player.MoviePlayerActivity;
import player.listeners.SubtitleTrackListener;
import player.listeners.MoviePlayerExitCallback;
import player.listeners.MoviePlayerFinishCallback;
import player.listeners.PlaybackResumeCallback;
import player.listeners.ResizeModeCallback;
import playLayout.QueryHelper;
import utils.AppUtils;

/**
 * The phone version of the built-in movie player of the TV screens (same extras as
 * XCMoviePlayerActivity): resume prompt, exit prompt on Back, end prompt, progress saved as the
 * movie's resume point (cleared at the end), favourite, tracks, online subtitles, aspect ratio.
 */
public class XCMobileMoviePlayer extends MoviePlayerActivity {

    public AspectRatioFrameLayout aspectRatioLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aspectRatioLayout = findViewById(R.id.video_surface_frame);
        findViewById(R.id.view_click).setOnClickListener(new DialogActionClickListener(this, 13));
        tmdbId = getIntent().getStringExtra("tmdb_id");
        if (!loadMovie(getIntent().getStringExtra("stream_id"))) {
            return;
        }
        showFavorite();
        String url = movieUrl(movie);
        // startOrOfferResume decides between the resume prompt and a direct start. The callback
        // opens this URL.
        startOrOfferResume(url, new PlaybackResumeCallback(this, url));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_fav) {
            // The request asks for the opposite of the current flag. The two directions report
            // through different callbacks.
            if (movie.isIs_favorite()) {
                ChannelRepository.getInstance().setFavorite(movieName, false, new ResizeModeCallback(this, 0));
            } else {
                ChannelRepository.getInstance().setFavorite(movieName, true, new ActionDispatcher(this, 20));
            }
            showFavorite();
        }
        // super still handles the click, the favourite button included.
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
        // With no text tracks a message is shown instead of an empty list.
        if (groups.length == 0) {
            QueryHelper.showMessage(words, this, Toast.LENGTH_LONG);
            return;
        }
        List<String> names = trackNames(groups);
        // The embedded list and the online list both preselect the same subtitleIndex.
        OptionListDialog.newInstance(words.getSubtitle(), names, subtitleIndex, new SubtitleTrackListener(this, names, groups))
                .show(getSupportFragmentManager(), "fragment_track");
    }

    @Override
    protected void showSubtitleList(List<String> names, List<SubtitleModel.DataModel> subtitles) {
        OptionListDialog.newInstance(words.getSubtitle(), names, subtitleIndex, new SubtitleSelectListener(this, names, subtitles, 0))
                .show(getSupportFragmentManager(), "fragment_subtitle");
    }

    @Override
    protected void savePosition(long position, long duration, boolean ended) {
        // At the end the movie is stored as not resumable, with position 0 and percent 0.
        // Otherwise the position and its percent are saved as the resume point.
        if (ended) {
            ChannelRepository.getInstance().saveMovieProgress(movieName, tmdbId, false, 0L, 0, new ResizeModeCallback(this, 1));
        } else {
            ChannelRepository.getInstance().saveMovieProgress(movieName, tmdbId, true, position,
                    AppUtils.getProgressPercent(position, duration), new CallbackDispatcher(this, 21));
        }
    }

    @Override
    protected void onPlaybackEnded() {
        // The end uses its own "fragment_end" tag. Back uses "fragment_exit".
        showStopPrompt(new MoviePlayerFinishCallback(this), "fragment_end");
    }

    @Override
    public void onBackPressed() {
        // The controls are hidden before the prompt. The prompt is kept in exitDialog.
        hideControls();
        exitDialog = showStopPrompt(new MoviePlayerExitCallback(this), "fragment_exit");
    }
}
