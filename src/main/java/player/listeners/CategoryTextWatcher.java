package player.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;

import java.util.ArrayList;

/**
 * Category search box of XCMobileLiveActivity: shows the categories whose name contains the text,
 * ignoring case (always from the whole list, so deleting characters widens it again).
 */
public final class CategoryTextWatcher implements TextWatcher {

    public final XCMobileLiveActivity activity;

    public CategoryTextWatcher(XCMobileLiveActivity activity) {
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
        // Both sides are lowercased. Empty text matches every category, so clearing the box shows
        // the whole list.
        String filter = editable.toString().toLowerCase();
        ArrayList<CategoryModel> found = new ArrayList<>();
        // Filters the whole list every time, never the previous result.
        for (CategoryModel category : activity.categories) {
            if (category.getName().toLowerCase().contains(filter)) {
                found.add(category);
            }
        }
        // The adapter gets a new list; activity.categories is left as it is.
        activity.categoryAdapter.setItems(found);
    }
}
