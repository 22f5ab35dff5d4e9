/*
 * Handles a pick in the episode list. A new index is stored, progress is saved and the episode at
 * that index plays; picking the current index does nothing.
 */
package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileEpisodePlayerActivity;

import app.ui.browse2.EpisodeListFragment;

public final class EpisodeSelectCallback implements EpisodeListFragment.EpisodeSelectListener {

    public final MobileEpisodePlayerActivity activity;

    @Override
    public final void onSelect(int index) {
        if (this.activity.episodeIndex != index) {
            // The index is updated before saveProgress and playEpisode, so both calls read the new
            // value.
            this.activity.episodeIndex = index;
            this.activity.saveProgress();
            activity.playEpisode(activity.episodeIndex);
        }
    }

    public EpisodeSelectCallback(MobileEpisodePlayerActivity activity) {
        super();
        this.activity = activity;
    }
}
