/*
 * Handles the outcome of the PIN prompt for opening a locked movie's info screen. A request or a
 * wrong PIN only shows a toast. An accepted PIN starts XCMovieInfoActivity for the stored movie.
 * The position passed to the constructor is not kept.
 */
package app.callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.weldevel.vplayer.xc.activities.XCMovieActivity;
import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;
import com.weldevel.vplayer.xc.model.MovieModel;

import java.util.Objects;

import app.ui.browse.PinDialog.PinPromptCallback;

/**
 * Handles PIN protected movie info opening.
 */
public final class MovieInfoPinCallback implements PinPromptCallback {
    public final XCMovieActivity activity;
    public final MovieModel movie;

    public MovieInfoPinCallback(XCMovieActivity activity, int position, MovieModel movie) {
        this.activity = activity;
        this.movie = movie;
    }

    @Override
    public void onPinRequested() {
        Toast.makeText(activity, activity.words.getPut_pin_code(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinIncorrect() {
        Toast.makeText(activity, activity.words.getPin_incorrect(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinAccepted() {
        // requireNonNull makes a missing activity fail here with a NullPointerException.
        Intent intent = new Intent(Objects.requireNonNull(activity), XCMovieInfoActivity.class);
        // The info screen receives the movie under the keys name, stream_id and category_name, so
        // the receiver must read those same keys.
        intent.putExtra("name", movie.getName());
        intent.putExtra("stream_id", movie.getStream_id());
        // When notXtreamCode is set, the movie's own category name is used; otherwise the activity
        // resolves the name from the category id.
        intent.putExtra("category_name", activity.notXtreamCode
                ? movie.getCategory_name()
                : activity.getCategoryName(movie.getCategory_id()));
        activity.startActivity(intent);
    }
}
