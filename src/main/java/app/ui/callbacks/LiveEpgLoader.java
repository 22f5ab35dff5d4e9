package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;

import data.ApiClient;

/**
 * The mobile player's EPG loop (its epgLoader): loads the programme on now and the next one
 * (get_short_epg) of the playing channel into the control bar (CatchUpEpgCallback → updateEpg) and
 * loads them again every minute, so the progress bar and the titles follow the clock. playChannel
 * removes the old loop before it starts one for the new channel; the loop ends with the activity.
 * M3U playlists have no provider EPG: the bar shows the no-information text.
 */
public final class LiveEpgLoader implements Runnable {
    public static final long RELOAD_MS = 60_000L;

    public final MobileLivePlayActivity activity;

    public LiveEpgLoader(MobileLivePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileLivePlayActivity a = activity;
        // Once the activity is going away, the loop stops without rescheduling.
        if (a.isFinishing() || a.isDestroyed()) {
            return;
        }
        // Counts every attempt, M3U ones included.
        a.epgLoadCount++;
        if (a.isM3u) {
            a.updateEpg(null);
        } else {
            try {
                ApiClient.getService(a.settings.getServerUrl())
                        .getShortEpg(a.settings.getUsername(), a.settings.getPassword(), a.streamId)
                        .enqueue(new CatchUpEpgCallback(a));
            } catch (Exception e) {
                a.updateEpg(null);
            }
        }
        // It reschedules itself after every outcome, so exactly one run is pending per loop.
        a.handler.postDelayed(this, RELOAD_MS);
    }
}
