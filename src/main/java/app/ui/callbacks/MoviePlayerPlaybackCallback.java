/*
 * Runs after a repository change for the movie player and saves the matching list to preferences.
 * Mode 0 clears the activity's favourite flag and stores the favourite movies; any other mode
 * stores the movie history for resuming.
 */
package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;

import app.actions.ActionCallback;
import app.data.ChannelRepository;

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
                // This is the counterpart of MoviePlayerAspectCallback mode 0, which passes true
                // here.
                activity.setFavorite(false);
                activity.preferences.setFavoriteMovies(ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
            default: {
                this.activity.preferences.saveResumeMovies(ChannelRepository.getInstance().getMovieHistory());
                break;
            }
        }
    }
}
