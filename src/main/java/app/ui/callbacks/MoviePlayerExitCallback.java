/*
 * Answers the exit dialog for the movie player. Confirming leaves player mode through AppUtils and
 * then finishes the activity; cancelling changes nothing.
 */
package app.ui.callbacks;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;

import utils.AppUtils;

public final class MoviePlayerExitCallback implements ExitDialogFragment.AnswerListener {
    public final MobileMoviePlayerActivity activity;

    public MoviePlayerExitCallback(MobileMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        AppUtils.exitPlayerMode(activity);
        activity.finish();
    }

    @Override
    public final void onCancel() {
    }
}
