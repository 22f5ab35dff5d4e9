/*
 * Shows home menu tiles from a list of HomeMenu entries, each with an icon resource and a name.
 * Every bind attaches a HomeItemFocusListener for the focused look and a kind-1 ClickHandler,
 * which calls selectListener with the clicked entry, its position and true.
 */
package app.ui.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;

import kotlin.jvm.functions.Function3;
import app.home.HomeMenu;
import kotlin.Unit;
import app.views.ViewInflater;

import java.util.List;

public final class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Read by HomeItemFocusListener to resolve colors on each focus change.
     */
    public Context context;
    public List<HomeMenu> items;
    public Function3<HomeMenu, Integer, Boolean, Unit> selectListener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        HomeViewHolder viewHolder = (HomeViewHolder) holder;
        viewHolder.icon.setImageResource(items.get(pos).image);
        viewHolder.title.setText(items.get(pos).name);

        // Listeners are replaced on each bind because holders are recycled; the click handler must
        // carry this row's position, not the one from an earlier bind.
        viewHolder.itemView.setOnFocusChangeListener(new HomeItemFocusListener(this, viewHolder));
        viewHolder.itemView.setOnClickListener(new ClickHandler(this, pos, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(ViewInflater.inflate(parent, R.layout.item_home, parent, false));
    }

    public HomeAdapter(Context context, List<HomeMenu> items, Function3<HomeMenu, Integer, Boolean, Unit> selectListener) {
        this.context = context;
        this.items = items;
        this.selectListener = selectListener;
    }

    /** Redraws the tiles after the items list was replaced. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return items == null ? 0 : items.size();
    }

    public final class HomeViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public HomeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_home);
            title = view.findViewById(R.id.txt_home);
        }
    }
}
