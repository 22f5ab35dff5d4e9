/*
 * Answers the resume dialog for a stream. Confirming opens the stream at the activity's saved
 * position; cancelling opens it from position 0. Both answers then show the controls and start
 * their hide timer.
 */
package app.ui.callbacks;

import android.view.View;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;

public final class MoviePlayerStreamCallback implements ExitDialogFragment.AnswerListener {
    public final MobileMoviePlayerActivity activity;
    public final String streamUrl;

    public MoviePlayerStreamCallback(MobileMoviePlayerActivity activity, String streamUrl) {
        this.activity = activity;
        this.streamUrl = streamUrl;
    }

    @Override
    public final void onConfirm() {
        activity.resumeDialog.dismiss();
        // resumePosition is read from the activity when the answer arrives, not when this callback
        // was built.
        activity.openStream(streamUrl, activity.resumePosition);
        activity.controlsView.setVisibility(View.VISIBLE);
        activity.startHideTimer();
    }

    @Override
    public final void onCancel() {
        activity.openStream(streamUrl, 0);
        activity.controlsView.setVisibility(View.VISIBLE);
        activity.startHideTimer();
    }
}
