package com.weldevel.vplayer.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

/**
 * The leanback horizontal grid of the TV screens. With loop on (the default), moving right past the last
 * item selects the first one and moving left past the first selects the last, instead of staying on the end item
 * (leanback's default) or leaving the grid.
 * Screens that must not wrap call setLoop(false).
 */
public class LiveHorizontalGridView extends HorizontalGridView {

    public boolean loop = true;

    public LiveHorizontalGridView(Context context) {
        super(context);
    }

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // Leanback's result is kept when loop is off, with fewer than two items, or when it found
        // another view inside this grid; only moves off an edge are wrapped.
        if (!loop || getAdapter() == null || getAdapter().getItemCount() < 2 || (next != null && next != focused && isDescendant(next))) {
            return next;
        }
        int last = getAdapter().getItemCount() - 1;
        int position = getSelectedPosition();
        if (direction == View.FOCUS_RIGHT && position == last) {
            setSelectedPosition(0);
            // Returning the focused view keeps focus in the grid instead of letting it leave.
            return focused;
        }
        if (direction == View.FOCUS_LEFT && position == 0) {
            setSelectedPosition(last);
            return focused;
        }
        return next;
    }

    /**
     * True only for views nested somewhere under this grid, not for the grid itself.
     */
    private boolean isDescendant(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == this) return true;
        }
        return false;
    }
}
