package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeMenu;
import app.ui.lists.CheckableListAdapter;
import app.ui.lists.MenuListAdapter;

/**
 * Click handler for one adapter row; position is fixed at bind time and kind picks the adapter
 * type.
 */
public final class AdapterItemClickListener implements View.OnClickListener {

    private final int kind;
    private final RecyclerView.Adapter adapter;
    private final int position;

    public AdapterItemClickListener(RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {

            case 1: {
                CheckableListAdapter self = (CheckableListAdapter) adapter;
                int pos = position;
                boolean[] items = self.checked;
                // The checked flag is flipped before notifying so the listener gets the new state;
                // d redraws just that row.
                items[pos] = !items[pos];
                self.notifyItemChanged(pos);
                self.listener.onCheckedChanged(pos, items[pos]);
                return;
            }

            default: {
                MenuListAdapter self = (MenuListAdapter) adapter;
                int pos = position;
                self.listener.onItemClick((HomeMenu) self.items.get(pos), pos, true);
                return;
            }
        }
    }
}
