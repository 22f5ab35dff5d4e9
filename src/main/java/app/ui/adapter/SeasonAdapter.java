/*
 * Lists a series' seasons as "Season n" rows in the same layout as the category list. The row at
 * selectedIndex gets a check mark and a tinted background. Clicks go to a ListClickListener built
 * from this adapter, the season and its position.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.Season;

import app.ui.lists.ListClickListener;
import app.views.ViewInflater;
import playLayout.TextBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class SeasonAdapter extends RecyclerView.Adapter {

    public List<Season> items;
    /**
     * Zero-based index of the highlighted season; -1 or any other value outside the list marks
     * none.
     */
    public int selectedIndex;
    public Function2<Season, Integer, Unit> listener;

    public SeasonAdapter(List<Season> items, int selectedIndex, Function2<Season, Integer, Unit> listener) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeasonViewHolder(ViewInflater.inflate(parent, R.layout.item_vod_group, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SeasonViewHolder seasonHolder = (SeasonViewHolder) holder;
        final Season season = items.get(position);
        // The label comes from the position, not from the Season data: position 0 shows "Season 1"
        // and position 2 shows "Season 3".
        seasonHolder.txtName.setText(TextBuilder.start("Season ").append(position + 1).toString());

        // Both branches set the check and the background, so recycled rows lose an earlier
        // selection; "#00ffffff" has alpha 00 and is transparent.
        if (selectedIndex == position) {
            seasonHolder.imgCheck.setVisibility(View.VISIBLE);
            seasonHolder.itemView.setBackgroundColor(Color.parseColor("#33253C"));
        } else {
            seasonHolder.imgCheck.setVisibility(View.GONE);
            seasonHolder.itemView.setBackgroundColor(Color.parseColor("#00ffffff"));
        }

        seasonHolder.itemView.setOnClickListener(new ListClickListener(this, season, position, 9));
    }

    public final class SeasonViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public ImageView imgCheck;

        public SeasonViewHolder(View view) {
            super(view);

            txtName = (TextView) view.findViewById(R.id.txt_name);
            imgCheck = (ImageView) view.findViewById(R.id.image_check);
        }
    }
}
