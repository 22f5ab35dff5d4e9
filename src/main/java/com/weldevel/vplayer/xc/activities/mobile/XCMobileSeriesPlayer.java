package com.weldevel.vplayer.xc.activities.mobile;

import android.os.Bundle;
import android.view.View;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.R;

import app.dispatch.ActionDispatcher;
import app.ui.browse.AudioTrackFragment;
import app.ui.listeners.DialogActionClickListener;
import app.ui.listeners.PlayerMenuClickListener;
import player.EpisodePlayerActivity;
import player.listeners.SeriesEpisodeSelectCallback;
import player.listeners.SeriesExitCallback;
import player.listeners.SeriesNextEpisodeCallback;
import player.listeners.SeriesResumeCallback;
import utils.AppUtils;

/**
 * The phone version of the episode player of the TV screens: a saved position is offered (resume
 * or start over), the end asks whether to stop or go on with the next episode, Back asks before
 * closing; the season's episodes in a list, tracks, aspect ratio. A tap shows the controls, a tap
 * on them hides them.
 */
public class XCMobileSeriesPlayer extends EpisodePlayerActivity {

    public AspectRatioFrameLayout aspectRatioLayout;
    public int aspectRatioIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aspectRatioLayout = findViewById(R.id.video_surface_frame);
        findViewById(R.id.view_click).setOnClickListener(new PlayerMenuClickListener(this, 12));
        controlsView.setOnClickListener(new DialogActionClickListener(this, 14));
        hideButtons(R.id.btn_fav, R.id.btn_subtitle_search);
        // With no episodes nothing is played, and episodeIndex is not read here.
        if (hasEpisodes()) {
            playEpisode(episodeIndex);
        }
    }

    @Override
    protected void startEpisode(String url, long savedPosition) {
        // Runs before streamUrl and resumePosition are replaced, so they still describe the
        // episode being left while it runs.
        saveProgress();
        streamUrl = url;
        resumePosition = savedPosition;
        // The resume-or-start-over choice is offered for every episode started here, including the
        // Next and Previous buttons.
        startOrOfferResume(url, new SeriesResumeCallback(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_episodes) {
            showEpisodeList(new SeriesEpisodeSelectCallback(this));
        } else if (id == R.id.btn_next && episodeIndex < episodes.size() - 1) {
            playEpisode(++episodeIndex);
        } else if (id == R.id.btn_previous && episodeIndex > 0) {
            playEpisode(--episodeIndex);
        }
        // Reached for every click, including the three buttons above, after their own handling.
        super.onClick(view);
    }

    @Override
    protected void showAspectRatios() {
        AudioTrackFragment.newInstance(this, AppUtils.getAspectRatioNames(), aspectRatioIndex, new ActionDispatcher(this, 21))
                .show(getSupportFragmentManager(), "fragment_resolution");
    }

    @Override
    protected void onPlaybackEnded() {
        // On the last episode there is no next title, so the prompt shows the playback description
        // instead.
        String next = episodeIndex < episodes.size() - 1 ? episodes.get(episodeIndex + 1).getTitle() : words.getPlayback_description();
        showPrompt(words.getStop_playback(), next, words.getStr_yes(), words.getPlay(),
                new SeriesNextEpisodeCallback(this), "fragment_end");
    }

    @Override
    public void onBackPressed() {
        hideControls();
        exitDialog = showStopPrompt(new SeriesExitCallback(this), "fragment_exit");
    }
}
