/*
 * Handles row actions from the movie list on the search screen. A tap opens the movie info screen
 * with the movie's name and a category name. Favourite changes go to ChannelRepository with a
 * callback that holds the row position, so the row can be refreshed when the change completes.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.dispatch.SearchFavoriteCallback;
import app.dispatch.EventDispatcher;
import app.ui.adapter.MovieAdapter;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.mobile.activities.MobileSearchActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;
import com.weldevel.vplayer.xc.model.MovieModel;
import app.data.ChannelRepository;

import java.util.Iterator;

public final class SearchMovieActions implements MovieAdapter.OnMovieActionListener {
    public final MobileSearchActivity activity;

    public SearchMovieActions(MobileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMovieClick(MovieModel movie) {
        Intent intent = new Intent(activity, MobileVodInfoActivity.class);
        String categoryId = movie.getCategory_id();
        String categoryName = movie.getCategory_name();
        // When isNotXc is true, the movie's own category name is used. Otherwise the name is
        // looked up in PurpleApp.movieCategories by id and stays empty when nothing matches.
        String name = categoryName;
        if (!activity.isNotXc) {
            name = "";
            Iterator<CategoryModel> it = PurpleApp.movieCategories.iterator();
            while (it.hasNext()) {
                CategoryModel next = it.next();
                // Ids are compared case-insensitively and the first match wins; for example, a
                // movie with id "ab" takes the name of a category with id "AB". A null categoryId
                // just finds no match.
                if (next.getId().equalsIgnoreCase(categoryId)) {
                    name = next.getName();
                    break;
                }
            }
        }
        // The category name may be empty here, but it is always put into the intent.
        intent.putExtra("category_name", name);
        intent.putExtra("name", movie.getName());
        activity.startActivity(intent);
    }

    @Override
    public void onRemoveFavorite(MovieModel movie, int position) {
        // Removing a favourite uses EventDispatcher code 7, and adding uses SearchFavoriteCallback code
        // 6. The position is passed so the row can be updated.
        ChannelRepository.getInstance().setFavorite(movie.getName(), false, new EventDispatcher(this, position, 7));
    }

    @Override
    public final void onAddFavorite(MovieModel movie, int position) {
        ChannelRepository.getInstance().setFavorite(movie.getName(), true, new SearchFavoriteCallback(this, position, 6));
    }
}
