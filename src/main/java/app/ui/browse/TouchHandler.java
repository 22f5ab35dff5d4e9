package app.ui.browse;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.weldevel.vplayer.R;

import app.ui.browse2.CategorySelectFragment;
import app.ui.browse2.DelayedFragmentAction;
import app.ui.browse2.EpisodeListFragment;

/**
 * Touch on a dialog's button; kind picks the owner: 1 = EpisodeListFragment "see all" (a label the
 * strip keeps hidden: it only shows the press), 2 = CategorySelectFragment "select" (stores the checked categories as hidden, then the
 * panel slides out and closes). The button shows pressed while the finger is down and acts when
 * it is lifted.
 */
public final class TouchHandler implements View.OnTouchListener {
    public final Object owner;
    public final int kind;

    public TouchHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Any kind other than 1 is treated as CategorySelectFragment. An owner of the wrong type
        // makes the cast throw ClassCastException.
        switch (kind) {
            case 1: {
                EpisodeListFragment fragment = (EpisodeListFragment) owner;
                // A cancelled gesture only clears the press look and never acts.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.seeAllText.setTextColor(fragment.getResources().getColor(R.color.white));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.seeAllText.setTextColor(fragment.getResources().getColor(R.color.hover_text_color));
                    // Returning true on ACTION_DOWN is what makes Android deliver the later UP or
                    // CANCEL events to this listener.
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    fragment.seeAllText.setTextColor(fragment.getResources().getColor(R.color.white));
                }
                return false;
            }
            default: {
                CategorySelectFragment fragment = (CategorySelectFragment) owner;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.hoverView.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.hoverView.setVisibility(View.VISIBLE);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // It acts only on lift, never on cancel.
                    fragment.hoverView.setVisibility(View.GONE);
                    // mode 0 live, 1 movies, 2 series: the category lists leave these ids out.
                    switch (fragment.mode) {
                        case 0: fragment.dataSource.setHiddenLiveCategoryIds(fragment.selectedIds); break;
                        case 1: fragment.dataSource.setHiddenMovieCategoryIds(fragment.selectedIds); break;
                        case 2: fragment.dataSource.setHiddenSeriesCategoryIds(fragment.selectedIds); break;
                    }
                    fragment.animateLayout(false);
                    // Waits 500 ms so the slide-out can run before DelayedFragmentAction kind 1
                    // closes the fragment. Handler() uses the calling thread's looper.
                    new Handler().postDelayed(new DelayedFragmentAction(fragment, 1), 500L);
                }
                return false;
            }
        }
    }
}
