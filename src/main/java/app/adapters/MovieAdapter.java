/*
 * Binds MovieModel rows from the RealmResults held by ResultsAdapter into a grid or list VOD
 * layout with title, rating, favourite icon, a progress bar and a poster. Click, focus and
 * long-click listeners are made on each bind with kinds 4, 1 and 2, so FocusListener and
 * LongClickListener take their movie branches. host has to be a MovieHostImpl before the selected
 * row binds or any row gains focus or is long-pressed, since those paths cast it and write
 * moviePosition into its activity. selectedPosition marks one row with the selected background,
 * full scale and a yellow title; other rows get the plain background at 0.95 scale.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.activities.XCMovieActivity.MovieHostImpl;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.makeramen.roundedimageview.RoundedImageView;

import app.ui.lists.ResultsAdapter;
import images.ImageLoader;
import io.realm.RealmResults;
import playLayout.TextBuilder;
import app.views.ViewInflater;

/**
 * Movie/VOD list adapter; shows a progress bar for partly watched movies.
 */
public final class MovieAdapter extends ResultsAdapter {

    /** Host of the adapter, implemented inside the movie activity. */
    public interface MovieHost {}

    /**
     * Typed as the empty MovieHost interface but cast to MovieHostImpl wherever it is used; null
     * until a caller assigns it.
     */
    public MovieHost host;
    public Context context;
    /**
     * Set false in the constructor and read only when rows are inflated.
     */
    public boolean grid;
    /** Index of the currently-selected (focused) item, -1 = none */
    public int selectedPosition = -1;

    /**
     * The results go to ResultsAdapter, which serves them through getItem.
     */
    public MovieAdapter(Context context, RealmResults items) {
        super(items);
        this.context = context;
        this.grid = false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (grid) {
            return new MovieHolder(
                    ViewInflater.inflate(parent, R.layout.item_vod_grid, parent, false));
        } else {
            return new MovieHolder(
                    ViewInflater.inflate(parent, R.layout.item_vod, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MovieHolder movieHolder = (MovieHolder) holder;
        // The cast assumes the results passed to the constructor hold MovieModel objects.
        MovieModel model = (MovieModel) getItem(position);

        movieHolder.titleView.setText(model.getName());
        movieHolder.ratingView.setText(model.getRating());

        if (model.isIs_favorite()) {
            movieHolder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            movieHolder.favoriteIcon.setVisibility(View.GONE);
        }

        // A pro of 0 hides the bar; any other value, for example 40, is set as the progress
        // against the bar's max from the layout and shown. Setting visibility in both branches
        // clears a bar left over from a recycled row.
        if (model.getPro() == 0) {
            movieHolder.progressBar.setVisibility(View.GONE);
        } else {
            movieHolder.progressBar.setProgress(model.getPro());
            movieHolder.progressBar.setVisibility(View.VISIBLE);
        }

        // Load movie poster
        ImageLoader.load(context, movieHolder.imageView, model.getStream_icon(), movieHolder.logoView);

        // Kinds 4, 1 and 2 pick the movie behaviour in each shared listener.
        movieHolder.itemView.setOnClickListener(new ItemClickListener(this, position, model, 4));

        movieHolder.itemView.setOnFocusChangeListener(new FocusListener(this, movieHolder, position, 1));

        movieHolder.itemView.setOnLongClickListener(new LongClickListener(this, model, position, 2));

        // Selected item: highlighted background, full scale, yellow title
        if (selectedPosition == position) {
            // The selected row also writes its position into the host activity's moviePosition, so
            // binding it updates the activity even without focus.
            movieHolder.itemView.setBackgroundResource(R.drawable.item_vod_selected_bg);
            TextBuilder.applyTextColor(context, R.color.yellow, movieHolder.titleView);
            movieHolder.titleView.setSelected(true);
            movieHolder.itemView.setScaleX(1.0f);
            movieHolder.itemView.setScaleY(1.0f);
            ((MovieHostImpl) host).activity.moviePosition = position;
        } else {
            // Unselected rows reset background, white title and 0.95 scale so a recycled holder
            // drops the selected look.
            movieHolder.itemView.setBackgroundResource(R.drawable.item_vod_bg);
            TextBuilder.applyTextColor(context, R.color.white, movieHolder.titleView);
            movieHolder.itemView.setScaleX(0.95f);
            movieHolder.itemView.setScaleY(0.95f);
        }
    }

    // ─── ViewHolder ───────────────────────────────────────────────────────────

    public final class MovieHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView imageView;
        public final RoundedImageView logoView;
        public final TextView         titleView;
        public final TextView         ratingView;
        public final ImageView        favoriteIcon;
        public final ProgressBar      progressBar;

        /**
         * Looks up the six child views once per inflated row; the seekBar view is held as a
         * ProgressBar.
         */
        public MovieHolder(@NonNull View itemView) {
            super(itemView);
            imageView    = itemView.findViewById(R.id.image_vod);
            logoView     = itemView.findViewById(R.id.image_logo);
            titleView    = itemView.findViewById(R.id.txt_name);
            ratingView   = itemView.findViewById(R.id.txt_rating);
            favoriteIcon = itemView.findViewById(R.id.image_fav);
            progressBar  = itemView.findViewById(R.id.seekBar);
        }
    }
}
