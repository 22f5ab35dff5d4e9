/*
 * Handles a pick from the episode list: the dialog is always dismissed, and only a different
 * episode index releases the current player and starts that episode, so picking the playing
 * episode leaves playback running.
 */
package player.listeners;

import app.ui.browse2.EpisodeListFragment;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileSeriesPlayer;

public final class SeriesEpisodeSelectCallback implements EpisodeListFragment.EpisodeSelectListener {
    public final XCMobileSeriesPlayer player;

    @Override
    public final void onSelect(int index) {
        this.player.episodeDialog.dismiss();
        if (player.episodeIndex != index) {
            player.episodeIndex = index;
            player.releasePlayer();
            player.playEpisode(player.episodeIndex);
        }
    }

    public SeriesEpisodeSelectCallback(XCMobileSeriesPlayer player) {
        this.player = player;
    }
}
