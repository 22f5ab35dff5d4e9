/*
 * Handles touch on rows of three adapters, and kind picks which adapter, holder and item types the
 * stored references are cast to. Pressing a row shows a highlight, lifting clears it and fires
 * that adapter's click callback, and a cancelled gesture only clears it. Pressing returns true so
 * the listener keeps getting the rest of the gesture, while every other event returns false.
 */
package app.adapters;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import app.ui.adapter.MovieAdapter;
import app.ui.adapter.SeriesAdapter;
import io.realm.RealmObject;

import java.util.Objects;

public final class ItemTouchListener implements View.OnTouchListener  {
    // 0: live search item, 1: series item, anything else: movie item
    public final int kind;
    /**
     * Adapter, holder, item and position are captured at bind time, and casting them must match
     * kind or a ClassCastException is thrown.
     */
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final RealmObject item;
    public final int position;

    public ItemTouchListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, RealmObject item, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int kind = this.kind;
        if (kind == 0) {
            LiveSearchAdapter adapter = (LiveSearchAdapter) this.adapter;
            LiveSearchAdapter.LiveSearchViewHolder holder = (LiveSearchAdapter.LiveSearchViewHolder) this.holder;
            EPGChannel channel = (EPGChannel) this.item;
            int position = this.position;
            // A null adapter passes the cast but stops here with a NullPointerException.
            Objects.requireNonNull(adapter);
            // Cancel restores the normal background and falls through to return false.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                holder.itemView.setBackgroundResource(R.drawable.search_item_bg);
            }

            // Taking the down event claims the gesture, so the later up or cancel arrives here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                holder.itemView.setBackgroundResource(R.drawable.search_focused_bg);
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                holder.itemView.setBackgroundResource(R.drawable.search_item_bg);
                // The third argument is true for a touch release, while other callers of the same
                // callback may pass false.
                adapter.onItemClick.invoke(channel, position, true);
            }
        } else if (kind == 1) {
            // Series rows use a hover image instead of a background swap.
            SeriesAdapter adapter = (SeriesAdapter) this.adapter;
            SeriesAdapter.SeriesViewHolder holder = (SeriesAdapter.SeriesViewHolder) this.holder;
            SeriesModel series = (SeriesModel) this.item;
            Objects.requireNonNull(adapter);
            if (event.getAction() == MotionEvent.ACTION_CANCEL)
                holder.imgHover.setVisibility(View.GONE);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                holder.imgHover.setVisibility(View.VISIBLE);
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                holder.imgHover.setVisibility(View.GONE);
                // Release opens the series through the adapter's listener.
                adapter.listener.onSeriesClick(series);
            }

        } else {
            // Any kind other than 0 or 1 is treated as a movie row.
            MovieAdapter adapter = (MovieAdapter) this.adapter;
            MovieAdapter.MovieViewHolder holder = (MovieAdapter.MovieViewHolder) this.holder;
            MovieModel movie = (MovieModel) this.item;
            Objects.requireNonNull(adapter);
            if (event.getAction() == MotionEvent.ACTION_CANCEL)
                holder.imgHover.setVisibility(View.GONE);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                holder.imgHover.setVisibility(View.VISIBLE);
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                holder.imgHover.setVisibility(View.GONE);
                adapter.listener.onMovieClick(movie);
            }

        }
        // Unhandled events and the up and cancel cases return false, leaving them to the view's
        // own handling.
        return false;
    }
}
