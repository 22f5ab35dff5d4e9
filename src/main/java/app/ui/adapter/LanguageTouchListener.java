package app.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on a row of LanguageAdapter (kind 2): the hover shows while pressed; lifting the finger
 * moves the check to this row and reports the language and its position to the adapter's
 * listener.
 */
public final class LanguageTouchListener implements View.OnTouchListener {
    /**
     * Each bound row gets its own listener, so position is the row's index when this listener was
     * made.
     */
    public final LanguageAdapter adapter;
    public final LanguageAdapter.LanguageViewHolder holder;
    public final int position;
    public final int kind;

    public LanguageTouchListener(LanguageAdapter adapter, LanguageAdapter.LanguageViewHolder holder, int position, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Cancel only hides the hover and then falls through to return false.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            holder.viewHover.setVisibility(View.GONE);
        }
        // Returning true claims the gesture; without it the row would not receive the matching
        // ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.viewHover.setVisibility(View.VISIBLE);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            holder.viewHover.setVisibility(View.GONE);
            // Read the old index before overwriting it, so that both the old and the new row are
            // redrawn and the old check is cleared. Tapping the checked row notifies the same row
            // twice.
            int previous = adapter.selectedIndex;
            adapter.selectedIndex = position;
            adapter.notifyItemChanged(previous);
            adapter.notifyItemChanged(position);
            adapter.listener.invoke(adapter.items.get(position), position);
        }
        return false;
    }
}
