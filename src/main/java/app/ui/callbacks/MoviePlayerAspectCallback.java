package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;

import java.util.ArrayList;

import app.ui.browse.AudioTrackFragment;
import app.actions.ActionCallback;
import app.data.ChannelRepository;
import utils.AppUtils;

/**
 * On completion, mode 0 marks the movie as a favourite and any other mode re-saves history. It
 * also maps an aspect-ratio menu index to player resize settings.
 */
public final class MoviePlayerAspectCallback implements AudioTrackFragment.OnTrackSelectedListener, ActionCallback {
    public final MobileMoviePlayerActivity activity;
    public final int mode;

    public MoviePlayerAspectCallback(MobileMoviePlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        switch (mode) {
            case 0: {
                MobileMoviePlayerActivity activity = this.activity;
                int i = MobileMoviePlayerActivity.defaultIndex;
                activity.setFavorite(true);
                activity.preferences.setMovieFavorites(ChannelRepository.getInstance().getMovieFavorites());
                break;
            }
            default: {
                this.activity.preferences.setMovieHistory(ChannelRepository.getInstance().getMovieHistory());
                break;
            }
        }
    }

    @Override
    public void onIndexSelected(int i) {
        int resizeMode = 0;
        float aspectRatio = 0.0f;
        // The index is stored before the lookup, so it is kept even if the label lookup throws.
        this.activity.aspectRatioIndex = i;
        // This cast fails if the names list is not an ArrayList, and get throws for an index
        // outside the list, before any setting is applied.
        String label = (String) ((ArrayList) AppUtils.getAspectRatioNames()).get(i);
        switch (i) {
            case 0: {
                resizeMode = 3;
                break;
            }
            case 2: {
                resizeMode = 2;
                aspectRatio = (float) (16.0 / 9.0);
                break;
            }
            case 3: {
                resizeMode = 2;
                aspectRatio = (float) (16.0 / 10.0);
                break;
            }
            case 4: {
                resizeMode = 2;
                aspectRatio = (float) (4.0 / 3.0);
                break;
            }
            case 5: {
                resizeMode = 2;
                aspectRatio = (float) (3.0 / 2.0);
                break;
            }
            default:
                break;
        }
        this.activity.aspectRatioLayout.setAspectRatio(aspectRatio);
        this.activity.playerView.setResizeMode(resizeMode);
    }
}
