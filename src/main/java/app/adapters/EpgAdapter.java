/*
 * Binds CatchUpEpg guide entries to rows that show a time range, a decoded title and an archive
 * icon for entries with has_archive 1. Entries whose epg_id is Integer.MAX_VALUE are drawn as date
 * headers instead, showing only the start date in yellow. Each bind attaches an EpgFocusListener,
 * which restyles the row on focus, and a ListClickListener of kind 3 carrying the entry and its
 * position.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.lists.ListClickListener;
import utils.AppUtils;
import app.views.ViewInflater;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import playLayout.TextBuilder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EpgAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<CatchUpEpg> epgList;
    public Function2<? super CatchUpEpg, ? super Integer, Unit> onEpgFocus;
    /**
     * Date pattern handed to AppUtils.formatTime for the start and end times of normal rows.
     */
    public String timeFormat;

    public final class EpgViewHolder extends RecyclerView.ViewHolder {
        public ImageView archiveIcon;
        public TextView programView;
        public TextView timeView;

        public EpgViewHolder(View view) {
            super(view);
            this.timeView = view.findViewById(R.id.txt_time);
            this.programView = view.findViewById(R.id.txt_program);
            this.archiveIcon = view.findViewById(R.id.image_catch);
        }
    }

    public EpgAdapter(Context context, List<CatchUpEpg> epgList, String timeFormat, Function2<? super CatchUpEpg, ? super Integer, Unit> onEpgFocus) {
        this.context = context;
        this.epgList = epgList;
        this.onEpgFocus = onEpgFocus;
        this.timeFormat = timeFormat;
    }

    @Override
    public final int getItemCount() {
        List<CatchUpEpg> list = this.epgList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        EpgViewHolder holder = (EpgViewHolder) viewHolder;
        CatchUpEpg catchUpEpg = this.epgList.get(i);
        // Integer.MAX_VALUE in epg_id marks a date header row. INVISIBLE rather than GONE keeps
        // the layout space of the time and icon views.
        if (catchUpEpg.getEpg_id() == Integer.MAX_VALUE) {
            holder.timeView.setVisibility(View.INVISIBLE);
            holder.archiveIcon.setVisibility(View.INVISIBLE);
            TextView textView = holder.programView;
            // PurpleApp.timeOffset is added to the parsed milliseconds before formatting, so every
            // shown time is shifted by it. With an offset of 3,600,000, a start parsed as 20:00
            // shows as 21:00.
            String formatDate = AppUtils.formatTime("yyyy-MM-dd", AppUtils.parseDate(catchUpEpg.getStart()).getTime() + PurpleApp.timeOffset);
            textView.setText(formatDate);
            TextBuilder.setTextColor(this.context, R.color.yellow, holder.programView);
        } else {
            // Holders are recycled, so a normal row restores the time view's visibility and the
            // text color that a header row may have changed.
            holder.timeView.setVisibility(View.VISIBLE);
            holder.programView.setTextColor(this.context.getResources().getColor(R.color.text_color));
            StringBuilder sb = new StringBuilder();
            // Start and end are formatted with timeFormat and joined as start - end, e.g. 20:00 -
            // 21:30 for pattern HH:mm.
            sb.append(AppUtils.formatTime(this.timeFormat, AppUtils.parseDate(catchUpEpg.getStart()).getTime() + PurpleApp.timeOffset));
            sb.append(" - ");
            sb.append(AppUtils.formatTime(this.timeFormat, AppUtils.parseDate(catchUpEpg.getEnd()).getTime() + PurpleApp.timeOffset));
            holder.timeView.setText(sb.toString());
            holder.programView.setText(AppUtils.decodeText(catchUpEpg.getTitle()));
            if (catchUpEpg.getHas_archive() == 1) {
                holder.archiveIcon.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the icon's space entirely, unlike the INVISIBLE used for header
                // rows.
                holder.archiveIcon.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on every bind so they hold this row's current entry and position,
        // not those of the item the recycled holder showed before.
        holder.itemView.setOnFocusChangeListener(new EpgFocusListener(this, holder, catchUpEpg));
        holder.itemView.setOnClickListener(new ListClickListener(this, catchUpEpg, i, 3));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EpgViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_full_epg, viewGroup, false));
    }
}
