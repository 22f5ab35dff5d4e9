package touch;

import android.view.MotionEvent;
import android.view.View;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.mobile.activities.EpisodeActivity;

/**
 * Touch handler of a screen's button; {@code kind} selects the owner. The button is tinted while
 * pressed and acts when the finger is lifted.
 */
public final class SelectAllTouchListener implements View.OnTouchListener {
    public final Object owner;
    public final int kind;

    public SelectAllTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every case keeps one pattern. ACTION_DOWN tints and returns true, which the view needs
        // to receive the later MOVE and UP events. ACTION_UP untints and acts. ACTION_CANCEL only
        // untints, so a gesture taken over elsewhere does nothing.
        switch (kind) {
            // 2: EpisodeActivity's back button closes the screen.
            case 2: {
                EpisodeActivity activity = (EpisodeActivity) owner;
                // This CANCEL check stands apart from the DOWN/UP chain; a cancelled gesture falls
                // through to return false.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    activity.backButton.setColorFilter(activity.getResources().getColor(R.color.trans_parent));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.backButton.setColorFilter(activity.getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.backButton.setColorFilter(activity.getResources().getColor(R.color.trans_parent));
                    activity.finish();
                }
                return false;
            }
            // 4: AddXtreamFragment's add button (ly_select) saves the form (home).
            case 4: {
                app.playlist.AddXtreamFragment fragment = (app.playlist.AddXtreamFragment) owner;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.hoverView.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.hoverView.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    fragment.hoverView.setVisibility(View.GONE);
                    fragment.save();
                }
                return false;
            }
            // 3: the clear-history panel's (app.ui.browse2.HistorySelectFragment) "select all" label:
            // checks every entry (all to be removed) or, when all are checked, none (catchupsettings).
            case 3: {
                app.ui.browse2.HistorySelectFragment fragment = (app.ui.browse2.HistorySelectFragment) owner;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fragment.selectAllText.setTextColor(fragment.getResources().getColor(R.color.gray));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.selectAllText.setTextColor(fragment.getResources().getColor(R.color.hover_text_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    fragment.selectAllText.setTextColor(fragment.getResources().getColor(R.color.gray));
                    // An empty displayNames marks the all-checked state. Checking every entry
                    // empties it, unchecking every entry refills it from names, and the label then
                    // offers the other action.
                    if (!fragment.displayNames.isEmpty()) {
                        fragment.adapter.selectAll(true);
                        fragment.displayNames.clear();
                        fragment.selectAllText.setText(fragment.words.getDeselect_all());
                    } else {
                        fragment.adapter.selectAll(false);
                        fragment.displayNames.addAll(java.util.Arrays.asList(fragment.names));
                        fragment.selectAllText.setText(fragment.words.getSelect_all());
                    }
                }
                return false;
            }
            // Other kinds leave the event unconsumed.
            default:
                return false;
        }
    }
}
