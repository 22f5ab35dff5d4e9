/*
 * Binds SeriesModel rows from the RealmResults held by ResultsAdapter into a grid or list VOD
 * layout with title, rating, favourite icon and a poster. Click, focus and long-click listeners
 * are made on each bind with kinds 3, 0 and 1, so FocusListener and LongClickListener take their
 * series branches. host has to be a SeriesHostImpl before the selected row binds or any row gains
 * focus or is long-pressed, since those paths cast it and write seriesPosition into its activity.
 * selectedPosition gives one row the selected background, full scale and a yellow, selected title;
 * other rows are reset to the plain background, 0.95 scale and a white, deselected title.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity.SeriesHostImpl;
import com.weldevel.vplayer.xc.model.SeriesModel;
import com.makeramen.roundedimageview.RoundedImageView;

import app.ui.lists.ResultsAdapter;
import images.ImageLoader;
import io.realm.RealmResults;
import playLayout.TextBuilder;
import app.views.ViewInflater;

/**
 * Series list adapter.
 */
public final class SeriesAdapter extends ResultsAdapter {

    /** Host of the adapter, implemented inside the series activity. */
    public interface SeriesHost {}

    /**
     * Typed as the empty SeriesHost interface but cast to SeriesHostImpl wherever it is used; null
     * until a caller assigns it.
     */
    public SeriesHost host;
    public Context context;
    /**
     * Set false in the constructor and read only when rows are inflated.
     */
    public boolean grid;
    /** Index of the currently-selected (focused) item, -1 = none */
    public int selectedPosition = -1;

    public SeriesAdapter(Context context, RealmResults items) {
        super(items);
        this.context = context;
        this.grid = false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (grid) {
            return new SeriesHolder(
                    ViewInflater.inflate(parent, R.layout.item_vod_grid, parent, false));
        } else {
            return new SeriesHolder(
                    ViewInflater.inflate(parent, R.layout.item_vod, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SeriesHolder seriesHolder = (SeriesHolder) holder;
        // The cast assumes the results passed to the constructor hold SeriesModel objects.
        SeriesModel model = (SeriesModel) getItem(position);

        seriesHolder.titleView.setText(model.getName());

        // String.valueOf makes sure setText receives text rather than a number it could read as a
        // resource id.
        seriesHolder.ratingView.setText(String.valueOf(model.getRating()));

        // Both branches set visibility because a recycled holder may still show an earlier row's
        // icon.
        if (model.isIs_favorite()) {
            seriesHolder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            seriesHolder.favoriteIcon.setVisibility(View.GONE);
        }

        // Load poster
        ImageLoader.load(context, seriesHolder.imageView, model.getStream_icon(), seriesHolder.logoView);

        // Kinds 3, 0 and 1 pick the series behaviour in each shared listener.
        seriesHolder.itemView.setOnClickListener(new ItemClickListener(this, position, model, 3));

        seriesHolder.itemView.setOnFocusChangeListener(new FocusListener(this, seriesHolder, position, 0));

        seriesHolder.itemView.setOnLongClickListener(new LongClickListener(this, model, position, 1));

        // Selected item: highlighted background, full scale, yellow title
        if (selectedPosition == position) {
            // Binding the selected row also writes its position into the host activity's
            // seriesPosition.
            seriesHolder.itemView.setBackgroundResource(R.drawable.item_vod_selected_bg);
            seriesHolder.titleView.setSelected(true);
            seriesHolder.itemView.setScaleX(1.0f);
            seriesHolder.itemView.setScaleY(1.0f);
            TextBuilder.applyTextColor(context, R.color.yellow, seriesHolder.titleView);
            ((SeriesHostImpl) host).activity.seriesPosition = position;
        } else {
            // Every part of the selected look is reset, including the title's selected state, so a
            // recycled holder shows none of it.
            seriesHolder.itemView.setBackgroundResource(R.drawable.item_vod_bg);
            seriesHolder.itemView.setScaleX(0.95f);
            seriesHolder.itemView.setScaleY(0.95f);
            seriesHolder.titleView.setSelected(false);
            TextBuilder.applyTextColor(context, R.color.white, seriesHolder.titleView);
        }
    }

    // ─── ViewHolder ───────────────────────────────────────────────────────────

    public final class SeriesHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView imageView;
        public final RoundedImageView logoView;
        public final TextView         titleView;
        public final TextView         ratingView;
        public final ImageView        favoriteIcon;

        /**
         * Looks up the five child views once per inflated row.
         */
        public SeriesHolder(@NonNull View itemView) {
            super(itemView);
            imageView    = itemView.findViewById(R.id.image_vod);
            logoView     = itemView.findViewById(R.id.image_logo);
            titleView    = itemView.findViewById(R.id.txt_name);
            ratingView   = itemView.findViewById(R.id.txt_rating);
            favoriteIcon = itemView.findViewById(R.id.image_fav);
        }
    }
}
