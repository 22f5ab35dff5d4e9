/*
 * Handles a click on one RecyclerView row by switching on a kind code fixed at construction. Kind
 * 1 toggles that row's flag in a CheckableAdapter's checked array, redraws the row and reports the
 * new state, while every other kind passes the row's item from a SettingsAdapter to that adapter's
 * listener. Each instance holds one adapter and one stored position, and uses that position as is
 * when clicked.
 */
package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CheckableAdapter;
import lists.SettingsAdapter;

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
                CheckableAdapter self = (CheckableAdapter) adapter;
                boolean[] items = self.checked;
                // The checked flag is flipped before notifying so the listener gets the new state;
                // notifyItemChanged redraws just that row.
                items[position] = !items[position];
                self.notifyItemChanged(position);
                self.listener.invoke(position, items[position]);
                return;
            }

            // Any kind other than 1 lands here and casts the adapter to SettingsAdapter; the item
            // is looked up by the stored position, and the trailing true goes to the listener
            // unchanged.
            default: {
                SettingsAdapter self = (SettingsAdapter) adapter;
                self.listener.invoke(self.items.get(position), position, true);
                return;
            }
        }
    }
}
