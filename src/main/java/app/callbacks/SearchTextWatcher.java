/*
 * Re-filters the movie browse activity's grid whenever the search text changes. Only
 * afterTextChanged acts. After each edit it queries the channel repository for the current
 * category with the whole field text and the activity's sort order, then shows the result from the
 * first position.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;

import app.data.ChannelRepository;

/**
 * Listens for search text changes and updates the movie list.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final XCMovieActivity activity;

    public SearchTextWatcher(XCMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No-op.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No-op.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit runs a full new query, not a refinement of the previous result.
        activity.movies = ChannelRepository.getInstance().getMovies(
                (CategoryModel) activity.categories.get(activity.categoryIndex),
                s.toString(),
                activity.notXtreamCode,
                activity.sortOrder);
        activity.movieAdapter.setItems(activity.movies);
        // The selection goes back to the first item, since the old position may not exist in the
        // new list.
        activity.movieGrid.setSelectedPosition(0);
    }
}
