package app.ui.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.parent.parentmodel.CastModel;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.Season;

import app.adapters.CategoryCountAdapter;
import app.adapters.EpgAdapter;
import app.adapters.EpisodeAdapter;
import app.ui.adapter.CastAdapter;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ChannelAdapter;
import app.ui.adapter.SeasonAdapter;

/**
 * Click on one adapter row (or its favourite button); kind picks the adapter type, and the row's
 * item and position are fixed when the row is bound. A click reports the item as clicked (true),
 * where the focus handlers report false.
 */
public final class ListClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final int position;

    public ListClickListener(RecyclerView.Adapter adapter, Object item, int position, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.kind = kind;
    }

    /** Rows of the category list with counts. */
    public ListClickListener(CategoryCountAdapter adapter, int position, CategoryModel category) {
        // This constructor always uses kind 0, the selection path of the category list with
        // counts.
        this(adapter, category, position, 0);
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                CategoryCountAdapter categories = (CategoryCountAdapter) adapter;
                // The new index is stored before both rows are redrawn, so the rebinds read it. If
                // previous equals position, the same row is only redrawn twice.
                int previous = categories.selectedPosition;
                categories.selectedPosition = position;
                categories.notifyItemChanged(previous);
                categories.notifyItemChanged(position);
                categories.onItemClick.invoke((CategoryModel) item, position, true);
                return;
            }
            case 2:
                ((EpisodeAdapter) adapter).onEpisodeFocus.invoke((EpisodeModel) item, position, true);
                return;
            case 3:
                ((EpgAdapter) adapter).onEpgFocus.invoke((CatchUpEpg) item, position);
                return;
            case 7: {
                ChannelAdapter channels = (ChannelAdapter) adapter;
                EPGChannel channel = (EPGChannel) item;
                // The channel's current flag decides the action, so a click adds a favourite or
                // removes one.
                if (channel.isIs_favorite()) {
                    channels.listener.onRemoveFavorite(channel, position);
                } else {
                    channels.listener.onAddFavorite(channel, position);
                }
                return;
            }
            case 8:
                ((CastAdapter) adapter).listener.invoke((CastModel) item, position, true);
                return;
            case 9:
                ((SeasonAdapter) adapter).listener.invoke((Season) item, position);
                return;
            // Every kind not listed above takes this CategoryAdapter path, with the same redraw of
            // the old and new rows.
            default: {
                CategoryAdapter groups = (CategoryAdapter) adapter;
                int previous = groups.selectedIndex;
                groups.selectedIndex = position;
                groups.notifyItemChanged(previous);
                groups.notifyItemChanged(position);
                groups.listener.invoke((CategoryModel) item, position);
            }
        }
    }
}
