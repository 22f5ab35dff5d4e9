/*
 * Answers the series player's exit dialog. Yes dismisses the dialog, releases the player and
 * finishes the activity; no cancels the pending hide task, shows the controls and then moves focus
 * to play/pause.
 */
package player.listeners;

import android.view.View;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileSeriesPlayer;

public final class SeriesExitCallback implements ExitDialogFragment.AnswerListener {
    public final XCMobileSeriesPlayer player;

    @Override
    public final void onPositive() {
        player.exitDialog.dismiss();
        player.releasePlayer();
        player.finish();
    }

    @Override
    public final void onNegative() {
        XCMobileSeriesPlayer series = this.player;
        series.handler.removeCallbacks(series.hideRunnable);
        this.player.controlsLayout.setVisibility(View.VISIBLE);
        this.player.showControls();
        this.player.playPauseButton.requestFocus();
    }

    public SeriesExitCallback(XCMobileSeriesPlayer player) {
        this.player = player;
    }
}
