/*
 * Answers the exit confirmation of MobileEpisodePlayerActivity. Confirm closes the dialog, saves
 * progress, leaves player mode and finishes the activity; decline brings the controls back with a
 * fresh hide timer.
 */
package app.ui.callbacks;

import android.view.View;

import com.weldevel.vplayer.xc.mobile.activities.MobileEpisodePlayerActivity;

import app.ui.browse.ExitDialogFragment;

import utils.AppUtils;

public final class PlayerExitCallback implements ExitDialogFragment.AnswerListener {

    public final MobileEpisodePlayerActivity activity;

    @Override
    public final void onConfirm() {
        this.activity.exitDialog.dismiss();
        // Progress is saved before the activity is finished.
        this.activity.saveProgress();
        AppUtils.exitPlayerMode(this.activity);
        this.activity.finish();
    }

    @Override
    public final void onDecline() {
        // The pending hide is removed first, so only the timer started below can hide the
        // controls.
        activity.handler.removeCallbacks(activity.hideRunnable);
        this.activity.controlsLayout.setVisibility(View.VISIBLE);
        this.activity.startHideTimer();
        // Focus goes back to the play/pause button, so key input continues from there.
        this.activity.playPauseButton.requestFocus();
    }

    public PlayerExitCallback(MobileEpisodePlayerActivity activity) {
        super();
        this.activity = activity;
    }
}
