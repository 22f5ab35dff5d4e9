/*
 * Handles focus changes for SeriesAdapter rows (kind 0) and MovieAdapter rows (any other kind),
 * casting owner and holder to the matching types. Gaining focus gives a row the selected
 * background, full scale, a selected white title, and writes its position into the host activity's
 * seriesPosition or moviePosition; losing focus returns it to the plain background at 0.95 scale
 * with the title deselected. kind must match the adapter and holder passed in, and the adapter's
 * host must be the matching HostImpl, or the casts throw ClassCastException.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.activities.XCMovieActivity.MovieHostImpl;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity.SeriesHostImpl;

import app.ui.lists.ResultsAdapter;
import playLayout.TextBuilder;

/** Focus listener shared by the series and movie adapters; kind selects the behaviour. */
public final class FocusListener implements View.OnFocusChangeListener {
    /**
     * Captured when the adapter binds the row; the position is not looked up again when focus
     * changes.
     */
    public final ResultsAdapter owner; public final RecyclerView.ViewHolder holder; public final int position;
    public final int kind;
    public FocusListener(ResultsAdapter owner, RecyclerView.ViewHolder holder, int position, int kind) {this.kind = kind;
    this.owner = owner; this.holder = holder; this.position = position; }
    @Override public void onFocusChange(View v, boolean hasFocus) {
        // Only 0 is special-cased; 1 and every other value take the movie branch.
        switch (kind) {
        case 0: {
            // SeriesAdapter focusChange
SeriesAdapter adapter = (SeriesAdapter) owner;
SeriesAdapter.SeriesHolder seriesHolder = (SeriesAdapter.SeriesHolder) holder;
int position = this.position;
if (hasFocus) {
    // The title turns white on both focus and blur, so a row bound yellow as the selected item
    // turns white once focus has passed over it.
    TextBuilder.applyTextColor(adapter.context, R.color.white, seriesHolder.titleView);
    seriesHolder.itemView.setBackgroundResource(R.drawable.item_vod_selected_bg);
    // setSelected(true) is the TextView state that lets a marquee title scroll when the layout
    // asks for marquee ellipsizing.
    seriesHolder.titleView.setSelected(true);
    // Focused rows grow from 0.95 back to 1.0, so focus shows as a slight enlargement.
    seriesHolder.itemView.setScaleX(1.0f);
    seriesHolder.itemView.setScaleY(1.0f);
    ((SeriesHostImpl) adapter.host).activity.seriesPosition = position;
} else {
    TextBuilder.applyTextColor(adapter.context, R.color.white, seriesHolder.titleView);
    seriesHolder.itemView.setBackgroundResource(R.drawable.item_vod_bg);
    // 0.95 matches the scale the adapters give unselected rows at bind.
    seriesHolder.itemView.setScaleX(0.95f);
    seriesHolder.itemView.setScaleY(0.95f);
    seriesHolder.titleView.setSelected(false);
}

            return;
        }
        default: {
            // MovieAdapter focusChange
MovieAdapter adapter = (MovieAdapter) owner;
MovieAdapter.MovieHolder movieHolder = (MovieAdapter.MovieHolder) holder;
int position = this.position;
if (hasFocus) {
    // Same steps as the series branch in a different order; the views end in the same state.
    movieHolder.itemView.setBackgroundResource(R.drawable.item_vod_selected_bg);
    movieHolder.titleView.setSelected(true);
    TextBuilder.applyTextColor(adapter.context, R.color.white, movieHolder.titleView);
    movieHolder.itemView.setScaleX(1.0f);
    movieHolder.itemView.setScaleY(1.0f);
    ((MovieHostImpl) adapter.host).activity.moviePosition = position;
} else {
    movieHolder.itemView.setBackgroundResource(R.drawable.item_vod_bg);
    TextBuilder.applyTextColor(adapter.context, R.color.white, movieHolder.titleView);
    movieHolder.itemView.setScaleX(0.95f);
    movieHolder.itemView.setScaleY(0.95f);
    movieHolder.titleView.setSelected(false);
}

            return;
        }
        }
    }
}
