/*
 * Moves the selected state of a Leanback grid to each newly selected row, using the shared
 * one-element array to remember and clear the previously selected row.
 */
package app.ui.browse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewSelectionListener extends androidx.leanback.widget.OnChildViewHolderSelectedListener {

    public final View[] views;

    public ViewSelectionListener(View[] views) {
        this.views = views;
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
        // Empty on the first selection, so there is no previous row to clear.
        if (views[0] != null) {
            views[0].setSelected(false);
        }
        views[0] = viewHolder.itemView;
        views[0].setSelected(true);
    }
}
