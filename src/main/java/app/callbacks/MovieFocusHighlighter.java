/*
 * Leanback selection listener that passes the selected state from the previously stored view to
 * the item view of each newly selected child holder.
 */
package app.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MovieFocusHighlighter extends androidx.leanback.widget.OnChildViewHolderSelectedListener {

    /**
     * One-element array held by reference and shared with the creator. Slot 0 must hold a view
     * before any highlight moves.
     */
    public final View[] selectedViews;

    public MovieFocusHighlighter(View[] selectedHolder) {
        this.selectedViews = selectedHolder;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
        if (selectedViews[0] != null) {
            selectedViews[0].setSelected(false);
            selectedViews[0] = viewHolder.itemView;
            selectedViews[0].setSelected(true);
        }
    }
}
