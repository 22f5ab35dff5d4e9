/*
 * Lists the episodes of one series with number, title, plot, cover image and a watch-progress bar.
 * Progress comes from resume records read through AppSettings2, matched by a key made from
 * playlistId, seriesId and the episode title. setEpisodes swaps the list and series id and redraws
 * every row, while playlistId stays fixed from the constructor. Focus and click handling is passed
 * to FocusChangeHandler and ItemClickHandler.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.ResumeModel;

import app.ui.lists.FocusChangeHandler;
import app.ui.lists.ItemClickHandler;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import settings.AppSettings2;
import app.views.ViewInflater;

import java.util.List;

public final class EpisodeProgressAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<EpisodeModel> episodes;
    public Function3<EpisodeModel, Integer, Boolean, Unit> onItemClick;
    public String playlistId;
    /**
     * Built once in the constructor from the context and used only to read resume records.
     */
    public AppSettings2 resumeRepo;
    public String seriesId;

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView descriptionView;
        public TextView numberView;
        public ProgressBar progressBar;
        public TextView titleView;

        public EpisodeViewHolder(View view) {
            super(view);
            this.coverImage = view.findViewById(R.id.image_logo);
            this.titleView = view.findViewById(R.id.txt_name);
            this.numberView = view.findViewById(R.id.txt_num);
            this.descriptionView = view.findViewById(R.id.txt_description);
            this.progressBar = view.findViewById(R.id.seekbar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(ViewInflater.inflate(parent, R.layout.item_episode, parent, false));
    }
    /**
     * Changing seriesId changes every progress key, so all rows are redrawn and not only the new
     * ones.
     */
    public void setEpisodes(List<EpisodeModel> list, String seriesId) {
        this.episodes = list;
        this.seriesId = seriesId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<EpisodeModel> list = this.episodes;
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public EpisodeProgressAdapter(Context context, List<EpisodeModel> list, String playlistId, String seriesId, Function3<EpisodeModel, Integer, Boolean, Unit> onItemClick) {
        this.context = context;
        this.episodes = list;
        this.playlistId = playlistId;
        this.seriesId = seriesId;
        this.onItemClick = onItemClick;
        this.resumeRepo = new AppSettings2(context);
    }

    /**
     * Scans all resume records in order and returns the progress of the first whose name matches
     * the key ignoring case, or 0 when none matches. The records are fetched again on every call,
     * so the cost grows with the number of saved records.
     */
    public int getProgress(String key) {
        for (ResumeModel resumeModel : this.resumeRepo.getResumeMovies()) {
            if (resumeModel.getName().equalsIgnoreCase(key)) {
                return resumeModel.getPro();
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) holder;
        EpisodeModel episodeModel = this.episodes.get(position);
        episodeViewHolder.numberView.setText(episodeModel.getEpisode_num());
        episodeViewHolder.titleView.setText(episodeModel.getTitle());
        // Without info the description is cleared, so a recycled holder never keeps the previous row's
        // text.
        episodeViewHolder.descriptionView.setText("");
        if (episodeModel.getInfo() != null) {
            episodeViewHolder.descriptionView.setText(episodeModel.getInfo().getPlot());
        }
        // A missing info block, or a null or empty image URL, falls back to the bundled episode
        // icon.
        if (episodeModel.getInfo() == null || episodeModel.getInfo().getMovie_image() == null || episodeModel.getInfo().getMovie_image().isEmpty()) {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.episode_icon)).error(R.drawable.episode_icon).into(episodeViewHolder.coverImage);
        } else {
            // The episode icon stands in while the image loads and again if loading fails.
            Glide.with(this.context).load(episodeModel.getInfo().getMovie_image()).error(R.drawable.episode_icon).placeholder(R.drawable.episode_icon).into(episodeViewHolder.coverImage);
        }
        // The key joins the three strings with no separator: playlist "p1", series "42" and title
        // "Pilot" give "p142Pilot".
        episodeViewHolder.progressBar.setProgress(getProgress(this.playlistId + this.seriesId + episodeModel.getTitle()));
        // The same lookup runs a second time to decide visibility; a progress of 0 or less hides
        // the bar.
        episodeViewHolder.progressBar.setVisibility(getProgress(this.playlistId + this.seriesId + episodeModel.getTitle()) > 0 ? View.VISIBLE : View.GONE);
        episodeViewHolder.itemView.setOnFocusChangeListener(new FocusChangeHandler(this, episodeModel, position, episodeViewHolder, 3));
        episodeViewHolder.itemView.setOnClickListener(new ItemClickHandler(this, episodeModel, position, 5));
    }
}
