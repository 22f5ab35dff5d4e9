package app.ui.adapter;

import io.realm.RealmChangeListener;

/**
 * Registered by ChannelAdapter on its realm results: every change of the results (a favourite or
 * recent mark, a reload) redraws the list.
 */
public final class ChangeListener implements RealmChangeListener<Object> {
    public final ChannelAdapter adapter;

    public ChangeListener(ChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChange(Object results) {
        // The change set is not inspected, so every change redraws all rows.
        adapter.notifyDataSetChanged();
    }
}
