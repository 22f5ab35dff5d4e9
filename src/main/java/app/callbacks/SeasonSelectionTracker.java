/*
 * Moves the selected state from the previous season item view to the newly selected one. The
 * current view is held in slot 0 of a one-element array shared with the caller. Nothing happens
 * until the caller puts a view in that slot.
 */
package app.callbacks;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the selected state to the newly selected child view.
 */
public final class SeasonSelectionTracker extends OnChildViewHolderSelectedListener {
    public final View[] selectedViews;

    public SeasonSelectionTracker(View[] selectedViews) {
        this.selectedViews = selectedViews;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView view, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
        if (selectedViews[0] != null) {
            selectedViews[0].setSelected(false);
            selectedViews[0] = viewHolder.itemView;
            selectedViews[0].setSelected(true);
        }
    }
}
