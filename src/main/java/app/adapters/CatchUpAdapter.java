/*
 * Fills a list of catch-up programme rows, each showing a decoded title, a start–end time range
 * and a clock icon when the programme has an archive. Focus and click handling is passed to
 * FocusListener and ClickListener, which get this adapter, the programme and its bound position.
 * The row whose index equals selectedPosition is drawn with yellow text and every other row with
 * white. Rows are read from epgList at bind time, so a changed list only shows after the owner
 * notifies the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import kotlin.Unit;
import listeners.ClickListener;
import listeners.FocusListener;
import playLayout.TextBuilder;
import utils.AppUtils;
import app.views.ViewInflater;

import java.util.List;

public final class CatchUpAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<CatchUpEpg> epgList;
    public Function3<CatchUpEpg, Integer, Boolean, Unit> onItemClick;
    /**
     * -1 matches no row index, so until it is set no row is drawn yellow.
     */
    public int selectedPosition = -1;

    public class CatchUpViewHolder extends RecyclerView.ViewHolder {
        public ImageView clockIcon;
        public TextView timeView;
        public TextView titleView;

        public CatchUpViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.txt_name);
            this.timeView = view.findViewById(R.id.txt_time);
            this.clockIcon = view.findViewById(R.id.image_clock);
        }
    }

    @Override
    public int getItemCount() {
        List<CatchUpEpg> list = this.epgList;
        // A null list is treated as empty, so the view shows no rows instead of failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public CatchUpAdapter(Context context, List<CatchUpEpg> list, Function3<CatchUpEpg, Integer, Boolean, Unit> onItemClick) {
        this.context = context;
        this.epgList = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CatchUpViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_catch_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final CatchUpViewHolder catchUpViewHolder = (CatchUpViewHolder) holder;
        final CatchUpEpg catchUpEpg = this.epgList.get(i);
        catchUpViewHolder.titleView.setText(AppUtils.decodeText(catchUpEpg.getTitle()));
        // Both ends are parsed, shifted by PurpleApp.timeOffset and formatted as HH:mm; if they
        // come out as 20:00 and 21:30 the row reads "20:00 ~ 21:30".
        catchUpViewHolder.timeView.setText(AppUtils.formatTime("HH:mm", AppUtils.parseDate(catchUpEpg.getStart()).getTime() + PurpleApp.timeOffset) + " ~ " + AppUtils.formatTime("HH:mm", AppUtils.parseDate(catchUpEpg.getEnd()).getTime() + PurpleApp.timeOffset));
        // The clock icon shows only when has_archive is exactly 1.
        if (catchUpEpg.getHas_archive() == 1) {
            catchUpViewHolder.clockIcon.setVisibility(View.VISIBLE);
        } else {
            catchUpViewHolder.clockIcon.setVisibility(View.GONE);
        }
        // The listeners capture the position as it was at bind time, so a rebind is needed after
        // rows move.
        catchUpViewHolder.itemView.setOnFocusChangeListener(new FocusListener(this, catchUpEpg, i, catchUpViewHolder, 3));
        catchUpViewHolder.itemView.setOnClickListener(new ClickListener(this, catchUpEpg, i));
        // The selected row turns yellow and returns early, which skips the white reset below.
        if (this.selectedPosition == i) {
            catchUpViewHolder.timeView.setTextColor(this.context.getResources().getColor(R.color.yellow));
            TextBuilder.applyTextColor(this.context, R.color.yellow, catchUpViewHolder.titleView);
            return;
        }
        // Recycled holders may still carry yellow from an earlier selected row, so every other row
        // is reset to white here.
        catchUpViewHolder.timeView.setTextColor(this.context.getResources().getColor(R.color.white));
        TextBuilder.applyTextColor(this.context, R.color.white, catchUpViewHolder.titleView);
    }
}
