package app.dispatch;

import app.actions.ActionCallback;
import app.data.ChannelRepository;
import app.ui.callbacks.SearchChannelActions;
import app.ui.callbacks.SearchMovieActions;
import app.ui.callbacks.SearchSeriesActions;

/**
 * After a favourite changed from the mobile search: the row is redrawn (heart tint) and the
 * favourite names are mirrored to the settings. Kind 2 = a channel added, 5 = a channel removed
 * (SearchChannelActions), 3 = a series added (SearchSeriesActions), 6 (and any other) = a movie
 * added (SearchMovieActions).
 */
public final class SearchFavoriteCallback implements ActionCallback {
    public final Object target;
    public final int position;
    public final int kind;

    public SearchFavoriteCallback(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onComplete() {
        // Kinds 2 and 5 share the channel branch and 3 is series. Every other kind falls to the
        // movie branch, so its target must be a SearchMovieActions or the cast throws.
        switch (kind) {
            case 2:
            case 5: {
                SearchChannelActions actions = (SearchChannelActions) target;
                actions.activity.channelAdapter.notifyItemChanged(position);
                // Each branch mirrors only its own favourite list; the other lists in the
                // preferences are left as they are.
                actions.activity.preferences.setFavoriteChannels(ChannelRepository.getInstance().getFavoriteChannels());
                break;
            }
            case 3: {
                SearchSeriesActions actions = (SearchSeriesActions) target;
                actions.activity.seriesAdapter.notifyItemChanged(position);
                actions.activity.preferences.setFavoriteSeries(ChannelRepository.getInstance().getFavoriteSeries());
                break;
            }
            default: {
                SearchMovieActions actions = (SearchMovieActions) target;
                actions.activity.movieAdapter.notifyItemChanged(position);
                actions.activity.preferences.setFavoriteMovies(ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
        }
    }
}
