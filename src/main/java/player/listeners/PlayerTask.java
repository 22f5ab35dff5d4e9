package player.listeners;

import android.view.View;

import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesPlayActivity;

import player.BasePlayerActivity;

/**
 * The players' timed tasks; kind picks the task and the type of player. HIDE_CONTROLS hides the
 * controls, PROGRESS refreshes the position every second, 10 and 15 count the aspect-ratio label
 * down one step a second and hide it at 0 (10 the TV movie player's labelCountdown on its handler,
 * 15 the TV episode player's overlayState on its overlay view).
 */
public final class PlayerTask implements Runnable {
    /**
     * PROGRESS reposts itself every second. It keeps running until removeCallbacks on handler
     * drops it; HIDE_CONTROLS and the label countdowns stop on their own.
     */
    public static final int HIDE_CONTROLS = 0;
    public static final int PROGRESS = 1;

    public final Object player;
    public final int kind;

    public PlayerTask(Object player, int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case HIDE_CONTROLS:
                ((BasePlayerActivity) player).hideControls();
                return;
            case PROGRESS: {
                BasePlayerActivity activity = (BasePlayerActivity) player;
                activity.updateProgress();
                // Reposting after updateProgress keeps the one-second period running from the end
                // of each refresh.
                activity.handler.postDelayed(this, 1000L);
                return;
            }
            case 10: {
                XCMoviePlayerActivity activity = (XCMoviePlayerActivity) player;
                // The label hides on the run after the count reaches 0. A count of 3 hides it on
                // the fourth run, about three seconds after the first.
                if (activity.labelCountdown <= 0) {
                    activity.aspectRatioLabel.setVisibility(View.GONE);
                } else {
                    activity.labelCountdown--;
                    activity.handler.postDelayed(this, 1000L);
                }
                return;
            }
            // Every kind other than 0, 1 and 10 lands here and is cast to XCSeriesPlayActivity, so
            // kind 15 is not checked for.
            default: {
                XCSeriesPlayActivity activity = (XCSeriesPlayActivity) player;
                if (activity.overlayState <= 0) {
                    activity.aspectText.setVisibility(View.GONE);
                } else {
                    activity.overlayState--;
                    // This is posted on the overlay view, not on a handler, so it has to be
                    // removed through the same view.
                    activity.overlay.postDelayed(this, 1000L);
                }
                return;
            }
        }
    }
}
