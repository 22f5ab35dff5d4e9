package fragments;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CatchUpEpgAdapter;
import app.dispatch.ActionDispatcher;

/**
 * The catch-up list that plays a picked programme itself: it opens XCCatchUpPlayerActivity with
 * the list and the position (app.dispatch.ActionDispatcher kind 22).
 */
public class CatchUpFragment extends app.ui.browse.CatchUpFragment {

    public CatchUpFragment() {
    }

    @Override
    public RecyclerView.Adapter buildAdapter() {
        // Only the adapter changes from the base list. A pick goes to ActionDispatcher kind 22,
        // which opens the player with the list and the position.
        return new CatchUpEpgAdapter(context, epgList, new ActionDispatcher(this, 22));
    }
}
