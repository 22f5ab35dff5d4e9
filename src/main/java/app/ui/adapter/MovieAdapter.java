package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.makeramen.roundedimageview.RoundedImageView;

import app.adapters.ItemClickListener;
import app.adapters.ItemTouchListener;
import images.ImageLoader;
import app.views.ViewInflater;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

/**
 * Movie tiles of the mobile Movies tab and of the mobile search (the movie twin of SeriesAdapter):
 * name, rating, poster and a favourite button tinted pink for favourites. A tap opens the movie
 * (ItemTouchListener, movie kind); the button toggles the favourite (ItemClickListener, default kind).
 */
public final class MovieAdapter extends RealmRecyclerViewAdapter {

    public Context context;
    public OnMovieActionListener listener;

    /** 3 = the search rows (item_vod_search), anything else the tab's grid tiles (item_vod_mobile). */
    public int viewType;

    public MovieAdapter(Context context, RealmResults data, int viewType) {
        // The second argument turns on auto-update, so the grid redraws by itself when the Realm
        // results change.
        super(data, true);
        this.context = context;
        this.viewType = viewType;
    }

    /** The list of another category, search text or sort order. */
    public void setItems(RealmResults data) {
        // The new results replace the old ones and are followed for changes in the same way.
        updateData(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The layout follows the adapter's viewType field, not the per-item type, so every row of
        // one adapter uses the same layout.
        return new MovieViewHolder(ViewInflater.inflate(parent,
                viewType == 3 ? R.layout.item_vod_search : R.layout.item_vod_mobile, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder movieHolder = (MovieViewHolder) holder;
        MovieModel movie = (MovieModel) getItem(position);

        movieHolder.txtName.setText(movie.getName());
        // Selected state is what lets a marquee-ellipsized name scroll.
        movieHolder.txtName.setSelected(true);
        movieHolder.txtRating.setText(movie.getRating());
        // Set on every bind because holders are reused; a white tint must overwrite a pink one
        // left from an earlier movie.
        movieHolder.btnFav.setColorFilter(Color.parseColor(movie.isIs_favorite() ? "#FFE91E63" : "#ffffff"));

        ImageLoader.load(context, movieHolder.imgVod, movie.getStream_icon(), movieHolder.imgLogo);

        // Both listeners are rebuilt on each bind so they carry this row's movie and position.
        movieHolder.itemView.setOnTouchListener(new ItemTouchListener(this, movieHolder, movie, position, 2));
        movieHolder.btnFav.setOnClickListener(new ItemClickListener(this, movie, position, 10));
    }

    public interface OnMovieActionListener {
        void onMovieClick(MovieModel movie);

        void onAddFavorite(MovieModel movie, int position);

        void onRemoveFavorite(MovieModel movie, int position);
    }

    public final class MovieViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName, txtRating;
        public RoundedImageView imgVod, imgLogo;
        public ImageButton btnFav;
        public ImageView imgHover;

        public MovieViewHolder(View view) {
            super(view);
            imgVod = view.findViewById(R.id.image_vod);
            imgLogo = view.findViewById(R.id.image_logo);
            txtName = view.findViewById(R.id.txt_name);
            txtRating = view.findViewById(R.id.txt_rating);
            imgHover = view.findViewById(R.id.image_hover);
            btnFav = view.findViewById(R.id.btn_fav);
        }
    }
}
