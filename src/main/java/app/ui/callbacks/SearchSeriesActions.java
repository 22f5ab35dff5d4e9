/*
 * Handles row actions from the series list on the search screen. A tap opens the series info
 * screen with the series name and a category name. Favourite changes go to ChannelRepository with
 * a callback that holds the row position and a code.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.dispatch.SearchFavoriteCallback;
import app.dispatch.EventDispatcher;
import app.ui.adapter.SeriesAdapter;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.mobile.activities.MobileSearchActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.SeriesModel;
import app.data.ChannelRepository;

import java.util.Iterator;

public final class SearchSeriesActions implements SeriesAdapter.OnSeriesActionListener {
    public final MobileSearchActivity activity;

    public SearchSeriesActions(MobileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAddFavorite(SeriesModel series, int position) {
        // Adding uses SearchFavoriteCallback code 3, and removing uses EventDispatcher code 8.
        ChannelRepository.getInstance().setFavorite(series.getName(), true, new SearchFavoriteCallback(this, position, 3));
    }

    @Override
    public final void onSeriesClick(SeriesModel series) {
        Intent intent = new Intent(activity, MobileSeriesInfoActivity.class);
        intent.putExtra("name", series.getName());
        String categoryId = series.getCategory_id();
        String categoryName = series.getCategory_name();
        // When isNotXc is true, the series' own category name is used. Otherwise the name is
        // looked up in PurpleApp.seriesCategories by id and stays empty when nothing matches.
        String name = categoryName;
        if (!activity.isNotXc) {
            name = "";
            Iterator<CategoryModel> it = PurpleApp.seriesCategories.iterator();
            while (it.hasNext()) {
                CategoryModel next = it.next();
                // Ids are compared case-insensitively and the first match ends the search. A null
                // categoryId just finds no match.
                if (next.getId().equalsIgnoreCase(categoryId)) {
                    name = next.getName();
                    break;
                }
            }
        }
        // The series name was already added above, so the intent carries both extras whichever
        // branch ran.
        intent.putExtra("category_name", name);
        activity.startActivity(intent);
    }

    @Override
    public final void onRemoveFavorite(SeriesModel series, int position) {
        ChannelRepository.getInstance().setFavorite(series.getName(), false, new EventDispatcher(this, position, 8));
    }
}
