/*
 * Outcome handler for the PIN prompt raised from the search screen. A missing or wrong PIN shows
 * the matching localized toast, and a verified PIN opens the movie info screen for the stored
 * movie.
 */
package app.callbacks;

import android.content.Intent;
import android.widget.Toast;

import app.ui.browse.PinDialog;
import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;
import com.weldevel.vplayer.xc.activities.XCSearchActivity;

public final class PinCheckCallback implements PinDialog.PinPromptCallback {

    public final XCSearchActivity activity;
    public final String name;
    public final String streamId;

    public PinCheckCallback(XCSearchActivity activity, String name, String streamId) {
        this.activity = activity;
        this.name = name;
        this.streamId = streamId;
    }

    @Override
    public void onPinRequired() {
        Toast.makeText(activity, activity.words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinIncorrect() {
        Toast.makeText(activity, activity.words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinVerified() {
        Intent intent = new Intent(activity, XCMovieInfoActivity.class);
        intent.putExtra("name", this.name);
        intent.putExtra("stream_id", this.streamId);
        // The category is looked up from the movie's name by the search activity. Name, stream id
        // and category name all travel as extras.
        intent.putExtra("category_name", activity.movieCategoryName(this.name));
        activity.startActivity(intent);
    }
}
