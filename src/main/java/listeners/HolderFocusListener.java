package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;

import app.adapters.CategoryAdapter;
import app.adapters.ChannelAdapter;

/**
 * Focus of a live category / channel row (app.adapters.CategoryAdapter, ChannelAdapter): the row
 * gets the focused background, and gaining focus reports the row to the adapter's callback with
 * the click flag false (a click reports true, HolderClickListener / ItemClickListener).
 */
public final class HolderFocusListener implements View.OnFocusChangeListener {

    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final Object item;
    public final int position;

    public HolderFocusListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Object item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        boolean grid;
        // Any adapter that is not a CategoryAdapter is cast to ChannelAdapter, so only these two
        // may own this listener.
        if (adapter instanceof CategoryAdapter) {
            CategoryAdapter categoryAdapter = (CategoryAdapter) adapter;
            grid = categoryAdapter.grid;
            if (hasFocus) categoryAdapter.onItemClick.invoke((CategoryModel) item, position, false);
        } else {
            ChannelAdapter channelAdapter = (ChannelAdapter) adapter;
            grid = channelAdapter.grid;
            // The channel callback takes a fourth argument, and both flags are false on focus.
            if (hasFocus) channelAdapter.onChannelClick.invoke((EPGChannel) item, position, false, false);
        }
        if (hasFocus) {
            // grid picks the grid or list look for both states. In list mode the unfocused
            // background is a colour resource, which setBackgroundResource also accepts.
            holder.itemView.setBackgroundResource(grid ? R.drawable.item_channel_grid_selected_bg : R.drawable.live_teim_focus_bg);
        } else {
            holder.itemView.setBackgroundResource(grid ? R.drawable.item_channel_grid_bg : R.color.item_channel_bg);
        }
    }
}
