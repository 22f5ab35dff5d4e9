/*
 * Answers the exit dialog on the live screen. onPlaybackReady leaves catch-up mode and restarts
 * live playback of the channel at channelPos with the controls shown. onPlaybackIdle ignores the
 * answer.
 */
package app.callbacks;

import android.view.View;

import com.weldevel.vplayer.xc.activities.XCLiveActivity;

import app.ui.browse.ExitDialogFragment;

public final class LivePlaybackListener implements ExitDialogFragment.AnswerListener {

    private final XCLiveActivity activity;

    public LivePlaybackListener(XCLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackReady() {
        activity.exitDialog.dismiss();
        activity.catchUpMode = false;
        activity.releasePlayer();
        activity.playChannel(activity.channels.get(activity.channelPos));

        activity.controlLayout.setVisibility(View.VISIBLE);
        activity.controlsFocusMode = 2;
        activity.setActionsVisible(false);

        // Clearing any pending hide first leaves a single scheduled hide, timed from now.
        activity.handler.removeCallbacks(activity.hideControlsRunnable);
        activity.scheduleHideControls();
    }

    @Override
    public void onPlaybackIdle() {
        // Do nothing.
    }
}
