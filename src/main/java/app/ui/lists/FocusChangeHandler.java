package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.EpisodeModel;

import java.util.Objects;

import app.adapters.CategoryCountAdapter;
import app.adapters.EpisodeProgressAdapter;
import app.adapters.LiveSearchAdapter;

/**
 * One focus listener for several adapters; kind picks the branch and target, item and holder must
 * match its casts. Kind 1 has no branch of its own and falls to the default.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {
    // Selects which adapter type this listener serves
    public final int kind;
    public final RecyclerView.Adapter target;
    public final Object item;
    public final int position;
    public final RecyclerView.ViewHolder holder;

    /**
     * Portal rows always use kind 0; item holds the portal's view holder.
     */
    public FocusChangeHandler(PortalAdapter adapter, int position2, PortalAdapter.PortalViewHolder portalViewHolder, RecyclerView.ViewHolder viewHolder) {
        this.kind = 0;
        this.target = adapter;
        this.position = position2;
        this.item = portalViewHolder;
        this.holder = viewHolder;
    }

    public FocusChangeHandler(RecyclerView.Adapter adapter, Object obj, int position, RecyclerView.ViewHolder viewHolder, int index) {
        this.kind = index;
        this.target = adapter;
        this.item = obj;
        this.position = position;
        this.holder = viewHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        View view3;
        float scaleBy;
        View view4;
        int resource;
        View view5;
        int resource2;
        switch (kind) {
            case 0:
                PortalAdapter portalAdapter = (PortalAdapter) target;
                int position1 = position;
                PortalAdapter.PortalViewHolder portalViewHolder1 = (PortalAdapter.PortalViewHolder) item;
                RecyclerView.ViewHolder viewHolder1 = holder;
                Objects.requireNonNull(portalAdapter);
                if (hasFocus) {
                    // Gaining focus reports the position with false to separate it from a click;
                    // the item argument is null here.
                    portalAdapter.selectListener.invoke(null, position1, false);
                    portalViewHolder1.itemView.setBackgroundResource(R.drawable.round_home_focused_bg);
                    viewHolder1.itemView.setScaleX(1.0f);
                    view3 = viewHolder1.itemView;
                    scaleBy = 1.0f;
                } else {
                    portalViewHolder1.itemView.setBackgroundResource(R.drawable.round_home_bg);
                    viewHolder1.itemView.setScaleX(0.95f);
                    view3 = viewHolder1.itemView;
                    scaleBy = 0.95f;
                }
                view3.setScaleY(scaleBy);
                return;


            case 2:
                CategoryCountAdapter categoryCountAdapter = (CategoryCountAdapter) target;
                CategoryModel category = (CategoryModel) item;
                int position3 = position;
                CategoryCountAdapter.CategoryCountHolder viewHolder3 = (CategoryCountAdapter.CategoryCountHolder) holder;
                if (hasFocus) {
                    categoryCountAdapter.onItemClick.invoke(category, position3, false);
                    // Grid and list modes use different focused and unfocused backgrounds.
                    if (categoryCountAdapter.grid) {
                        viewHolder3.itemView.setBackgroundResource(R.drawable.item_channel_grid_selected_bg);
                        return;
                    } else {
                        viewHolder3.itemView.setBackgroundResource(R.drawable.live_teim_focus_bg);
                        return;
                    }
                } else if (categoryCountAdapter.grid) {
                    view4 = viewHolder3.itemView;
                    resource = R.drawable.item_channel_grid_bg;
                } else {
                    view4 = viewHolder3.itemView;
                    resource = R.color.item_channel_bg;
                }
                view4.setBackgroundResource(resource);
                return;



            case 3:
                EpisodeProgressAdapter episodeAdapter = (EpisodeProgressAdapter) target;
                EpisodeModel episode = (EpisodeModel) item;
                int position2 = position;
                EpisodeProgressAdapter.EpisodeViewHolder viewHolder2 = (EpisodeProgressAdapter.EpisodeViewHolder) holder;
                Objects.requireNonNull(episodeAdapter);
                if (hasFocus) {
                    episodeAdapter.onItemClick.invoke(episode, position2, false);
                    viewHolder2.itemView.setBackgroundResource(R.drawable.item_season_selected_bg);
                    // The progress key is playlistId, seriesId and title joined; a stored value of
                    // 0 or less leaves the bar hidden when focused and hides it when unfocused.
                    if (episodeAdapter.getProgress(episodeAdapter.playlistId + episodeAdapter.seriesId + episode.getTitle()) <= 0) {
                        return;
                    }
                    // 0 is View.VISIBLE and 8 is View.GONE.
                    viewHolder2.progressBar.setVisibility(0);
                    return;
                }
                viewHolder2.itemView.setBackgroundResource(R.drawable.item_season_bg);
                if (episodeAdapter.getProgress(episodeAdapter.playlistId + episodeAdapter.seriesId + episode.getTitle()) <= 0) {
                    viewHolder2.progressBar.setVisibility(8);
                    return;
                } else {
                    view5 = viewHolder2.progressBar;
                    resource2 = 0;
                }
                view5.setVisibility(resource2);
                return;

            default:
                LiveSearchAdapter liveSearchAdapter = (LiveSearchAdapter) target;
                EPGChannel epg = (EPGChannel) item;
                int position6 = position;
                LiveSearchAdapter.LiveSearchViewHolder searchViewHolder6 = (LiveSearchAdapter.LiveSearchViewHolder) holder;
                Objects.requireNonNull(liveSearchAdapter);
                if (hasFocus) {
                    liveSearchAdapter.onItemClick.invoke(epg, position6, false);
                    searchViewHolder6.itemView.setBackgroundResource(R.drawable.search_focused_bg);
                    return;
                } else {
                    view4 = searchViewHolder6.itemView;
                    resource = R.drawable.search_item_bg;
                }
        }
        // Shared tail for the default branch: restores the unfocused search background.
        view4.setBackgroundResource(resource);
        return;
    }
}
