/*
 * Receives a movie info response for MobileVodInfoActivity. A successful response with a body is
 * stored in movieInfo and rendered through showMovieInfo; a transport failure, or an exception
 * while rendering, shows the no-information state.
 */
package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;
import com.weldevel.vplayer.xc.model.MovieInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VodInfoCallback implements Callback<MovieInfoResponse> {

    public final MobileVodInfoActivity activity;

    @Override
    public final void onFailure(Call<MovieInfoResponse> call, Throwable error) {
        this.activity.showNoInformation();
    }

    @Override
    public final void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
        // An unsuccessful response or a null body does nothing: neither the info nor the
        // no-information state is shown.
        if (response.isSuccessful() && response.body() != null) {
            // The body is assigned before showMovieInfo runs, so it is already on the activity
            // when that call starts.
            this.activity.movieInfo = response.body();
            try {
                MobileVodInfoActivity.showMovieInfo(this.activity);
            }
            catch (Exception ignored) {
                // Any exception from rendering falls back to the same state as a failed request.
                this.activity.showNoInformation();
            }
        }
    }

    public VodInfoCallback(MobileVodInfoActivity activity) {
        super();
        this.activity = activity;
    }
}
