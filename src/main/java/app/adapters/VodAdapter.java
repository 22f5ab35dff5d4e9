/*
 * Shows movies as cards with cover, name, rating and a favourite badge. The card whose index
 * equals selectedPosition gets the focused background, a selected name and white text, and every
 * other card is reset to the plain style. Focus and click handling is passed to FocusListener and
 * ClickListener, which get this adapter, the movie and the position captured at bind time. Cards
 * are read from the movies list during binding, so a replaced list only shows after the owner
 * notifies the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.makeramen.roundedimageview.RoundedImageView;
import kotlin.Unit;
import listeners.ClickListener;
import listeners.FocusListener;
import app.views.ViewInflater;

import java.util.List;

public final class VodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<MovieModel> movies;
    public Function3<MovieModel, Integer, Boolean, Unit> onItemClick;
    /**
     * -1 matches no row, so no card starts selected.
     */
    public int selectedPosition = -1;

    public class VodViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView coverImage;
        public ImageView favIcon;
        public TextView nameView;
        public TextView ratingView;

        public VodViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txt_name);
            this.ratingView = view.findViewById(R.id.txt_rating);
            this.coverImage = view.findViewById(R.id.image_vod);
            this.favIcon = view.findViewById(R.id.image_fav);
            ProgressBar progressBar = view.findViewById(R.id.seekBar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VodViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_vod_stalker, viewGroup, false));
    }

    public VodAdapter(Context context, List<MovieModel> list, Function3<MovieModel, Integer, Boolean, Unit> onItemClick) {
        this.context = context;
        this.movies = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemCount() {
        List<MovieModel> list = this.movies;
        // A null list counts as zero rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final VodViewHolder vodViewHolder = (VodViewHolder) holder;
        final MovieModel movieModel = this.movies.get(i);
        vodViewHolder.nameView.setText(movieModel.getName());
        vodViewHolder.ratingView.setText(movieModel.getRating());
        // A null or empty icon shows the default background at once; otherwise it serves as
        // placeholder and error image.
        if (movieModel.getStream_icon() == null || movieModel.getStream_icon().equals("")) {
            com.bumptech.glide.Glide.with(this.context).load(Integer.valueOf(R.drawable.default_bg)).into(vodViewHolder.coverImage);
        } else {
            com.bumptech.glide.Glide.with(this.context).load(movieModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(vodViewHolder.coverImage);
        }
        // The badge is set both ways because holders are reused.
        if (movieModel.isIs_favorite()) {
            vodViewHolder.favIcon.setVisibility(View.VISIBLE);
        } else {
            vodViewHolder.favIcon.setVisibility(View.GONE);
        }
        // The listeners capture this bind's position and movie, so moved rows need a rebind.
        vodViewHolder.itemView.setOnFocusChangeListener(new FocusListener(this, movieModel, i, vodViewHolder, 4));
        vodViewHolder.itemView.setOnClickListener(new ClickListener(this, i, movieModel, 3));
        // The selected card gets the focused style and returns early, skipping the reset below.
        if (this.selectedPosition == i) {
            vodViewHolder.itemView.setBackgroundResource(R.drawable.round_home_focused_bg);
            vodViewHolder.nameView.setSelected(true);
            vodViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.white));
            return;
        }
        // Every other card is reset to the plain background, unselected name and normal text
        // colour, clearing any selected style left on a recycled holder.
        vodViewHolder.itemView.setBackgroundResource(R.drawable.round_home_bg);
        vodViewHolder.nameView.setSelected(false);
        vodViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.text_color));
    }
}
