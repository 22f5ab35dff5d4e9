/*
 * Keeps a leanback list's highlight on the most recently selected child by swapping the selected
 * state between views stored in a shared one-element array.
 */
package app.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectionHighlighter extends androidx.leanback.widget.OnChildViewHolderSelectedListener {

    public final View[] selectedViews;

    public SelectionHighlighter(View[] selectedHolder) {
        this.selectedViews = selectedHolder;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
        // A null slot leaves selection untouched until the caller fills it.
        if (selectedViews[0] != null) {
            selectedViews[0].setSelected(false);
            selectedViews[0] = viewHolder.itemView;
            selectedViews[0].setSelected(true);
        }
    }
}
