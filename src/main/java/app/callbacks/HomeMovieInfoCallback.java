/*
 * Retrofit callback that stores a fetched movie-info body on the home activity and asks the
 * activity to display it. A failed request, or a display attempt that throws, makes the activity
 * clear its last-movie details instead.
 */
package app.callbacks;

import com.weldevel.vplayer.xc.activities.XCHomeActivity;
import com.weldevel.vplayer.xc.model.MovieInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class HomeMovieInfoCallback implements Callback<MovieInfoResponse> {

    public final XCHomeActivity activity;

    public HomeMovieInfoCallback(XCHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
        // An unsuccessful status or an empty body leaves the activity untouched.
        if (response.isSuccessful() && response.body() != null) {
            activity.movieInfo = response.body();
            try {
                XCHomeActivity.showMovieInfo(activity);
            } catch (Exception e) {
                activity.clearLastMovieDetails();
            }
        }
    }

    @Override
    public void onFailure(Call<MovieInfoResponse> call, Throwable t) {
        activity.clearLastMovieDetails();
    }
}
