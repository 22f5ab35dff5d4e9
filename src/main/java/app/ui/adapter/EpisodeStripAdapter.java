/*
 * Shows a season's episodes as a strip of thumbnails titled by season and episode number, with one
 * row marked as playing. Each bind reads portal_type from the "PREF" shared preferences to choose
 * the image source. Each bind also attaches an EpisodeTouchListener that passes the episode and
 * its position to listener. The row at selectedIndex gets a play icon, a focused background and a
 * focus request.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.makeramen.roundedimageview.RoundedImageView;

import images.ImageLoader;
import app.views.ViewInflater;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class EpisodeStripAdapter extends RecyclerView.Adapter {

    public List<EpisodeModel> episodes;
    /**
     * Zero-based; the title adds one to it.
     */
    public int seasonNumber;

    public Function2<EpisodeModel, Integer, Unit> listener;
    public Context context;
    public int selectedIndex;

    public EpisodeStripAdapter(Context context, List<EpisodeModel> episodes, int seasonNumber, int selectedIndex, Function2<EpisodeModel, Integer, Unit> listener) {
        this.context = context;
        this.episodes = episodes;
        this.seasonNumber = seasonNumber;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new EpisodeViewHolder(ViewInflater.inflate(parent, R.layout.item_mobile_episode_play, parent, false));
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EpisodeViewHolder episodeHolder = (EpisodeViewHolder) holder;

        final EpisodeModel episode = episodes.get(position);
        // Both numbers are one-based in the title, so seasonNumber 0 at position 2 gives "S1 .E3".
        // The episode number comes from the row position, not from the episode data.
        episodeHolder.txtTitle.setText(String.format("S%d .E%d", seasonNumber + 1, position + 1));

        SharedPreferences preferences = this.context.getSharedPreferences("PREF", Context.MODE_PRIVATE);

        String portalType = "";
        // If the read throws, portalType stays empty, which selects the stream icon below.
        try {
            portalType = preferences.getString("portal_type", "");
        } catch (Exception e) {

        }

        // Only an "xc" portal type, in any letter case, uses the movie image from the episode
        // info; every other value uses the episode's stream icon.
        String iconUrl = portalType.equalsIgnoreCase("xc") ? episode.getInfo().getMovie_image() : episode.getStream_icon();
        ImageLoader.load(this.context, episodeHolder.imgEpisode, iconUrl, episodeHolder.imgLogo);

        episodeHolder.itemView.setOnTouchListener(new EpisodeTouchListener(this, episodeHolder, episode, position));

        if (selectedIndex == position) {
            episodeHolder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, 0, 0);
            // Focus moves to the selected row each time that row is bound.
            episodeHolder.itemView.requestFocus();
            episodeHolder.itemView.setBackgroundResource(R.drawable.item_episode_focused_bg);
        } else {
            // The else branch clears the icon and the background, so recycled rows do not keep the
            // selected look.
            episodeHolder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            episodeHolder.itemView.setBackgroundResource(R.drawable.item_episode_bg);
        }
    }

    public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;

        public RoundedImageView imgEpisode;
        public ImageView imgHover, imgLogo;

        public EpisodeViewHolder(View view) {
            super(view);

            txtTitle = (TextView) view.findViewById(R.id.txt_name);

            imgEpisode = view.findViewById(R.id.image_episode);
            imgLogo = view.findViewById(R.id.image_logo);
            imgHover = view.findViewById(R.id.image_hover);
        }
    }
}
