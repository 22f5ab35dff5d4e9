package app.ui.lists;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter a CollectionChangeHandler reports a realm collection's changes to;
 * notifyModifications = also redraw changed rows (not only inserted / removed ones).
 */
public class ChangeTarget {
    public final RecyclerView.Adapter<?> adapter;
    public final boolean notifyModifications;

    /**
     * With notifyModifications false, rows whose item changed keep their old drawing until they
     * are rebound.
     */
    public ChangeTarget(RecyclerView.Adapter<?> adapter, boolean notifyModifications) {
        this.adapter = adapter;
        this.notifyModifications = notifyModifications;
    }

    /** The first report of a collection: the whole list is drawn again. */
    public void clear() {
        adapter.notifyDataSetChanged();
    }
}
