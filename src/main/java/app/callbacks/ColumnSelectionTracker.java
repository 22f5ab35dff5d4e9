/*
 * Moves the selected state from the last selected item view to the newly selected one, keeping the
 * current view in a one-element array that the creator passes in and can read.
 */
package app.callbacks;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

public final class ColumnSelectionTracker extends OnChildViewHolderSelectedListener {

    private final View[] selectedView;

    public ColumnSelectionTracker(View[] selectedView) {
        super();
        this.selectedView = selectedView;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subposition) {
        // While the slot is null nothing happens, so the creator must put a starting view in it
        // before any change is tracked.
        if (selectedView[0] != null) {
            selectedView[0].setSelected(false);

            selectedView[0] = holder.itemView;
            selectedView[0].setSelected(true);
        }
    }
}
