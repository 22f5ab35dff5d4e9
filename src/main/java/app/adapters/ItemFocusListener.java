/*
 * Reacts to focus changes on rows of four adapter types, chosen by kind, by swapping the row's
 * background, and for two types also the text color or description. On gaining focus each branch
 * calls its adapter's callback with false. That flag separates focus from the click reports with
 * true sent by ItemClickListener. Owner, item, position and holder are fixed at construction and
 * cast per branch, so kind must match them.
 */
package app.adapters;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import java.util.Objects;

/**
 * Focus handler shared by several adapters; kind picks the casts, and any value above 2 is treated
 * as a SeriesSearchAdapter row.
 */
public final class ItemFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object item;
    public final int position;
    /**
     * Kept so each branch can reach its row's views after casting to the adapter's own holder
     * type.
     */
    public final RecyclerView.ViewHolder holder;

    public ItemFocusListener(RecyclerView.Adapter owner, Object item, int position, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        TextView nameView;
        View itemView;
        int bgRes;
        Resources res;
        switch (this.kind) {
            case 0:
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) owner;
                EpisodeModel episode = (EpisodeModel) item;
                EpisodeAdapter.EpisodeViewHolder episodeViewHolder = (EpisodeAdapter.EpisodeViewHolder) holder;
                // Throws at once if owner is null, before its callback is needed.
                Objects.requireNonNull(episodeAdapter);
                if (hasFocus) {
                    // Focus reports the episode with false and gives the row the selected
                    // drawable; losing focus restores the plain one.
                    episodeAdapter.onEpisodeFocus.invoke(episode, position, Boolean.FALSE);
                    itemView = episodeViewHolder.itemView;
                    bgRes = R.drawable.item_episode_selected_bg;
                } else {
                    itemView = episodeViewHolder.itemView;
                    bgRes = R.drawable.item_episode_bg;
                }
                itemView.setBackgroundResource(bgRes);
                break;
            case 1:
                CatchUpEpgAdapter catchUpEpgAdapter = (CatchUpEpgAdapter) owner;
                CatchUpEpg catchUpEpg = (CatchUpEpg) item;
                CatchUpEpgAdapter.ProgramHolder programHolder = (CatchUpEpgAdapter.ProgramHolder) holder;
                Objects.requireNonNull(catchUpEpgAdapter);
                if (hasFocus) {
                    catchUpEpgAdapter.onItemClick.invoke(catchUpEpg, position, Boolean.FALSE);
                    programHolder.itemView.setBackgroundResource(R.drawable.live_teim_focus_bg);
                    // The description is set on every focus but shown only when non-empty; an
                    // empty one falls through to the shared GONE below.
                    programHolder.descriptionView.setText(AppUtils.decodeText(catchUpEpg.getDescription()));
                    if (!catchUpEpg.getDescription().isEmpty()) {
                        programHolder.descriptionView.setVisibility(View.VISIBLE);
                        break;
                    }
                } else {
                    // Losing focus makes the background fully transparent (alpha 00), and the line
                    // below then hides the description.
                    programHolder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                }
                programHolder.descriptionView.setVisibility(View.GONE);
                break;
            case 2:
                HomeChannelAdapter homeChannelAdapter = (HomeChannelAdapter) owner;
                EPGChannel channel = (EPGChannel) item;
                HomeChannelAdapter.ChannelViewHolder channelViewHolder = (HomeChannelAdapter.ChannelViewHolder) holder;
                Objects.requireNonNull(homeChannelAdapter);
                if (hasFocus) {
                    homeChannelAdapter.onItemClick.invoke(channel, position, Boolean.FALSE);
                    channelViewHolder.itemView.setBackgroundResource(R.drawable.round_home_focused_bg);
                    nameView = channelViewHolder.nameView;
                    res = homeChannelAdapter.context.getResources();
                    // In this branch bgRes holds a color resource: white text on focus, text_color
                    // otherwise, applied to the name after the if.
                    bgRes = R.color.white;
                } else {
                    channelViewHolder.itemView.setBackgroundResource(R.drawable.round_home_bg);
                    nameView = channelViewHolder.nameView;
                    res = homeChannelAdapter.context.getResources();
                    bgRes = R.color.text_color;
                }
                nameView.setTextColor(res.getColor(bgRes));
                break;
            default:
                // Works like kind 0, but with the search drawables and SeriesSearchAdapter's
                // onItemClick callback.
                SeriesSearchAdapter seriesSearchAdapter = (SeriesSearchAdapter) owner;
                SeriesModel seriesModel = (SeriesModel) item;
                SeriesSearchAdapter.SeriesViewHolder seriesViewHolder = (SeriesSearchAdapter.SeriesViewHolder) holder;
                Objects.requireNonNull(seriesSearchAdapter);
                if (hasFocus) {
                    seriesSearchAdapter.onItemClick.invoke(seriesModel, position, Boolean.FALSE);
                    itemView = seriesViewHolder.itemView;
                    bgRes = R.drawable.search_focused_bg;
                } else {
                    itemView = seriesViewHolder.itemView;
                    bgRes = R.drawable.search_item_bg;
                }
                itemView.setBackgroundResource(bgRes);
                break;
        }
    }
}
