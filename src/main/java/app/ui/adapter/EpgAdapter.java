/*
 * Lists programme entries with decoded titles and start-to-end times, and highlights the entry
 * marked as now playing. Each time is parsed, shifted by PurpleApp.timeOffset and formatted as
 * HH:mm. setItems replaces the list and redraws all rows.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import utils.AppUtils;
import app.views.ViewInflater;
import playLayout.TextBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class EpgAdapter extends RecyclerView.Adapter {

    public Function2<CatchUpEpg, Integer, Unit> listener = TextBuilder.DEFAULT_LISTENER;

    public List<CatchUpEpg> items;

    public EpgAdapter(List<CatchUpEpg> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new EpgViewHolder(ViewInflater.inflate(parent, R.layout.item_mobile_epg, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EpgViewHolder epgHolder = (EpgViewHolder) holder;
        CatchUpEpg epgModel = items.get(position);
        epgHolder.txtName.setText(AppUtils.decodeText(epgModel.getTitle()));
        // The offset is added to the parsed epoch milliseconds before formatting. For example, a
        // start parsed as 20:00 with an offset of 3600000 shows "21:00".
        String startTime = AppUtils.formatTime("HH:mm", AppUtils.parseDate(epgModel.getStart()).getTime() + PurpleApp.timeOffset);
        String endTime = AppUtils.formatTime("HH:mm", AppUtils.parseDate(epgModel.getEnd()).getTime() + PurpleApp.timeOffset);
        // Produces text such as "21:00 - 22:30".
        epgHolder.txtTime.setText(startTime + " - " + endTime);

        // A now_playing value of 1 selects the tinted background. Any other value uses the same
        // color with alpha 00, which is transparent and also resets recycled rows.
        epgHolder.itemView.setBackgroundColor(Color.parseColor(epgModel.getNow_playing() == 1 ? "#33253C" : "#0033253C"));
    }

    public void setItems(List<CatchUpEpg> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final class EpgViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName, txtTime;

        public EpgViewHolder(View view) {
            super(view);

            txtTime = view.findViewById(R.id.txt_time);

            txtName = view.findViewById(R.id.txt_name);
        }
    }
}
