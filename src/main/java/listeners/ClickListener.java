package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.MovieModel;

import app.adapters.CatchUpAdapter;
import app.adapters.VodAdapter;

/**
 * Row click of VodAdapter (kind 3: the home's "last added movies" row) and CatchUpAdapter (the
 * catch-up programme list, 3-argument constructor). The adapter's callback gets the row's item,
 * its position and true (a click; the focus listener reports false).
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * Only kind 0 takes the catch-up branch. Every other kind is cast to VodAdapter and
     * MovieModel, so a new adapter needs its own case ahead of default.
     */
    public static final int KIND_CATCH_UP = 0;

    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object item;
    public final int position;

    public ClickListener(RecyclerView.Adapter owner, int position, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    /**
     * Takes (item, position), the reverse of the main constructor's (position, item).
     */
    public ClickListener(CatchUpAdapter owner, Object item, int position) {
        this(owner, position, item, KIND_CATCH_UP);
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case KIND_CATCH_UP: {
                CatchUpAdapter adapter = (CatchUpAdapter) owner;
                // The clicked programme becomes the highlighted (yellow) row.
                int previous = adapter.selectedPosition;
                adapter.selectedPosition = position;
                // -1 means no row was highlighted yet. Otherwise the old row is rebound so it
                // drops its highlight before the new one is drawn.
                if (previous != -1) adapter.notifyItemChanged(previous);
                adapter.notifyItemChanged(position);
                // The callback runs after the highlight has moved, with true to mark a click.
                adapter.onItemClick.invoke((CatchUpEpg) item, position, Boolean.TRUE);
                return;
            }
            default: {
                VodAdapter adapter = (VodAdapter) owner;
                adapter.onItemClick.invoke((MovieModel) item, position, Boolean.TRUE);
            }
        }
    }
}
