/*
 * Answers the movie player's resume-or-restart prompt. Both choices open the same stream URL, show
 * the loading view and call onPlaybackReady, and differ only in start position.
 */
package app.callbacks;

import android.view.View;

import app.ui.browse.ExitDialogFragment;
import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;

public final class MoviePlaybackCallback implements ExitDialogFragment.AnswerListener {

    public final XCMoviePlayerActivity activity;
    public final String streamUrl;

    public MoviePlaybackCallback(XCMoviePlayerActivity activity, String streamUrl) {
        this.activity = activity;
        this.streamUrl = streamUrl;
    }

    @Override
    public void onResumeChosen() {
        // Resuming dismisses the resume dialog and starts at the activity's saved resumePosition.
        // Starting over passes 0.
        activity.resumeDialog.dismiss();
        activity.openStream(streamUrl, activity.resumePosition);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.onPlaybackReady();
    }

    @Override
    public void onStartChosen() {
        activity.openStream(streamUrl, 0L);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.onPlaybackReady();
    }
}
