package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileEpisodePlayerActivity;

import app.ui.browse.ExitDialogFragment;

/**
 * Confirm resumes from the saved position and decline starts from 0. Both show the controls and
 * restart the hide timer.
 */
public final class EpisodePlayerCallback implements ExitDialogFragment.LoadingCallback {

    public final MobileEpisodePlayerActivity activity;

    @Override
    public final void onConfirm() {
        this.activity.resumeDialog.dismiss();
        this.activity.controlsLayout.setVisibility(0);
        MobileEpisodePlayerActivity obj = this.activity;
        obj.startPlayback(obj.currentUrl, obj.resumePosition);
        obj = this.activity;
        // Pending hides are removed before rescheduling so only one hide timer is active.
        obj.handler.removeCallbacks(obj.hideRunnable);
        this.activity.startHideTimer();
    }

    @Override
    public final void onDecline() {
        this.activity.controlsLayout.setVisibility(0);
        MobileEpisodePlayerActivity obj = this.activity;
        obj.startPlayback(obj.currentUrl, 0L);
        obj = this.activity;
        obj.handler.removeCallbacks(obj.hideRunnable);
        this.activity.startHideTimer();
    }

    public EpisodePlayerCallback(MobileEpisodePlayerActivity activity) {
        super();
        this.activity = activity;
    }
}
