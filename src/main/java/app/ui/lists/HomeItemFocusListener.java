package app.ui.lists;

import android.view.View;

import com.weldevel.vplayer.R;

import java.util.Objects;

/**
 * Focused home tiles are full size and white; unfocused ones shrink to 0.9 wide by 0.95 high and
 * use the normal text colour.
 */
public final class HomeItemFocusListener implements View.OnFocusChangeListener {
    public final HomeAdapter adapter;
    public final HomeAdapter.HomeViewHolder holder;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        HomeAdapter homeAdapter = adapter;
        HomeAdapter.HomeViewHolder holder2 = holder;
        Objects.requireNonNull(homeAdapter);
        if (hasFocus) {
            holder2.itemView.setScaleX(1.0f);
            holder2.itemView.setScaleY(1.0f);
            holder2.itemView.setBackgroundResource(R.drawable.round_home_focused_bg);
            holder2.title.setTextColor(homeAdapter.context.getResources().getColor(R.color.white));
            holder2.icon.setColorFilter(homeAdapter.context.getResources().getColor(R.color.white));
            return;
        }
        holder2.itemView.setScaleX(0.9f);
        holder2.itemView.setScaleY(0.95f);
        holder2.itemView.setBackgroundResource(R.drawable.round_home_bg);
        holder2.title.setTextColor(homeAdapter.context.getResources().getColor(R.color.text_color));
        holder2.icon.setColorFilter(homeAdapter.context.getResources().getColor(R.color.text_color));
    }

    public HomeItemFocusListener(HomeAdapter adapter, HomeAdapter.HomeViewHolder holder2) {
        this.adapter = adapter;
        this.holder = holder2;
    }
}
