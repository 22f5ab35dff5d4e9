package com.weldevel.vplayer.xc.mobile.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.SubtitleModel;

import java.util.List;

import app.callbacks.SubtitleSelectionListener;
import app.data.ChannelRepository;
import app.ui.browse.AudioTrackFragment;
import app.ui.browse.OptionListDialog;
import app.ui.callbacks.MoviePlayerAspectCallback;
import app.ui.callbacks.MoviePlayerDismissListener;
import app.ui.callbacks.MoviePlayerExitCallback;
import app.ui.callbacks.MoviePlayerPlaybackCallback;
import app.ui.callbacks.MoviePlayerRetryCallback;
import app.ui.callbacks.MoviePlayerStreamCallback;
import app.ui.listeners.PlayerMenuClickListener;
import player.MoviePlayerActivity;
import utils.AppUtils;

/**
 * The movie player of the phone screens (started from the movie info with "name"): resume prompt,
 * exit prompt on Back, end prompt, progress saved as the movie's resume point (cleared at the end),
 * favourite, ExoPlayer's track dialogs, online subtitles (the last row hides them), aspect ratio.
 */
public class MobileMoviePlayerActivity extends MoviePlayerActivity {

    public boolean isFavorite;
    public AspectRatioFrameLayout aspectRatioLayout;
    public View subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aspectRatioLayout = findViewById(R.id.video_surface_frame);
        subtitleView = playerView.getSubtitleView();
        findViewById(R.id.view_click).setOnClickListener(new PlayerMenuClickListener(this, 13));
        // Without a loaded movie, nothing below runs and no stream starts.
        if (!loadMovie(null)) {
            return;
        }
        setFavorite(movie.isIs_favorite());
        String url = movieUrl(movie);
        // The URL is built once and handed to the callback, which plays that same address.
        startOrOfferResume(url, new MoviePlayerStreamCallback(this, url));
    }

    /** The favourite state shown by the star. */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
        favoriteButton.setImageResource(favorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_fav) {
            if (isFavorite) {
                // isFavorite and the star stay as they are here. Only setFavorite changes them.
                ChannelRepository.getInstance().setFavorite(movieName, false, new MoviePlayerPlaybackCallback(this, 0));
            } else {
                // Adding reuses MoviePlayerAspectCallback, with code 0.
                ChannelRepository.getInstance().setFavorite(movieName, true, new MoviePlayerAspectCallback(this, 0));
            }
        }
        // Runs for every click, including the star.
        super.onClick(view);
    }

    @Override
    protected void showAspectRatios() {
        AudioTrackFragment.newInstance(this, AppUtils.getAspectRatioNames(), aspectRatioIndex, new MoviePlayerAspectCallback(this, 1))
                .show(getSupportFragmentManager(), "fragment_resolution");
    }

    @Override
    protected DialogInterface.OnDismissListener trackDialogDismissListener(Dialog dialog, int trackType) {
        // Audio track dialogs pass 0. Every other track type passes 1.
        return new MoviePlayerDismissListener(dialog, trackType == C.TRACK_TYPE_AUDIO ? 0 : 1);
    }

    @Override
    protected void showSubtitleList(List<String> names, List<SubtitleModel.DataModel> subtitles) {
        // The list opens with subtitleIndex preselected.
        OptionListDialog.newInstance(words.getSubtitle(), names, subtitleIndex, new SubtitleSelectionListener(this, names, subtitles, 1))
                .show(getSupportFragmentManager(), "fragment_subtitle");
    }

    @Override
    protected void savePosition(long position, long duration, boolean ended) {
        if (ended) {
            // At the end the resume point is cleared: flag false, position 0, percent 0.
            ChannelRepository.getInstance().saveMovieProgress(movieName, "", false, 0L, 0, new MoviePlayerAspectCallback(this, 1));
        } else {
            // Mid-play saves keep the flag true with the position and its percent of the duration.
            ChannelRepository.getInstance().saveMovieProgress(movieName, "", true, position,
                    AppUtils.getProgressPercent(position, duration), new MoviePlayerPlaybackCallback(this, 1));
        }
    }

    @Override
    protected void onPlaybackEnded() {
        // The end prompt reuses the stop prompt under its own tag and is not stored in exitDialog.
        showStopPrompt(new MoviePlayerExitCallback(this), "fragment_end");
    }

    @Override
    public void onBackPressed() {
        hideControls();
        // Unlike the end prompt, the Back prompt is stored in exitDialog.
        exitDialog = showStopPrompt(new MoviePlayerRetryCallback(this), "fragment_exit");
    }
}
