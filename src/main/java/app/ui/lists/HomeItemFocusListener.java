/*
 * Gives a home tile its focused look: full scale, the focused rounded background, and white title
 * and icon tint. On losing focus the tile shrinks to 90 percent wide and 95 percent high and takes
 * the plain background with text_color tint. Colors are looked up through the adapter's context on
 * every change.
 */
package app.ui.lists;

import android.view.View;

import com.weldevel.vplayer.R;


public final class HomeItemFocusListener implements View.OnFocusChangeListener {
    public final HomeAdapter adapter;
    public final HomeAdapter.HomeViewHolder holder;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
            holder.itemView.setBackgroundResource(R.drawable.round_home_focused_bg);
            holder.title.setTextColor(adapter.context.getResources().getColor(R.color.white));
            holder.icon.setColorFilter(adapter.context.getResources().getColor(R.color.white));
            return;
        }
        holder.itemView.setScaleX(0.9f);
        holder.itemView.setScaleY(0.95f);
        holder.itemView.setBackgroundResource(R.drawable.round_home_bg);
        holder.title.setTextColor(adapter.context.getResources().getColor(R.color.text_color));
        holder.icon.setColorFilter(adapter.context.getResources().getColor(R.color.text_color));
    }

    public HomeItemFocusListener(HomeAdapter adapter, HomeAdapter.HomeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
