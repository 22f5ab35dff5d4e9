/*
 * Ties a MobileLivePlayActivity to the LiveChildFragment child-action listener interface and keeps
 * the activity in a public final field for callers to reach.
 */
package app.ui.callbacks;

import app.ui.browse2.LiveChildFragment;
import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;

public final class LivePlayChildListener implements LiveChildFragment.ChildActionListener {
    public final MobileLivePlayActivity activity;

    public LivePlayChildListener(MobileLivePlayActivity activity) {
        this.activity = activity;
    }
}
