/*
 * Answers the movie player's finish dialog: exiting finishes the activity, while continuing does
 * nothing and leaves playback and the activity as they are.
 */
package player.listeners;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;

public final class MoviePlayerFinishCallback implements ExitDialogFragment.AnswerListener {
    public final XCMobileMoviePlayer player;

    public MoviePlayerFinishCallback(XCMobileMoviePlayer player) {
        this.player = player;
    }

    @Override
    public final void onExit() {
        player.finish();
    }

    @Override
    public final void onContinue() {
    }
}
