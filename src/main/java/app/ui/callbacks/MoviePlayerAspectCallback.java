/*
 * Serves the movie player activity in two roles. As an action callback, it runs after a repository
 * change and stores either the favourite movies or the movie history, depending on mode. As a
 * track-selection listener, it turns a picked aspect-ratio index into a resize mode and ratio for
 * the player view. mode is fixed in the constructor, so one instance always takes the same branch
 * in onComplete.
 */
package app.ui.callbacks;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.xc.mobile.activities.MobileMoviePlayerActivity;

import app.ui.browse.AudioTrackFragment;
import app.actions.ActionCallback;
import app.data.ChannelRepository;
import utils.AppUtils;

public final class MoviePlayerAspectCallback implements AudioTrackFragment.OnTrackSelectedListener, ActionCallback {
    public final MobileMoviePlayerActivity activity;
    public final int mode;

    public MoviePlayerAspectCallback(MobileMoviePlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        // In mode 0 the movie is marked as a favourite and the repository's favourite list is
        // saved. Any other mode saves the movie history for resuming.
        switch (mode) {
            case 0: {
                activity.setFavorite(true);
                activity.preferences.setFavoriteMovies(ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
            default: {
                this.activity.preferences.saveResumeMovies(ChannelRepository.getInstance().getMovieHistory());
                break;
            }
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // These defaults (FIT with ratio 0) are kept for index 1 and for any index that no case
        // below matches.
        int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        float aspectRatio = 0.0f;
        // The index is stored first, so the activity keeps it even when the list lookup below
        // throws.
        this.activity.aspectRatioIndex = index;
        // get throws for an index outside the list, before any setting is applied.
        String label = AppUtils.getAspectRatioNames().get(index);
        // Index 0 fills the view. Indexes 2 to 5 fix the height and set a width-to-height ratio;
        // for example, index 2 gives 16/9, about 1.778, and index 4 gives 4/3, about 1.333.
        switch (index) {
            case 0: {
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                break;
            }
            case 2: {
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                aspectRatio = (float) (16.0 / 9.0);
                break;
            }
            case 3: {
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                aspectRatio = (float) (16.0 / 10.0);
                break;
            }
            case 4: {
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                aspectRatio = (float) (4.0 / 3.0);
                break;
            }
            case 5: {
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                aspectRatio = (float) (3.0 / 2.0);
                break;
            }
            default:
                break;
        }
        // The ratio goes on the wrapping layout and the resize mode on the player view. Both are
        // set on every call, so an earlier choice is always overwritten.
        this.activity.aspectRatioLayout.setAspectRatio(aspectRatio);
        this.activity.playerView.setResizeMode(resizeMode);
    }
}
