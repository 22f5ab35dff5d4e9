package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CatchupDateAdapter;

/**
 * Row focus of a list adapter; kind picks the adapter: 2 = CatchupDateAdapter (the catch-up
 * dates), whose row is highlighted while focused and reports the date to the adapter's callback.
 */
public final class ListFocusListener implements View.OnFocusChangeListener {
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int position;
    public final int kind;

    public ListFocusListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            // Every kind takes the CatchupDateAdapter path, so the adapter and holder must be of
            // that type.
            case 2:
            default: {
                CatchupDateAdapter dateAdapter = (CatchupDateAdapter) adapter;
                // This is called both on gaining and on losing focus, and hasFocus turns the
                // highlight on or off.
                dateAdapter.highlightItem((CatchupDateAdapter.DateViewHolder) holder, position, hasFocus);
                return;
            }
        }
    }
}
