/*
 * Hands the listings of a catch-up EPG request to MobileLivePlayActivity.updateEpg. It passes null
 * for a transport failure, a missing body, a missing list or an empty list, so the activity gets
 * either a non-empty list or null.
 */
package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CatchUpEpgCallback implements Callback<CatchUpEpgResponse> {

    public final MobileLivePlayActivity activity;

    @Override
    public final void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
        // isSuccessful is not checked here. Retrofit leaves body null on error statuses, so those
        // also become null.
        List<CatchUpEpg> listings = response.body() != null && (response.body().getEpg_listings() != null) && response.body().getEpg_listings().size() > 0 ? response.body().getEpg_listings() : null;

        activity.updateEpg(listings);
    }

    public CatchUpEpgCallback(MobileLivePlayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<CatchUpEpgResponse> call, Throwable error) {
        activity.updateEpg(null);
    }
}
