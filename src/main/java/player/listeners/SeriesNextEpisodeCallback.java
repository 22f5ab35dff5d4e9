/*
 * Answers the end-of-episode prompt: exit finishes the activity, and continue moves to the next
 * episode, releasing the player before playing it.
 */
package player.listeners;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileSeriesPlayer;

public final class SeriesNextEpisodeCallback implements ExitDialogFragment.AnswerListener {
    public final XCMobileSeriesPlayer player;

    public SeriesNextEpisodeCallback(XCMobileSeriesPlayer player) {
        this.player = player;
    }

    @Override
    public final void onExit() {
        player.finish();
    }

    @Override
    public final void onContinue() {
        // Only advances while a later episode exists; with 5 episodes, index 4 stays put and
        // nothing new plays.
        if (player.episodeIndex < player.episodes.size() - 1) {
            player.episodeIndex++;
            player.releasePlayer();
            player.playEpisode(player.episodeIndex);
        }
    }
}
