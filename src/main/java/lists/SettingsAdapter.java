package lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;

import java.util.List;

import app.home.HomeMenu;
import app.ui.listeners.AdapterItemClickListener;
import app.views.ViewInflater;
import kotlin.jvm.functions.Function3;

/**
 * The tiles of the TV settings screen: a click reports (menu, position, true) to the listener, a
 * focused tile (menu, position, false). textSize is the title size in sp, or -1 for the layout's.
 */
public final class SettingsAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case getItemCount reports 0 and nothing is bound.
     */
    public List<HomeMenu> items;
    public int textSize;
    public Function3 listener;

    public SettingsAdapter(List<HomeMenu> items, int textSize, Function3 listener) {
        this.items = items;
        this.textSize = textSize;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and rebinds every tile, with no diffing.
     */
    public final void setItems(List<HomeMenu> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(ViewInflater.inflate(parent, R.layout.item_home, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SettingViewHolder viewHolder = (SettingViewHolder) holder;
        final HomeMenu menu = items.get(position);
        viewHolder.icon.setImageResource(menu.image);
        viewHolder.title.setText(menu.name);
        // Only a positive size overrides the layout, so -1 or 0 keeps the layout's size. The plain
        // setTextSize(float) takes the value in sp.
        if (textSize > 0) {
            viewHolder.title.setTextSize(textSize);
        }
        // Clicks go through AdapterItemClickListener with kind 2. The focus path is handled inline
        // below.
        viewHolder.itemView.setOnClickListener(new AdapterItemClickListener(this, position, 2));
        // menu and position are captured at bind time. Every rebind sets fresh listeners, so they
        // follow the row's current item.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                view.setBackgroundResource(hasFocus ? R.drawable.round_home_focused_bg : R.drawable.round_home_bg);
                if (hasFocus) {
                    // The background changes on both gain and loss, but the listener hears only
                    // gains.
                    listener.invoke(menu, position, false);
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final class SettingViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public SettingViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_home);
            title = view.findViewById(R.id.txt_home);
        }
    }
}
