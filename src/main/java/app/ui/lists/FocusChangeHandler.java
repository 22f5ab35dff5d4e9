/*
 * Reacts to focus moving onto or off a list row for four adapter types, picked by kind: 0 portal
 * rows, 2 category-count rows, 3 episode rows, and any other value live-search rows. On gaining
 * focus every branch calls the adapter's listener with false as the last argument, marking a focus
 * move rather than a click; the portal branch passes a null item. Each branch then swaps the row's
 * background, and the portal and episode branches also change the row's scale or the progress
 * bar's visibility.
 */
package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.EpisodeModel;


import app.adapters.CategoryCountAdapter;
import app.adapters.EpisodeProgressAdapter;
import app.adapters.LiveSearchAdapter;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    // Selects which adapter type this listener serves
    public final int kind;
    public final RecyclerView.Adapter target;
    public final Object item;
    public final int position;
    public final RecyclerView.ViewHolder holder;

    /**
     * Used by PortalAdapter, which passes the same row holder twice, so item and holder are one
     * object; kind is fixed at 0.
     */
    public FocusChangeHandler(PortalAdapter adapter, int position, PortalAdapter.PortalViewHolder portalViewHolder, RecyclerView.ViewHolder viewHolder) {
        this.kind = 0;
        this.target = adapter;
        this.position = position;
        this.item = portalViewHolder;
        this.holder = viewHolder;
    }

    /**
     * Here item is the row's model object, cast back in onFocusChange to the type that kind
     * implies, so the adapter, item and holder types must match kind or the casts throw
     * ClassCastException.
     */
    public FocusChangeHandler(RecyclerView.Adapter adapter, Object item, int position, RecyclerView.ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.target = adapter;
        this.item = item;
        this.position = position;
        this.holder = viewHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        View scaledView;
        float scale;
        View unfocusedView;
        int background;
        View progressView;
        int progressVisibility;
        switch (kind) {
            // Focused portal rows are drawn at full size and unfocused ones at 95 percent on both
            // axes; X is set inside each branch, and Y is set once afterwards through scaledView.
            case 0:
                PortalAdapter portalAdapter = (PortalAdapter) target;
                PortalAdapter.PortalViewHolder portalRow = (PortalAdapter.PortalViewHolder) item;
                if (hasFocus) {
                    portalAdapter.selectListener.invoke(null, position, false);
                    portalRow.itemView.setBackgroundResource(R.drawable.round_home_focused_bg);
                    holder.itemView.setScaleX(1.0f);
                    scaledView = holder.itemView;
                    scale = 1.0f;
                } else {
                    portalRow.itemView.setBackgroundResource(R.drawable.round_home_bg);
                    holder.itemView.setScaleX(0.95f);
                    scaledView = holder.itemView;
                    scale = 0.95f;
                }
                scaledView.setScaleY(scale);
                return;


            case 2:
                CategoryCountAdapter categoryCountAdapter = (CategoryCountAdapter) target;
                CategoryModel category = (CategoryModel) item;
                CategoryCountAdapter.CategoryCountHolder countHolder = (CategoryCountAdapter.CategoryCountHolder) holder;
                if (hasFocus) {
                    categoryCountAdapter.onItemClick.invoke(category, position, false);
                    // The grid flag picks between the grid and list backgrounds in both
                    // directions; the unfocused list case uses a color resource rather than a
                    // drawable.
                    if (categoryCountAdapter.grid) {
                        countHolder.itemView.setBackgroundResource(R.drawable.item_channel_grid_selected_bg);
                        return;
                    } else {
                        countHolder.itemView.setBackgroundResource(R.drawable.live_teim_focus_bg);
                        return;
                    }
                } else if (categoryCountAdapter.grid) {
                    unfocusedView = countHolder.itemView;
                    background = R.drawable.item_channel_grid_bg;
                } else {
                    unfocusedView = countHolder.itemView;
                    background = R.color.item_channel_bg;
                }
                unfocusedView.setBackgroundResource(background);
                return;



            case 3:
                EpisodeProgressAdapter episodeAdapter = (EpisodeProgressAdapter) target;
                EpisodeModel episode = (EpisodeModel) item;
                EpisodeProgressAdapter.EpisodeViewHolder episodeHolder = (EpisodeProgressAdapter.EpisodeViewHolder) holder;
                if (hasFocus) {
                    episodeAdapter.onItemClick.invoke(episode, position, false);
                    episodeHolder.itemView.setBackgroundResource(R.drawable.item_season_selected_bg);
                    // Progress is looked up under a key built from playlistId, seriesId and the
                    // episode title; on focus the bar is only shown when progress is above zero
                    // and is never hidden.
                    if (episodeAdapter.getProgress(episodeAdapter.playlistId + episodeAdapter.seriesId + episode.getTitle()) <= 0) {
                        return;
                    }
                    episodeHolder.progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                // On losing focus the bar is set both ways: GONE when progress is zero or less,
                // VISIBLE otherwise.
                episodeHolder.itemView.setBackgroundResource(R.drawable.item_season_bg);
                if (episodeAdapter.getProgress(episodeAdapter.playlistId + episodeAdapter.seriesId + episode.getTitle()) <= 0) {
                    episodeHolder.progressBar.setVisibility(View.GONE);
                    return;
                } else {
                    progressView = episodeHolder.progressBar;
                    progressVisibility = View.VISIBLE;
                }
                progressView.setVisibility(progressVisibility);
                return;

            default:
                LiveSearchAdapter liveSearchAdapter = (LiveSearchAdapter) target;
                EPGChannel channel = (EPGChannel) item;
                LiveSearchAdapter.LiveSearchViewHolder searchHolder = (LiveSearchAdapter.LiveSearchViewHolder) holder;
                if (hasFocus) {
                    liveSearchAdapter.onItemClick.invoke(channel, position, false);
                    searchHolder.itemView.setBackgroundResource(R.drawable.search_focused_bg);
                    return;
                } else {
                    unfocusedView = searchHolder.itemView;
                    background = R.drawable.search_item_bg;
                }
        }
        // Only the default branch reaches here; every other case returns inside the switch.
        unfocusedView.setBackgroundResource(background);
        return;
    }
}
