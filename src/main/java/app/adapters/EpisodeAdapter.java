/*
 * Binds episodes to rows with a title, a cover image and a play icon. Titles fall back to a
 * generated season and episode label. Images come from the episode info or its stream icon,
 * depending on the portal type saved in preferences. Focus is handled by an ItemFocusListener of
 * kind 0, which calls onEpisodeFocus, and clicks by a ListClickListener of kind 2. The row at
 * focusedPosition takes focus when bound.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import images.ImageLoader;
import app.ui.lists.ListClickListener;
import app.views.ViewInflater;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class EpisodeAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<EpisodeModel> episodes;
    /**
     * Row to focus and mark with the play icon on bind; the constructor's -1 means no row.
     */
    public int focusedPosition;
    public Function3<? super EpisodeModel, ? super Integer, ? super Boolean, Unit> onEpisodeFocus;
    /**
     * Zero-based season index used by the fallback title; as an unset int field it defaults to 0.
     */
    public int season;

    public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView coverImage;
        public RoundedImageView logoImage;
        public ImageView playIcon;
        public TextView titleView;

        public EpisodeViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.txt_name);
            this.coverImage = view.findViewById(R.id.image_episode);
            this.logoImage = view.findViewById(R.id.image_logo);
            this.playIcon = view.findViewById(R.id.image_play);
        }
    }

    public EpisodeAdapter(Context context, List episodes, Function3 onEpisodeFocus) {
        this.context = context;
        this.episodes = episodes;
        this.focusedPosition = -1;
        this.onEpisodeFocus = onEpisodeFocus;
    }

    @Override
    public final int getItemCount() {
        if (episodes == null) {
            return 0;
        }
        return episodes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        EpisodeViewHolder holder = (EpisodeViewHolder) viewHolder;
        EpisodeModel episodeModel = this.episodes.get(i);
        if (episodeModel.getTitle() == null || episodeModel.getTitle().isEmpty()) {
            // Null or empty titles get a one-based label: season 0 at position 4 reads "S1 .E5".
            holder.titleView.setText(String.format("S%d .E%d", this.season + 1, i + 1));
        } else {
            holder.titleView.setText(episodeModel.getTitle());
        }
        // The portal type is read on every bind. If getString fails, for example with
        // ClassCastException when the key holds a non-string, the error is ignored and the type
        // stays empty, which selects the stream icon.
        SharedPreferences preferences = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        String portalType = "";
        try {
            portalType = preferences.getString("portal_type", "");
        } catch (Exception e) {
        }
        boolean isXc = portalType.equalsIgnoreCase("xc");
        String imageUrl;
        // Only xc portals whose episode has an info object use its movie image; every other case
        // uses stream_icon.
        if (!isXc || episodeModel.getInfo() == null) {
            imageUrl = episodeModel.getStream_icon();
        } else {
            imageUrl = episodeModel.getInfo().getMovie_image();
        }
        ImageLoader.load(this.context, holder.coverImage, imageUrl, holder.logoImage);
        holder.itemView.setOnClickListener(new ListClickListener(this, episodeModel, i, 2));
        holder.itemView.setOnFocusChangeListener(new ItemFocusListener(this, episodeModel, i, holder, 0));
        // Holders are recycled, so the play icon is hidden explicitly on all other rows.
        // Requesting focus here moves focus to the remembered row whenever it is bound again.
        if (this.focusedPosition == i) {
            holder.itemView.requestFocus();
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EpisodeViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_episode_play, viewGroup, false));
    }
}
