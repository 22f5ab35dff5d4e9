/*
 * Binds Realm series results to poster rows that show name, rating, artwork and favorite state.
 * The base adapter is built with automatic updates on, and setItems swaps the results through
 * updateData. Poster touches go to an ItemTouchListener built with this adapter, the holder, the
 * series and its position, and favorite-button clicks go to an ItemClickListener.
 * OnSeriesActionListener declares open, add-favorite and remove-favorite callbacks, and the
 * adapter keeps one instance in listener.
 */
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
import com.weldevel.vplayer.xc.model.SeriesModel;
import com.makeramen.roundedimageview.RoundedImageView;

import app.adapters.ItemClickListener;
import app.adapters.ItemTouchListener;
import images.ImageLoader;
import app.views.ViewInflater;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

public final class SeriesAdapter extends RealmRecyclerViewAdapter {

    public Context context;
    public OnSeriesActionListener listener;

    /**
     * A value of 3 selects the search layout and any other value the standard poster layout. The
     * field is read in place of the type argument, so every row shares one layout.
     */
    public int viewType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return viewType == 3 ? new SeriesAdapter.SeriesViewHolder(ViewInflater.inflate(parent, R.layout.item_vod_search, parent, false))
                : new SeriesAdapter.SeriesViewHolder(ViewInflater.inflate(parent, R.layout.item_vod_mobile, parent, false));
    }

    public SeriesAdapter(Context context, RealmResults data, int viewType) {
        // true turns on the base adapter's automatic updates when the data changes.
        super(data, true);
        this.context = context;
        this.viewType = viewType;
    }

    /** Shows another result list (a new category, search text or sort order). */
    public void setItems(RealmResults data) {
        updateData(data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SeriesAdapter.SeriesViewHolder seriesHolder = (SeriesAdapter.SeriesViewHolder) holder;
        final SeriesModel series = (SeriesModel) getItem(position);

        seriesHolder.txtName.setText(series.getName());
        // Putting the title in the selected state lets a TextView that uses marquee ellipsizing
        // scroll a long name.
        seriesHolder.txtName.setSelected(true);
        seriesHolder.txtRating.setText(String.valueOf(series.getRating()));

        // Both branches set the tint, so recycled rows do not keep the previous favorite state.
        if (series.isIs_favorite()) {
            seriesHolder.btnFav.setColorFilter(Color.parseColor("#FFE91E63"));
        } else {
            seriesHolder.btnFav.setColorFilter(Color.parseColor("#ffffff"));
        }

        // ImageLoader gets the poster view, the stream icon URL and the logo view together.
        ImageLoader.load(context, seriesHolder.imgVod, series.getStream_icon(), seriesHolder.imgLogo);

        seriesHolder.itemView.setOnTouchListener(new ItemTouchListener(this, seriesHolder, series, position, 1));
        seriesHolder.btnFav.setOnClickListener(new ItemClickListener(this, series, position, 9));
    }

    public interface OnSeriesActionListener {
        void onSeriesClick(SeriesModel series);

        void onAddFavorite(SeriesModel series, int position);

        void onRemoveFavorite(SeriesModel series, int position);
    }

    public final class SeriesViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName, txtRating;

        public RoundedImageView imgVod;
        public RoundedImageView imgLogo;
        public ImageButton btnFav;
        public ImageView imgHover;

        public SeriesViewHolder(View view) {
            super(view);

            imgVod = (RoundedImageView) view.findViewById(R.id.image_vod);
            imgLogo = (RoundedImageView) view.findViewById(R.id.image_logo);

            txtName = (TextView) view.findViewById(R.id.txt_name);
            txtRating = (TextView) view.findViewById(R.id.txt_rating);

            imgHover = (ImageView) view.findViewById(R.id.image_hover);

            btnFav = (ImageButton) view.findViewById(R.id.btn_fav);
        }
    }
}
