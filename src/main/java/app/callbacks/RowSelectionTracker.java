/*
 * Moves the selected state between row item views, storing the currently selected view in a
 * one-element array shared with the creator so the previous one can be cleared.
 */
package app.callbacks;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

public final class RowSelectionTracker extends OnChildViewHolderSelectedListener {

    private final View[] selectedView;

    public RowSelectionTracker(View[] selectedView) {
        super();
        this.selectedView = selectedView;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subposition) {

        // The callback only acts after the creator has placed a view in the slot. While it holds
        // null, selections pass by unmarked.
        if (selectedView[0] != null) {
            selectedView[0].setSelected(false);

            selectedView[0] = holder.itemView;
            selectedView[0].setSelected(true);
        }
    }
}
