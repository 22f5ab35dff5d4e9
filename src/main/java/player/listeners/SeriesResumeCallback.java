/*
 * Answers the series resume prompt. Yes dismisses the prompt and reopens the player's streamUrl at
 * resumePosition; no opens it from position 0. Both paths make the controls visible, cancel the
 * pending hideRunnable, show the controls and focus play/pause.
 */
package player.listeners;

import android.view.View;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileSeriesPlayer;

public final class SeriesResumeCallback implements ExitDialogFragment.AnswerListener {
    public final XCMobileSeriesPlayer player;

    @Override
    public final void onPositive() {
        this.player.resumeDialog.dismiss();
        this.player.controlsLayout.setVisibility(View.VISIBLE);
        this.player.playPauseButton.requestFocus();
        XCMobileSeriesPlayer series = this.player;
        series.openStream(series.streamUrl, series.resumePosition);
        series.handler.removeCallbacks(series.hideRunnable);
        this.player.showControls();
    }

    @Override
    public final void onNegative() {
        this.player.controlsLayout.setVisibility(View.VISIBLE);
        XCMobileSeriesPlayer series = this.player;
        series.openStream(series.streamUrl, 0L);
        series.handler.removeCallbacks(series.hideRunnable);
        this.player.showControls();
        this.player.playPauseButton.requestFocus();
    }

    public SeriesResumeCallback(XCMobileSeriesPlayer player) {
        this.player = player;
    }
}
