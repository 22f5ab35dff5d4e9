/*
 * Answers the movie player's exit dialog. A positive answer dismisses the dialog, releases the
 * player and finishes the activity; a negative one cancels the pending hide task, shows the
 * controls and focuses play/pause.
 */
package player.listeners;

import android.view.View;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;

public final class MoviePlayerExitCallback implements ExitDialogFragment.AnswerListener {
    public final XCMobileMoviePlayer player;

    @Override
    public final void onPositive() {
        player.exitDialog.dismiss();
        player.releasePlayer();
        player.finish();
    }

    public MoviePlayerExitCallback(XCMobileMoviePlayer player) {
        this.player = player;
    }

    @Override
    public final void onNegative() {
        player.handler.removeCallbacks(player.hideRunnable);
        this.player.controlsLayout.setVisibility(View.VISIBLE);
        this.player.playPauseButton.requestFocus();
        this.player.showControls();
    }
}
