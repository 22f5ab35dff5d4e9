/*
 * Answers the resume prompt of MobileEpisodePlayerActivity. Confirm reopens the current URL at
 * resumePosition and decline reopens it at 0; both then show the controls and restart the
 * auto-hide timer.
 */
package app.ui.callbacks;

import android.view.View;

import com.weldevel.vplayer.xc.mobile.activities.MobileEpisodePlayerActivity;

import app.ui.browse.ExitDialogFragment;

public final class EpisodePlayerCallback implements ExitDialogFragment.AnswerListener {

    public final MobileEpisodePlayerActivity activity;

    @Override
    public final void onConfirm() {
        this.activity.resumeDialog.dismiss();
        this.activity.controlsLayout.setVisibility(View.VISIBLE);
        activity.openStream(activity.currentUrl, activity.resumePosition);
        // Any pending hideRunnable is removed before startHideTimer, so an older countdown cannot
        // hide the controls early.
        activity.handler.removeCallbacks(activity.hideRunnable);
        this.activity.startHideTimer();
    }

    @Override
    public final void onDecline() {
        this.activity.controlsLayout.setVisibility(View.VISIBLE);
        // Starting at 0L plays the episode from the beginning.
        activity.openStream(activity.currentUrl, 0L);
        activity.handler.removeCallbacks(activity.hideRunnable);
        this.activity.startHideTimer();
    }

    public EpisodePlayerCallback(MobileEpisodePlayerActivity activity) {
        super();
        this.activity = activity;
    }
}
