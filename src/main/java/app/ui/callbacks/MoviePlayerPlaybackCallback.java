package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;

import app.actions.ActionCallback;
import app.data.ChannelRepository;

/**
 * The mode picks the work done on completion: 0 clears the favourite state, and any other value
 * re-saves the watch history.
 */
public final class MoviePlayerPlaybackCallback implements ActionCallback {
    public final MobileMoviePlayerActivity activity;
    public final int mode;

    public MoviePlayerPlaybackCallback(MobileMoviePlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        switch (mode) {
            case 0: {
                MobileMoviePlayerActivity activity = this.activity;
                int i = MobileMoviePlayerActivity.defaultIndex;
                // The local state is cleared before the connection helper copy is replaced with
                // the repository's current favourites list.
                activity.setFavorite(false);
                activity.preferences.setMovieFavorites(ChannelRepository.getInstance().getMovieFavorites());
                break;
            }
            default: {
                this.activity.preferences.setMovieHistory(ChannelRepository.getInstance().getMovieHistory());
                break;
            }
        }
    }
}
