/*
 * Retrofit callback that hands the cast list of a movie info request to
 * MobileVodInfoActivity.updateCast. It substitutes an empty list when the call fails, when the
 * response is unsuccessful, or when the body is null.
 */
package app.ui.callbacks;

import com.weldevel.vplayer.parent.parentmodel.CastModel;
import com.weldevel.vplayer.parent.parentmodel.CastResponse;
import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * updateCast is always called exactly once, with an empty list on failure, so the screen never waits
 * on cast data.
 */
public final class CastCallback implements Callback<CastResponse> {
    public final MobileVodInfoActivity activity;

    @Override
    public final void onResponse(Call<CastResponse> call, Response<CastResponse> response) {
        List<CastModel> cast;
        if (response.body() == null || !response.isSuccessful()) {
            cast = new ArrayList<>();
        }
        else {
            // The body's list is passed on without a null check, so updateCast gets whatever
            // getCast returns.
            cast = response.body().getCast();
        }

        activity.updateCast(cast);
    }

    @Override
    public final void onFailure(Call<CastResponse> call, Throwable error) {
        ArrayList<CastModel> cast = new ArrayList<>();

        // A transport failure gives the same empty list as a bad response.
        activity.updateCast(cast);
    }

    public CastCallback(MobileVodInfoActivity activity) {
        super();
        this.activity = activity;
    }
}
