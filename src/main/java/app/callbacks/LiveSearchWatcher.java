/*
 * Filters the category list as the user types, keeping categories whose name contains the typed
 * text, ignoring case. activity.categories itself is left unchanged.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;

import java.util.ArrayList;

public final class LiveSearchWatcher implements TextWatcher {

    private final XCLiveActivity activity;

    public LiveSearchWatcher(XCLiveActivity activity) {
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
        // Each pass starts from the full activity.categories list, so deleting characters widens
        // the result. An empty filter matches every category, because every string contains the
        // empty string.
        for (CategoryModel category : activity.categories) {
            if (category.getName().toLowerCase().contains(filter.toLowerCase())) {
                temp.add(category);
            }
        }
        activity.categoryAdapter.setItems(temp);
    }
}
