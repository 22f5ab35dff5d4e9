/*
 * Ties a MobileLivePlayActivity to the LiveChannelFragment channel-listener interface and keeps
 * the activity in a public final field for callers to reach.
 */
package app.ui.callbacks;

import app.ui.browse2.LiveChannelFragment;
import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;

public final class LivePlayChannelListener implements LiveChannelFragment.ChannelListener {
    public final MobileLivePlayActivity activity;

    public LivePlayChannelListener(MobileLivePlayActivity activity) {
        this.activity = activity;
    }
}
