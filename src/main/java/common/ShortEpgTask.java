package common;

import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

import java.util.List;

import data.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import settings.AppSettings2;

/**
 * Loads the now / next programmes of a channel for the live screens (kind 6 XCLiveActivity, kind 7
 * XCMobileLiveActivity) from the provider's short EPG. The screen sets its load count (loadMode /
 * channelLoadMode) and calls run(): the request goes out once the count has run down a second at
 * a time, so zapping through channels only loads the one the user stays on (the screen removes
 * the pending task on each change). Any failure shows "no information" (showCatchUpList(null)).
 */
public final class ShortEpgTask implements Runnable {

    /**
     * owner must be an XCLiveActivity when kind is 6, and an XCMobileLiveActivity for any other
     * kind.
     */
    public final Object owner;
    public final String streamId;
    public final int kind;

    public ShortEpgTask(Object owner, String streamId, int kind) {
        this.owner = owner;
        this.streamId = streamId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Each pass takes one off the count and posts itself again a second later. With loadMode 3
        // the request goes out on the fourth run, about three seconds after the first.
        if (kind == 6) {
            XCLiveActivity activity = (XCLiveActivity) owner;
            if (activity.loadMode > 0) {
                activity.loadMode--;
                activity.handler.postDelayed(this, 1000L);
                return;
            }
            load(activity.settings);
        } else {
            XCMobileLiveActivity activity = (XCMobileLiveActivity) owner;
            // The same countdown, using the phone screen's channelLoadMode.
            if (activity.channelLoadMode > 0) {
                activity.channelLoadMode--;
                activity.handler.postDelayed(this, 1000L);
                return;
            }
            load(activity.settings);
        }
    }

    private void load(AppSettings2 settings) {
        try {
            // getService builds a new Retrofit client on every call. The callback runs on the main
            // thread, where show can update the screen.
            ApiClient.getService(settings.getServerUrl()).getShortEpg(settings.getUsername(), settings.getPassword(), streamId).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    // A reply without a body, such as an HTTP error, shows the same as a failure.
                    show(response.body() != null ? response.body().getEpg_listings() : null);
                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    show(null);
                }
            });
        } catch (Exception e) {
            // Catches a throw while building the request, such as a server URL that Retrofit
            // rejects or a null one.
            show(null);
        }
    }

    /**
     * The list is passed on raw to showCatchUpList, where null means there is no information.
     */
    private void show(List listings) {
        if (kind == 6) {
            ((XCLiveActivity) owner).showCatchUpList(listings);
        } else {
            ((XCMobileLiveActivity) owner).showCatchUpList(listings);
        }
    }
}
