package com.weldevel.vplayer.xc.mobile.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.R;

import app.dispatch.ActionDispatcher;
import app.ui.browse.AudioTrackFragment;
import app.ui.callbacks.EpisodeNavCallback;
import app.ui.callbacks.EpisodePlayerCallback;
import app.ui.callbacks.EpisodeSelectCallback;
import app.ui.callbacks.FullscreenDismissListener;
import app.ui.callbacks.PlayerExitCallback;
import app.ui.listeners.DialogActionClickListener;
import player.EpisodePlayerActivity;
import utils.AppUtils;

/**
 * The episode player of the phone screens (started from the series info and the episode list): a
 * saved position is offered (resume or start over), the end asks whether to stop or go on with the
 * next episode, Back asks before closing and saves the series' resume point; the season's episodes
 * in a list, ExoPlayer's track dialogs, aspect ratio.
 */
public class MobileEpisodePlayerActivity extends EpisodePlayerActivity {

    public AspectRatioFrameLayout aspectRatioLayout;
    public int aspectRatioIndex = 1;
    public String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aspectRatioLayout = findViewById(R.id.video_surface_frame);
        findViewById(R.id.view_click).setOnClickListener(new DialogActionClickListener(this, 15));
        hideButtons(R.id.btn_fav, R.id.btn_subtitle_search);
        if (hasEpisodes()) {
            playEpisode(episodeIndex);
        }
    }

    @Override
    protected void startEpisode(String url, long savedPosition) {
        // Unlike the Next and Previous buttons, starting an episode here saves no progress first.
        currentUrl = url;
        resumePosition = savedPosition;
        startOrOfferResume(url, new EpisodePlayerCallback(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_episodes) {
            showEpisodeList(new EpisodeSelectCallback(this));
        } else if (id == R.id.btn_next && episodeIndex < episodes.size() - 1) {
            // The index moves first. saveProgress and playEpisode both run with the new episode's
            // index.
            episodeIndex++;
            saveProgress();
            playEpisode(episodeIndex);
        } else if (id == R.id.btn_previous && episodeIndex > 0) {
            // Only reached when an earlier episode exists, so the index never goes below 0.
            episodeIndex--;
            saveProgress();
            playEpisode(episodeIndex);
        }
        // Runs for every click, after the episode buttons above.
        super.onClick(view);
    }

    @Override
    protected void showAspectRatios() {
        AudioTrackFragment.newInstance(this, AppUtils.getAspectRatioNames(), aspectRatioIndex, new ActionDispatcher(this, 29))
                .show(getSupportFragmentManager(), "fragment_resolution");
    }

    @Override
    protected DialogInterface.OnDismissListener trackDialogDismissListener(Dialog dialog, int trackType) {
        // Audio track dialogs pass 0. Every other track type, such as video or text, passes 1.
        return new FullscreenDismissListener(dialog, trackType == C.TRACK_TYPE_AUDIO ? 0 : 1);
    }

    @Override
    protected void onPlaybackEnded() {
        // On the last episode the prompt shows the playback description, because there is no next
        // title.
        String next = episodeIndex < episodes.size() - 1 ? episodes.get(episodeIndex + 1).getTitle() : words.getPlayback_description();
        showPrompt(words.getStop_playback(), next, words.getStr_yes(), words.getPlay(),
                new EpisodeNavCallback(this), "fragment_end");
    }

    @Override
    public void onBackPressed() {
        hideControls();
        exitDialog = showStopPrompt(new PlayerExitCallback(this), "fragment_exit");
    }
}
