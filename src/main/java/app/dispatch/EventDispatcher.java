package app.dispatch;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import com.weldevel.vplayer.xc.activities.XCMovieActivity$AdapterListener;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity$AdapterListener;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileLiveActivity$AdapterListener;

import java.lang.ref.Reference;

import mobile.SeriesFavoriteHandler;

import pages.MoviePage$AdapterListener;
import pages.SeriesPage$AdapterListener;

/**
 * Several small callbacks that carry an int; {@link #kind} selects which one runs.
 */
public final class EventDispatcher
    implements playerutil.Listeners.Event, accessibility.ViewCommand, app.actions.ActionCallback {
    public final int kind;
    public final Object target;
    /**
     * Carries the state for the side sheet, the adapter position for favorite refreshes, or the
     * playback value for the listener.
     */
    public final int index;

    public EventDispatcher(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final boolean applySideSheetState(View view) {
        SideSheetBehavior behavior = (SideSheetBehavior) target;
        int state = index;
        // 1 and 2 are the dragging and settling states, which only the behavior itself may enter.
        if (state == 1 || state == 2) {
            StringBuilder builder = new StringBuilder();
            builder.append("STATE_");
            builder.append(state == 1 ? "DRAGGING" : "SETTLING");
            builder.append(" should not be set externally.");
            throw new IllegalArgumentException(builder.toString());
        } else {
            // Without a sheet view reference, the state is set directly on the behavior.
            Reference viewRef = behavior.n;
            if (viewRef != null && viewRef.get() != null) {
                View sheetView = (View) behavior.n.get();
                sheets.SheetStateRunnable runnable = new sheets.SheetStateRunnable(behavior, state);
                ViewParent parent = sheetView.getParent();
                // a pending layout delays the state change until the view is laid out
                boolean postLater = false;
                // The change is posted only when the parent has a pending layout and the view is
                // attached; a detached view would never run the posted runnable.
                if (parent != null && parent.isLayoutRequested()) {
                    if (viewcompat.ViewHelper.Compat.isAttached(sheetView)) {
                        postLater = true;
                    }
                }

                if (postLater) {
                    sheetView.post(runnable);
                } else {
                    runnable.run();
                }
            } else {
                behavior.s(state);
            }
            // Returns true for every state except 1 and 2, which throw instead.
            return true;
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 2: {
                XCLiveActivity live = (XCLiveActivity) target;
                int position = index;
                // the favorites category is reloaded, any other only refreshes the item
                if (!((CategoryModel) live.categories.get(live.categoryPosition)).getId().equalsIgnoreCase("fav_id")) {
                    live.channelAdapter.d(position);
                } else {
                    io.realm.RealmResults channels = live.channels = app.data.ChannelRepository.getInstance().getChannels((CategoryModel) live.categories.get(live.categoryPosition), "", live.sortOrder);
                    // The new result is stored on the activity before the adapter gets it, so both
                    // hold the same list.
                    live.channelAdapter.setChannels(channels, 0);
                }
                // In every branch the stored favorites are rewritten from the repository after the
                // list update.
                live.preferences.setFavoriteChannels(app.data.ChannelRepository.getInstance().getFavoriteChannels());
                break;
            }
            case 3: {
                XCMovieActivity$AdapterListener owner = (XCMovieActivity$AdapterListener) target;
                int position = index;
                owner.this$0.movieAdapter.d(position);
                owner.this$0.preferences.setFavoriteMovies(app.data.ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
            case 4: {
                XCSeriesActivity$AdapterListener owner = (XCSeriesActivity$AdapterListener) target;
                int position = index;
                owner.this$0.seriesAdapter.d(position);
                owner.this$0.preferences.setFavoriteSeries(app.data.ChannelRepository.getInstance().getFavoriteSeries());
                break;
            }
            case 5: {
                XCMobileLiveActivity live = (XCMobileLiveActivity) target;
                int position = index;
                if (!((CategoryModel) live.categories.get(live.categoryPosition)).getId().equalsIgnoreCase("fav_id")) {
                    live.channelAdapter.d(position);
                } else {
                    io.realm.RealmResults channels = live.channels = app.data.ChannelRepository.getInstance().getChannels((CategoryModel) live.categories.get(live.categoryPosition), "", live.sortOrder);
                    live.channelAdapter.setChannels(channels, 0);
                }
                live.preferences.setFavoriteChannels(app.data.ChannelRepository.getInstance().getFavoriteChannels());
                break;
            }
            case 6: {
                MobileLiveActivity$AdapterListener owner = (MobileLiveActivity$AdapterListener) target;
                int position = index;
                owner.this$0.channelAdapter.d(position);
                owner.this$0.preferences.setFavoriteChannels(app.data.ChannelRepository.getInstance().getFavoriteChannels());
                break;
            }
            case 7: {
                mobile.MovieFavoriteHandler handler = (mobile.MovieFavoriteHandler) target;
                int position = index;
                handler.screen.movieAdapter.d(position);
                handler.screen.preferences.setFavoriteMovies(app.data.ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
            case 8: {
                SeriesFavoriteHandler handler = (SeriesFavoriteHandler) target;
                int position = index;
                handler.screen.seriesAdapter.d(position);
                handler.screen.preferences.setFavoriteSeries(app.data.ChannelRepository.getInstance().getFavoriteSeries());
                break;
            }
            case 9: {
                SeriesPage$AdapterListener owner = (SeriesPage$AdapterListener) target;
                int position = index;
                owner.this$0.seriesAdapter.d(position);
                owner.this$0.preferences.setFavoriteSeries(app.data.ChannelRepository.getInstance().getFavoriteSeries());
                break;
            }
            // Any kind not listed, including 0 and 1, casts the target to the movie page listener.
            default: {
                MoviePage$AdapterListener owner = (MoviePage$AdapterListener) target;
                int position = index;
                owner.this$0.movieAdapter.d(position);
                owner.this$0.preferences.setFavoriteMovies(app.data.ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
        }

    }

    @Override
    public final void invoke(Object listener) {
        ((player.PlayerListener) listener).onPlaybackChanged(index);
    }

}
