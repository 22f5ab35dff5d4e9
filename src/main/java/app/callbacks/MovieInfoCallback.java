package app.callbacks;

import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;
import com.weldevel.vplayer.xc.model.MovieInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The provider's vod info for the TV movie info screen: a usable answer is stored and shown; a
 * failed call, or an answer the screen cannot show, leaves the placeholders ("N/A").
 */
public final class MovieInfoCallback implements Callback<MovieInfoResponse> {

    public final XCMovieInfoActivity activity;

    public MovieInfoCallback(XCMovieInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            // Stored before binding. An exception while binding falls back to the placeholders
            // instead of leaving the callback.
            activity.movieInfo = response.body();
            try {
                XCMovieInfoActivity.bindMovieInfo(activity);
            } catch (Exception e) {
                activity.showNoInfo();
            }
        } else {
            // An error status or an empty body also shows the placeholders, where
            // HomeMovieInfoCallback leaves its state unchanged.
            activity.showNoInfo();
        }
    }

    @Override
    public void onFailure(Call<MovieInfoResponse> call, Throwable t) {
        // A network or parsing failure shows the placeholders too.
        activity.showNoInfo();
    }
}
