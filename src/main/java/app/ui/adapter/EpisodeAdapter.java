package app.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.makeramen.roundedimageview.RoundedImageView;

import images.ImageLoader;
import settings.AppSettings2;
import app.views.ViewInflater;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

/**
 * The mobile episode list of one season: a horizontal strip on the series screen, a two-column
 * grid (grid = true) on the episode screen. Touching a tile shows the hover overlay; lifting the
 * finger reports the episode and its position.
 */
public final class EpisodeAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<EpisodeModel> episodes;
    public boolean grid;
    public String seriesName;
    /**
     * This defaults to 0 until setEpisodes is called, so untitled episodes read S1 before then.
     */
    public int seasonPos;
    /**
     * Called with the episode and its position; the Unit result is ignored.
     */
    public Function2<EpisodeModel, Integer, Unit> listener;
    public boolean isXc;

    public EpisodeAdapter(Context context, List<EpisodeModel> episodes, boolean grid, String seriesName, Function2<EpisodeModel, Integer, Unit> listener) {
        this.context = context;
        this.episodes = episodes;
        this.grid = grid;
        this.seriesName = seriesName;
        this.listener = listener;
        // The playlist type is read once here; a later change is not seen by this adapter.
        this.isXc = new AppSettings2(context).getPlaylistType().equalsIgnoreCase("xc");
    }

    /** Replaces the list; seasonPos (from 0) numbers the untitled episodes. */
    public void setEpisodes(List<EpisodeModel> episodes, int seasonPos) {
        this.episodes = episodes;
        this.seasonPos = seasonPos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // grid is read only when a holder is created, so changing it later leaves existing holders
        // in the old layout.
        return new EpisodeViewHolder(ViewInflater.inflate(parent, grid ? R.layout.item_episode_mobile_grid : R.layout.item_episode_mobile, parent, false));
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EpisodeViewHolder episodeHolder = (EpisodeViewHolder) holder;
        final EpisodeModel episode = episodes.get(position);
        // Untitled episodes are numbered from 1, e.g. season 0 and row 2 read "S1 .E3".
        if (episode.getTitle() == null || episode.getTitle().isEmpty()) {
            episodeHolder.txtName.setText(String.format("S%d .E%d", seasonPos + 1, position + 1));
        } else {
            episodeHolder.txtName.setText(episode.getTitle());
        }
        // XC episodes show the image of their info, M3U episodes their stream icon.
        String image = isXc && episode.getInfo() != null ? episode.getInfo().getMovie_image() : episode.getStream_icon();
        ImageLoader.load(context, episodeHolder.imgEpisode, image, episodeHolder.imgLogo);
        // A new listener per bind replaces the one left by the holder's earlier row.
        episodeHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // CANCEL hides the overlay without reporting a selection.
                    episodeHolder.imgHover.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    episodeHolder.imgHover.setVisibility(View.VISIBLE);
                    // Returning true on down lets the tile receive the UP that reports the
                    // episode.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    episodeHolder.imgHover.setVisibility(View.GONE);
                    // position is the one captured at bind; setEpisodes rebinds all rows, so it
                    // stays current after a list swap.
                    listener.invoke(episode, position);
                }
                // UP and CANCEL return false after acting on them.
                return false;
            }
        });
    }

    public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public RoundedImageView imgEpisode;
        public ImageView imgLogo, imgHover;

        public EpisodeViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txt_name);
            imgEpisode = view.findViewById(R.id.image_episode);
            imgLogo = view.findViewById(R.id.image_logo);
            imgHover = view.findViewById(R.id.image_hover);
        }
    }
}
