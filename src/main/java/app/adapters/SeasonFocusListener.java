/*
 * Forwards focus changes of one season row to SeasonAdapter.highlightItem, together with the
 * holder and the position captured when the row was bound.
 */
package app.adapters;

import android.view.View;

public final class SeasonFocusListener implements View.OnFocusChangeListener {
    public final SeasonAdapter adapter;
    public final SeasonAdapter.SeasonViewHolder holder;
    public final int position;

    public SeasonFocusListener(SeasonAdapter adapter, SeasonAdapter.SeasonViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The position is the one captured at bind time, so it is only right until the row is
        // rebound.
        adapter.highlightItem(holder, position, hasFocus);
    }
}
