/*
 * Narrows the series category list to names that contain the typed text, ignoring case, and
 * redraws the adapter with the result.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity;

import app.adapters.CategoryCountAdapter;

import java.util.ArrayList;

public final class SeriesFilterWatcher implements TextWatcher {

    private final XCSeriesActivity activity;

    public SeriesFilterWatcher(XCSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing.
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String filter = editable.toString();
        ArrayList<CategoryModel> temp = new ArrayList<>();
        // The source is always the full activity.categories list, so each edit is filtered from
        // scratch and an empty box shows all categories.
        for (CategoryModel category : activity.categories) {
            if (category.getName().toLowerCase().contains(filter.toLowerCase())) {
                temp.add(category);
            }
        }
        CategoryCountAdapter adapter = activity.categoryAdapter;
        // The adapter's list field is replaced directly, so notifyDataSetChanged is needed for the
        // view to redraw.
        adapter.items = temp;
        adapter.notifyDataSetChanged();
    }
}
