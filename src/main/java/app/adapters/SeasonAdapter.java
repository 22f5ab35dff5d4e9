/*
 * Lists the seasons of a series and ties highlighting to focus. When a row gains focus,
 * highlightItem reports that season through onItemClick with false and swaps in the selected
 * background, and losing focus restores the plain one. Text colour follows selectedPosition
 * instead of focus, so the chosen season stays yellow while focus moves. setSelectedPosition
 * refreshes the old and new rows so only one is yellow.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.Season;

import app.ui.lists.ClickHandler;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import app.views.ViewInflater;

import java.util.List;

public final class SeasonAdapter extends RecyclerView.Adapter {
     public Context context;
     public List<Season> seasons;
     public Function3<Season, Integer, Boolean, Unit> onItemClick;
     /**
      * Starts at 0, so the first season is yellow before anything is chosen.
      */
     public int selectedPosition = 0;

    public class SeasonViewHolder extends RecyclerView.ViewHolder {
         public TextView nameView;

        public SeasonViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txt_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeasonViewHolder(ViewInflater.inflate(parent, R.layout.item_season, parent, false));
    }

    public SeasonAdapter(Context context, List<Season> list, Function3<Season, Integer, Boolean, Unit> onItemClick) {
        this.context = context;
        this.seasons = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemCount() {
        List<Season> list = this.seasons;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeasonViewHolder seasonViewHolder = (SeasonViewHolder) holder;
        Season season = this.seasons.get(position);
        seasonViewHolder.nameView.setText(season.getName());
        seasonViewHolder.itemView.setOnFocusChangeListener(new SeasonFocusListener(this, seasonViewHolder, position));
        // Apply the item's current focus state
        highlightItem(seasonViewHolder, position, seasonViewHolder.itemView.isFocused());
        seasonViewHolder.itemView.setOnClickListener(new ClickHandler(this, position, 3));
    }

    /**
     * Background follows hasFocus, text colour follows selectedPosition, and the callback fires on
     * every focus gain, repeated focus on the same row included.
     */
    public final void highlightItem(SeasonViewHolder holder, int position, boolean hasFocus) {
        View itemView;
        if (hasFocus) {
            Season season = this.seasons.get(position);
            // The false marks this call as a focus report and not a click.
            this.onItemClick.invoke(season, Integer.valueOf(position), false);
            itemView = holder.itemView;
            itemView.setBackgroundResource(R.drawable.item_season_selected_bg);
        } else {
            itemView = holder.itemView;
            itemView.setBackgroundResource(R.drawable.item_season_bg);
        }

        if (this.selectedPosition == position)
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.yellow));
        else
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.white));
    }

    /**
     * selectedPosition is kept as is, so the yellow row stays at the same index in the new list.
     */
    public void setItems(List<Season> seasons) {
        this.seasons = seasons;
        notifyDataSetChanged();
    }

    /**
     * Going from 0 to 2 rebinds rows 0 and 2, so row 0 turns white and row 2 yellow; an old value
     * of -1 skips the first refresh.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(selectedPosition);
    }
}
