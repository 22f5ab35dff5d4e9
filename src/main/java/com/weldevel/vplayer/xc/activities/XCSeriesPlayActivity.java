package com.weldevel.vplayer.xc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.SubtitleModel;

import java.util.List;

import app.adapters.EpisodeAdapter;
import app.callbacks.SubtitleSelectionListener;
import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;
import app.ui.browse.AudioTrackFragment;
import app.ui.browse.ExitDialogFragment;
import app.ui.browse.OptionListDialog;
import player.EpisodePlayerActivity;
import utils.AppUtils;

/**
 * The TV episode player: plays the chosen episode of the season, the next one at the end (the
 * player closes after the last), previous / next buttons, the season's episodes in a panel over the
 * video (ActionDispatcher kind 19), tracks, online subtitles, aspect ratio (its name shows for two
 * seconds). A saved point is offered first (resume or start over). Back closes the panel, then the player.
 */
public class XCSeriesPlayActivity extends EpisodePlayerActivity {

    public AspectRatioFrameLayout aspectFrame;
    public TextView aspectText;
    /** The view the aspect label's countdown runs on (the label itself). */
    public View overlay;
    public Runnable hideTask;
    public int overlayState;
    public int aspectIndex = 1;
    public RecyclerView episodePanel;
    public EpisodeAdapter episodeAdapter;
    public int focusedEpisode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aspectFrame = findViewById(R.id.video_surface_frame);
        aspectText = findViewById(R.id.txt_resolution);
        overlay = aspectText;
        episodePanel = findViewById(R.id.recycler_episodes);
        // The favourite button is hidden in the episode player.
        hideButtons(R.id.btn_fav);
        findViewById(R.id.view_click).setOnClickListener(this);
        // Without episodes, no panel is set up and nothing plays.
        if (!hasEpisodes()) {
            return;
        }
        episodeAdapter = new EpisodeAdapter(this, episodes, new ActionDispatcher(this, 19));
        episodeAdapter.season = seasonPos;
        episodePanel.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        episodePanel.setAdapter(episodeAdapter);
        playEpisode(episodeIndex);
    }

    @Override
    protected void startEpisode(String url, long savedPosition) {
        // The current episode's progress is saved before resumePosition is replaced by the next
        // episode's.
        saveProgress();
        resumePosition = savedPosition;
        startOrOfferResume(url, new ExitDialogFragment.AnswerListener() {
            @Override
            public void onResumeChosen() {
                resumeDialog.dismiss();
                openStream(url, resumePosition);
                showControls(true);
            }

            @Override
            public void onStartChosen() {
                openStream(url, 0L);
                showControls(true);
            }
        });
        // With a saved point, the prompt holds focus. Play/pause takes focus only when playback
        // starts directly.
        if (savedPosition <= 0) {
            playPauseButton.requestFocus();
        }
    }

    public void showControls(boolean visible) {
        if (visible) {
            showControls();
            playPauseButton.requestFocus();
        } else {
            hideControls();
        }
    }

    /** The controls and the episode panel hide together. */
    @Override
    public void hideControls() {
        // The panel hides with the controls so it does not stay over the video alone.
        super.hideControls();
        episodePanel.setVisibility(View.GONE);
    }

    public void showEpisodePanel() {
        // The panel highlights and scrolls to the episode now playing.
        episodeAdapter.focusedPosition = episodeIndex;
        episodeAdapter.notifyDataSetChanged();
        episodePanel.setVisibility(View.VISIBLE);
        episodePanel.scrollToPosition(episodeIndex);
        episodePanel.requestFocus();
        // The panel also hides on the controls' timer.
        startHideTimer();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap toggles the controls and returns before super, so the base class never sees it.
        if (id == R.id.view_click) {
            if (controlsView.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls(true);
            }
            return;
        } else if (id == R.id.btn_episodes) {
            showEpisodePanel();
        } else if (id == R.id.btn_next && episodeIndex < episodes.size() - 1) {
            // Pre-increment: episodeIndex changes before playEpisode reads it.
            playEpisode(++episodeIndex);
        } else if (id == R.id.btn_previous && episodeIndex > 0) {
            playEpisode(--episodeIndex);
        }
        super.onClick(view);
    }

    @Override
    protected void showAspectRatios() {
        AudioTrackFragment.newInstance(this, AppUtils.getAspectRatioNames(), aspectIndex, new CallbackDispatcher(this, 0))
                .show(getSupportFragmentManager(), "fragment_resolution");
    }

    @Override
    protected void showSubtitleList(List<String> names, List<SubtitleModel.DataModel> subtitles) {
        OptionListDialog.newInstance(words.getSubtitle(), names, subtitleIndex, new SubtitleSelectionListener(this, names, subtitles, 0))
                .show(getSupportFragmentManager(), "fragment_subtitle");
    }

    @Override
    protected void onPlaybackEnded() {
        // Plays the next episode at once. After the last one, the player closes.
        if (episodeIndex < episodes.size() - 1) {
            playEpisode(++episodeIndex);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open panel. The next Back closes the player with no prompt.
        if (episodePanel.getVisibility() == View.VISIBLE) {
            episodePanel.setVisibility(View.GONE);
            return;
        }
        finish();
    }
}
