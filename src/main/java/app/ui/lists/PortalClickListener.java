package app.ui.lists;

import android.view.View;

/**
 * Click on a portal (playlist) row: reports the row's UrlModel, its position and true (a real
 * click; the focus handler reports false) to the adapter's selectListener. kind is the adapter's
 * row kind (1 = PortalAdapter row).
 */
public final class PortalClickListener implements View.OnClickListener {
    public final PortalAdapter adapter;
    public final int position;
    public final int kind;

    public PortalClickListener(PortalAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The item is read from adapter.items at click time, so position must still be within that
        // list.
        adapter.selectListener.invoke(adapter.items.get(position), position, true);
    }
}
