/*
 * Answers the episode player's exit dialog: exit leaves player mode and closes the activity, and
 * next moves on to the following episode if there is one.
 */
package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileEpisodePlayerActivity;

import app.ui.browse.ExitDialogFragment;

import utils.AppUtils;

public final class EpisodeNavCallback implements ExitDialogFragment.AnswerListener {

    public final MobileEpisodePlayerActivity activity;

    @Override
    public final void onExit() {
        AppUtils.exitPlayerMode(this.activity);
        this.activity.finish();
    }

    @Override
    public final void onNext() {
        // With 3 episodes and index 2, the test 2 < 2 fails, so nothing plays and the index stays
        // where it is.
        if (this.activity.episodeIndex < this.activity.episodes.size() - 1) {
            // The pre-increment stores the new index on the activity before playEpisode reads it.
            activity.playEpisode(++activity.episodeIndex);
        }
    }

    public EpisodeNavCallback(MobileEpisodePlayerActivity activity) {
        super();
        this.activity = activity;
    }
}
