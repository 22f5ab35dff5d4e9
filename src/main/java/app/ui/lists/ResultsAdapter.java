package app.ui.lists;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

/**
 * Base of the TV movie and series grids (app.adapters.MovieAdapter / SeriesAdapter): a RecyclerView
 * adapter over live RealmResults (it redraws itself after every database write) whose list is replaced
 * by setItems when the category, the search text or the sort order changes.
 */
public abstract class ResultsAdapter extends RealmRecyclerViewAdapter {

    public ResultsAdapter(RealmResults items) {
        // true = auto-update: the adapter listens to the results and redraws on every change.
        super(items, true);
    }

    public void setItems(RealmResults items) {
        updateData(items);
    }
}
