/*
 * Shows series search results as cards with cover, name, rating and a favourite badge. The card
 * whose index equals selectedPosition gets the focused background, a selected name and white text,
 * and every other card gets the plain style. Focus and click handling is passed to
 * ItemFocusListener and ItemClickListener, which get the series, its position and this adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.SeriesModel;
import kotlin.Unit;
import app.views.ViewInflater;

import java.util.List;

public final class SeriesSearchAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<SeriesModel> seriesList;
    public Function3<SeriesModel, Integer, Boolean, Unit> onItemClick;
    /**
     * -1 matches no row, so no card is styled as selected until it is set.
     */
    public int selectedPosition = -1;

    public class SeriesViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public ImageView favIcon;
        public TextView nameView;
        public TextView ratingView;

        public SeriesViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_name);
            coverImage = view.findViewById(R.id.image_vod);
            ratingView = view.findViewById(R.id.txt_rating);
            favIcon = view.findViewById(R.id.image_fav);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SeriesViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_vod_stalker, viewGroup, false));
    }
    public SeriesSearchAdapter(Context context, List<SeriesModel> list, Function3<SeriesModel, Integer, Boolean, Unit> onItemClick) {
        this.context = context;
        this.seriesList = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemCount() {
        List<SeriesModel> list = this.seriesList;
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeriesViewHolder seriesViewHolder = (SeriesViewHolder) holder;
        SeriesModel series = this.seriesList.get(position);
        seriesViewHolder.nameView.setText(series.getName());
        // The rating is turned into text whatever its type.
        seriesViewHolder.ratingView.setText(String.valueOf(series.getRating()));
        // The badge is set both ways because holders are reused across rows.
        if (series.isIs_favorite()) {
            seriesViewHolder.favIcon.setVisibility(View.VISIBLE);
        } else {
            seriesViewHolder.favIcon.setVisibility(View.GONE);
        }
        // A null or empty icon loads the default background with no placeholder or error image.
        if (series.getStream_icon() != null && !series.getStream_icon().equals("")) {
            com.bumptech.glide.Glide.with(this.context).load(series.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(seriesViewHolder.coverImage);
        } else {
            com.bumptech.glide.Glide.with(this.context).load(Integer.valueOf(R.drawable.default_bg)).into(seriesViewHolder.coverImage);
        }
        seriesViewHolder.itemView.setOnFocusChangeListener(new ItemFocusListener(this, series, position, seriesViewHolder, 3));
        // Here the position comes before the series, the reverse of the focus listener's order.
        seriesViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position, series, 6));
        // The selected card gets the focused background, the selected state on its name and white
        // text.
        if (this.selectedPosition == position) {
            seriesViewHolder.itemView.setBackgroundResource(R.drawable.round_home_focused_bg);
            seriesViewHolder.nameView.setSelected(true);
            seriesViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.white));
        } else {
            // Cards that are not selected are reset in full, since a recycled holder may still
            // look selected.
            seriesViewHolder.itemView.setBackgroundResource(R.drawable.round_home_bg);
            seriesViewHolder.nameView.setSelected(false);
            seriesViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.text_color));
        }
    }
}
