package app.callbacks;

import com.weldevel.vplayer.parent.parentmodel.CastModel;
import com.weldevel.vplayer.parent.parentmodel.CastResponse;
import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The credits service's answer for the TV movie info screen: the cast row gets the cast, or an
 * empty list when the call fails, so the row is always shown.
 */
public final class CastResponseCallback implements Callback<CastResponse> {

    public final XCMovieInfoActivity activity;

    public CastResponseCallback(XCMovieInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CastResponse> call, Response<CastResponse> response) {
        // The list starts out empty, so an error status, a missing body or a missing cast still
        // ends in a setCast call.
        List<CastModel> cast = new ArrayList<>();
        if (response.isSuccessful() && response.body() != null && response.body().getCast() != null) {
            cast = response.body().getCast();
        }
        activity.setCast(cast);
    }

    @Override
    public void onFailure(Call<CastResponse> call, Throwable t) {
        // A failed call also sends an empty list, so the cast row is drawn in every case.
        activity.setCast(new ArrayList<>());
    }
}
