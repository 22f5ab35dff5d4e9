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
        switch (kind) {
            // 2: EpisodeActivity's back button closes the screen.
            case 2: {
                EpisodeActivity activity = (EpisodeActivity) owner;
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
            default:
                return false;
        }
    }
}
