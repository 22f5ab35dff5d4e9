/*
 * Keeps one list item marked as selected: each new selection clears the selected state of the view
 * in the shared one-element array, then stores and marks the new item view.
 */
package app.callbacks;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

public final class ListSelectionTracker extends OnChildViewHolderSelectedListener {

    private final View[] selectedView;

    public ListSelectionTracker(View[] selectedView) {
        super();
        this.selectedView = selectedView;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subposition) {

        // Selection is only tracked once the creator has put a view in the slot; while it is null
        // the callback does nothing.
        if (selectedView[0] != null) {
            selectedView[0].setSelected(false);

            selectedView[0] = holder.itemView;
            selectedView[0].setSelected(true);
        }
    }
}
