/*
 * Answers the movie player's exit dialog. Confirming dismisses the dialog, releases the player,
 * leaves player mode and finishes the activity. Cancelling brings the controls back.
 */
package app.ui.callbacks;

import android.view.View;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;

import utils.AppUtils;

public final class MoviePlayerRetryCallback implements ExitDialogFragment.AnswerListener {
    public final MobileMoviePlayerActivity activity;

    public MoviePlayerRetryCallback(MobileMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.exitDialog.dismiss();
        activity.releasePlayer();
        AppUtils.exitPlayerMode(activity);
        activity.finish();
    }

    @Override
    public final void onCancel() {
        // The queued hide is removed before the controls are shown, so a hide posted earlier
        // cannot fire right after they appear.
        activity.handler.removeCallbacks(activity.hideRunnable);
        activity.controlsView.setVisibility(View.VISIBLE);
        activity.startHideTimer();
        // Focus goes to play/pause so that key navigation starts from there.
        activity.playPauseButton.requestFocus();
    }
}
