package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.Season;

import app.ui.lists.ClickHandler;
import callbacks.ItemCallback;
import common.NoResult;
import app.views.ViewInflater;

import java.util.List;

/**
 * List adapter for seasons; the focused row gets a selected background and the chosen season
 * yellow text.
 */
public final class SeasonAdapter extends RecyclerView.e_2 {
     public Context context;
     public List<Season> seasons;
     public ItemCallback<Season, Integer, Boolean, NoResult> onItemClick;
     /**
      * Starts at 0, so the first season is marked as chosen before any selection.
      */
     public int selectedPosition = 0;

    public class SeasonViewHolder extends RecyclerView.a0_2 {
         public TextView nameView;

        public SeasonViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txt_name);
        }
    }

    @Override
    public RecyclerView.a0_2 g(ViewGroup parent) {
        return new SeasonViewHolder(ViewInflater.inflate(parent, R.layout.item_season, parent, false));
    }

    public SeasonAdapter(Context context, List<Season> list, ItemCallback<Season, Integer, Boolean, NoResult> onItemClick) {
        this.context = context;
        this.seasons = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public int a() {
        List<Season> list = this.seasons;
        return list == null ? 0 : list.size();
    }

    @Override
    public void f(RecyclerView.a0_2 holder, int position) {
        SeasonViewHolder seasonViewHolder = (SeasonViewHolder) holder;
        Season season = this.seasons.get(position);
        seasonViewHolder.nameView.setText(season.getName());
        seasonViewHolder.a.setOnFocusChangeListener(new SeasonFocusListener(this, seasonViewHolder, position));
        // Apply the item's current focus state
        highlightItem(seasonViewHolder, position, seasonViewHolder.a.isFocused());
        seasonViewHolder.a.setOnClickListener(new ClickHandler(this, position, 3));
    }

    public final void highlightItem(SeasonViewHolder holder, int position, boolean hasFocus) {
        View itemView;
        if (hasFocus) {
            Season season = this.seasons.get(position);
            // Gaining focus reports the season with false as the third argument, so moving focus
            // alone notifies the callback.
            this.onItemClick.invoke(season, Integer.valueOf(position), false);
            itemView = holder.a;
            itemView.setBackgroundResource(R.drawable.item_season_selected_bg);
        } else {
            itemView = holder.a;
            itemView.setBackgroundResource(R.drawable.item_season_bg);
        }

        if (this.selectedPosition == position)
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.yellow));
        else
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.white));
    }

    public void updateSeasons(List<Season> seasons) {
        this.seasons = seasons;
        c();
    }

    /**
     * Redraws both the old and new rows so only one stays yellow; -1 skips redrawing an old row.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition != -1) {
            d(oldPosition);
        }
        d(selectedPosition);
    }
}
