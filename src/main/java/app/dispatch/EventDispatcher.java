/*
 * Runs when a favorite toggle completes and updates the screen in target: the list row at index is
 * refreshed, and the repository's current favorites for that content type are saved to the
 * screen's settings. kind picks the screen class and whether channels, movies or series are saved.
 * On the two live-channel screens, a toggle while the favorites category is showing reloads the
 * whole list instead of one row. Each call reads the repository singleton when it runs, so the
 * settings receive its state at completion time.
 */
package app.dispatch;


import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileLiveActivity;


import app.playlist.MovieFragment;
import app.playlist.SeriesFragment;
import app.ui.callbacks.SearchMovieActions;
import app.ui.callbacks.SearchSeriesActions;

/**
 * Several small callbacks that carry an int; {@link #kind} selects which one runs.
 */
public final class EventDispatcher
    implements app.actions.ActionCallback {
    /**
     * Picks the screen type: kinds 2 to 9 have their own cases, and any other value treats target
     * as a MovieFragment.
     */
    public final int kind;
    /**
     * Must be the class that kind expects, since each case casts it without checking.
     */
    public final Object target;
    /**
     * Adapter position of the toggled row, passed to notifyItemChanged.
     */
    public final int index;

    /**
     * Arguments come as target, index, kind.
     */
    public EventDispatcher(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 2: {
                XCLiveActivity live = (XCLiveActivity) target;
                int position = index;
                // the favorites category is reloaded, any other only refreshes the item
                if (!live.categories.get(live.categoryPos).getId().equalsIgnoreCase("fav_id")) {
                    live.channelAdapter.notifyItemChanged(position);
                } else {
                    // In the favorites category the list is queried again with an empty filter and
                    // set from position 0, since the toggled channel may have joined or left it;
                    // the new result is also stored in live.channels.
                    io.realm.RealmResults channels = live.channels = app.data.ChannelRepository.getInstance().getChannels(live.categories.get(live.categoryPos), "", live.isM3uPlaylist);
                    live.channelAdapter.setChannels(channels, 0);
                }
                // The favorite channels are saved after the adapter update on both paths.
                live.settings.setFavoriteChannels(app.data.ChannelRepository.getInstance().getFavoriteChannels());
                break;
            }
            // Apart from kind 5, the remaining kinds refresh only the row at index, with no reload
            // even when a favorites list is showing.
            case 3: {
                XCMovieActivity.MovieHostImpl owner = (XCMovieActivity.MovieHostImpl) target;
                int position = index;
                owner.activity.movieAdapter.notifyItemChanged(position);
                owner.activity.settings.setFavoriteMovies(app.data.ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
            case 4: {
                XCSeriesActivity.SeriesHostImpl owner = (XCSeriesActivity.SeriesHostImpl) target;
                int position = index;
                owner.activity.seriesAdapter.notifyItemChanged(position);
                owner.activity.settings.setFavoriteSeries(app.data.ChannelRepository.getInstance().getFavoriteSeries());
                break;
            }
            // Repeats kind 2 for the mobile live screen, using its categoryPosition and isM3uMode
            // fields.
            case 5: {
                XCMobileLiveActivity live = (XCMobileLiveActivity) target;
                int position = index;
                if (!live.categories.get(live.categoryPosition).getId().equalsIgnoreCase("fav_id")) {
                    live.channelAdapter.notifyItemChanged(position);
                } else {
                    io.realm.RealmResults channels = live.channels = app.data.ChannelRepository.getInstance().getChannels(live.categories.get(live.categoryPosition), "", live.isM3uMode);
                    live.channelAdapter.setChannels(channels, 0);
                }
                live.settings.setFavoriteChannels(app.data.ChannelRepository.getInstance().getFavoriteChannels());
                break;
            }
            case 6: {
                MobileLiveActivity.AdapterListener owner = (MobileLiveActivity.AdapterListener) target;
                int position = index;
                owner.activity.channelAdapter.notifyItemChanged(position);
                owner.activity.preferences.setFavoriteChannels(app.data.ChannelRepository.getInstance().getFavoriteChannels());
                break;
            }
            case 7: {
                SearchMovieActions handler = (SearchMovieActions) target;
                int position = index;
                handler.activity.movieAdapter.notifyItemChanged(position);
                handler.activity.preferences.setFavoriteMovies(app.data.ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
            case 8: {
                SearchSeriesActions handler = (SearchSeriesActions) target;
                int position = index;
                handler.activity.seriesAdapter.notifyItemChanged(position);
                handler.activity.preferences.setFavoriteSeries(app.data.ChannelRepository.getInstance().getFavoriteSeries());
                break;
            }
            case 9: {
                SeriesFragment owner = (SeriesFragment) target;
                int position = index;
                owner.seriesAdapter.notifyItemChanged(position);
                owner.settingsStore.setFavoriteSeries(app.data.ChannelRepository.getInstance().getFavoriteSeries());
                break;
            }
            // Any kind not listed above falls here, so an unknown kind is cast to MovieFragment.
            default: {
                MovieFragment owner = (MovieFragment) target;
                int position = index;
                owner.adapter.notifyItemChanged(position);
                owner.appSettings.setFavoriteMovies(app.data.ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
        }

    }


}
