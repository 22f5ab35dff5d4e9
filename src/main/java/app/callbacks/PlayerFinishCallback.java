/*
 * Exit-prompt listener for the movie player. Confirming finishes the player activity, and
 * cancelling leaves it untouched.
 */
package app.callbacks;

import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;

import app.ui.browse.ExitDialogFragment;

public final class PlayerFinishCallback implements ExitDialogFragment.AnswerListener {

    public final XCMoviePlayerActivity activity;

    public PlayerFinishCallback(XCMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
