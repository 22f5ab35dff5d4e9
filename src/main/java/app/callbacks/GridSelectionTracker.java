/*
 * Tracks which grid item is selected by clearing the old view's selected state and setting it on
 * the new one, with the current view held in a one-element array shared with the creator.
 */
package app.callbacks;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSelectionTracker extends OnChildViewHolderSelectedListener {

    private final View[] selectedView;

    public GridSelectionTracker(View[] selectedView) {
        super();
        this.selectedView = selectedView;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subposition) {
        // Nothing happens while the slot is null, so the creator must seed it with a view first.
        if (selectedView[0] != null) {
            selectedView[0].setSelected(false);

            selectedView[0] = holder.itemView;
            selectedView[0].setSelected(true);
        }
    }
}
