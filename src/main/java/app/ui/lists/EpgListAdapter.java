package app.ui.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import java.util.List;

import app.views.ViewInflater;
import settings.AppSettings;
import utils.AppUtils;

/**
 * The EPG list of the live screens (recycler_epg): one row per programme, "start - end" in the
 * chosen clock format and the decoded title.
 */
public final class EpgListAdapter extends RecyclerView.Adapter<EpgListAdapter.EpgHolder> {

    public Context context;
    public List<CatchUpEpg> items;

    public EpgListAdapter(Context context, List<CatchUpEpg> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<CatchUpEpg> items) {
        this.items = items;
        // A replaced list may differ in every row, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EpgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new EpgHolder(ViewInflater.inflate(parent, R.layout.item_mobile_epg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EpgHolder holder, int position) {
        CatchUpEpg epg = items.get(position);
        // The clock format is read on every bind, so a changed setting shows on rows drawn
        // afterwards.
        String format = AppSettings.getTimeFormat(context);
        // Server times are shifted by PurpleApp.timeOffset, as in the now / next texts.
        String start = AppUtils.formatTime(format, AppUtils.parseDate(epg.getStart()).getTime() + PurpleApp.timeOffset);
        String end = AppUtils.formatTime(format, AppUtils.parseDate(epg.getEnd()).getTime() + PurpleApp.timeOffset);
        holder.timeView.setText(start + " - " + end);
        holder.titleView.setText(AppUtils.decodeText(epg.getTitle()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder never reads from it.
        return items == null ? 0 : items.size();
    }

    public static final class EpgHolder extends RecyclerView.ViewHolder {
        public final TextView timeView;
        public final TextView titleView;

        public EpgHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.txt_time);
            titleView = itemView.findViewById(R.id.txt_name);
        }
    }
}
