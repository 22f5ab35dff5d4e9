/*
 * Handles long presses for ChannelAdapter (kind 0), SeriesAdapter (kind 1) and MovieAdapter (any
 * other kind), and every branch returns true to consume the press. The channel branch forwards to
 * the adapter's onChannelClick callback. The series and movie branches flip the model's favourite
 * flag through ChannelRepository.setFavorite keyed by name, handing it an EventDispatcher built
 * from the host, the position and 4 for series or 3 for movies; the movie branch can also decline
 * to add, depending on the host activity's current category.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;
import com.weldevel.vplayer.xc.activities.XCMovieActivity.MovieHostImpl;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity.SeriesHostImpl;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import app.home.CategoryLoader;
import app.dispatch.EventDispatcher;
import io.realm.RealmObject;
import app.data.ChannelRepository;

import java.util.ArrayList;

/** Long-click listener shared by the channel, series and movie adapters; kind selects the behaviour. */
public final class LongClickListener implements View.OnLongClickListener {
    /**
     * target is cast to EPGChannel, SeriesModel or MovieModel by kind, so it must match the
     * adapter passed as owner.
     */
    public final RecyclerView.Adapter owner; public final RealmObject target; public final int position;
    public final int kind;
    public LongClickListener(RecyclerView.Adapter owner, RealmObject target, int position, int kind) {this.kind = kind;
    this.owner = owner; this.target = target; this.position = position; }
    @Override public boolean onLongClick(View v) {
        switch (kind) {
        case 0: {
            // ChannelAdapter longClick
ChannelAdapter adapter = (ChannelAdapter) owner;
EPGChannel channel = (EPGChannel) target;
int position = this.position;
// Passes FALSE then TRUE as the last two arguments; their meaning is set by the callback given to
// ChannelAdapter.
adapter.onChannelClick.invoke(channel, position, Boolean.FALSE, Boolean.TRUE);

            // Returning true consumes the long press, so the view does not also fire its click
            // listener.
            return true;
        }
        case 1: {
            // SeriesAdapter longClick: toggle favourite
SeriesAdapter adapter = (SeriesAdapter) owner;
SeriesModel seriesModel = (SeriesModel) target;
int position = this.position;
// The flag is read from the model at press time and the opposite value is sent, so a favourite
// becomes non-favourite and the reverse.
boolean favorite = seriesModel.isIs_favorite();
SeriesHostImpl host = (SeriesHostImpl) adapter.host;
if (favorite) {
    // Both branches pass the same name and dispatcher; only the boolean differs.
    ChannelRepository.getInstance().setFavorite(seriesModel.getName(), false, new EventDispatcher(host, position, 4));
} else {
    ChannelRepository.getInstance().setFavorite(seriesModel.getName(), true, new EventDispatcher(host, position, 4));
}

            return true;
        }
        default: {
            // MovieAdapter longClick: toggle favourite unless the current category is excluded
MovieAdapter adapter = (MovieAdapter) owner;
MovieModel model = (MovieModel) target;
int position = this.position;
// As in the series branch, the current flag decides whether to remove or add.
boolean favorite = model.isIs_favorite();
MovieHostImpl host = (MovieHostImpl) adapter.host;
if (favorite) {
    ChannelRepository.getInstance().setFavorite(model.getName(), false, new EventDispatcher(host, position, 3));
} else {
    ArrayList excludedIds = CategoryLoader.adultCategoryIds;
    // The current category is found as categories at categoryIndex and cast to CategoryModel;
    // categoryIndex must be a valid index or get throws, and contains compares ids with equals.
    XCMovieActivity activity = host.activity;
    // Adding a movie to favourites is skipped while the current category's id is in
    // CategoryLoader.adultCategoryIds; removing is always allowed.
    if (!excludedIds.contains(((CategoryModel) activity.categories.get(activity.categoryIndex)).getId())) {
        ChannelRepository.getInstance().setFavorite(model.getName(), true, new EventDispatcher(host, position, 3));
    }
}

            return true;
        }
        }
    }
}
