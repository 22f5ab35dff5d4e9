package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;

import app.adapters.CategoryCountAdapter;

import java.util.ArrayList;

/**
 * The category search box of the TV movie screen: shows the movie categories whose name contains
 * the text (case-insensitive), always filtering the full list. The series twin is SeriesFilterWatcher.
 */
public final class MovieSearchWatcher implements TextWatcher {

    private final XCMovieActivity activity;

    public MovieSearchWatcher(XCMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both sides are lowercased, so the match ignores case. A cleared box shows every category
        // again.
        String filter = editable.toString().toLowerCase();
        ArrayList<CategoryModel> shown = new ArrayList<>();
        // The full activity.categories list is always scanned, not the list currently shown, so
        // deleting characters widens the result again.
        for (Object category : activity.categories) {
            if (((CategoryModel) category).getName().toLowerCase().contains(filter)) {
                shown.add((CategoryModel) category);
            }
        }
        CategoryCountAdapter adapter = activity.categoryAdapter;
        // The adapter's list is replaced rather than edited, so the full category list stays
        // intact.
        adapter.items = shown;
        adapter.notifyDataSetChanged();
    }
}
