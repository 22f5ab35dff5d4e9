/*
 * Handles the outcome of the PIN prompt for a locked category in the movie browse activity. A
 * request or a wrong PIN only shows a toast. An accepted PIN switches the activity to the category
 * at the stored position and clears the search text. It then reloads that category's movies
 * through the channel repository with the activity's sort order and resets the grid selection.
 */
package app.callbacks;

import android.widget.Toast;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;

import app.ui.browse.PinDialog.PinPromptCallback;
import app.data.ChannelRepository;

/**
 * Handles PIN protected category selection.
 */
public final class CategoryPinCallback implements PinPromptCallback {
    public final XCMovieActivity activity;
    public final int position;

    public CategoryPinCallback(XCMovieActivity activity, int position) {
        this.activity = activity;
        this.position = position;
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
        activity.categoryIndex = position;
        activity.searchField.setText("");
        // The query string is empty, matching the cleared search field.
        activity.movies = ChannelRepository.getInstance().getMovies(
                (CategoryModel) activity.categories.get(position), "",
                activity.notXtreamCode, activity.sortOrder);
        // The title shows the category name with the movie count, e.g. a category with 12 movies
        // reads "Name(12)".
        activity.categoryTitle.setText(
                ((CategoryModel) activity.categories.get(position)).getName()
                        + "(" + activity.movies.size() + ")");
        activity.movieAdapter.setItems(activity.movies);
        // The previously selected item is redrawn without its highlight; -1 marks no selection.
        int previous = activity.movieAdapter.selectedPosition;
        activity.movieAdapter.selectedPosition = -1;
        activity.movieAdapter.notifyItemChanged(previous);
        activity.movieAdapter.notifyItemChanged(activity.movieAdapter.selectedPosition);
        // The grid returns to the first movie of the new category.
        activity.movieGrid.setSelectedPosition(0);
    }
}
