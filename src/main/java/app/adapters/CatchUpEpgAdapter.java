/*
 * Binds a list of CatchUpEpg programmes into item_program rows, showing the decoded title, a start
 * time formatted with the app's time-format setting, an archive icon and a live marker. The host
 * sets the public fields: currentIndex picks the row with the live marker, and focusedIndex
 * together with highlightSelected picks the row with the dark background, so changes to them show
 * only after the host asks the adapter to rebind. Each bind attaches new focus and click listeners
 * that receive this adapter, the model, its position and the value 1, and onItemClick is stored as
 * a public field that this class itself never calls.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import settings.AppSettings;
import utils.AppUtils;
import app.views.ViewInflater;

import java.util.List;

/**
 * Programme list adapter for the catch-up / EPG screen.
 */
public final class CatchUpEpgAdapter extends RecyclerView.Adapter {

    /**
     * Read by position in onBindViewHolder; a null list gives zero rows through getItemCount
     * instead of an exception.
     */
    public List<CatchUpEpg> items;
    public Function3<CatchUpEpg, Integer, Boolean, Unit> onItemClick;
    public Context context;

    /**
     * Row that gets the dark background, used only while highlightSelected is true; -1 matches no
     * position, so no row is highlighted.
     */
    public int focusedIndex     = -1;
    public boolean highlightSelected = false;
    /** Index of the programme marked as live. -1 = none. */
    public int currentIndex     = -1;

    /**
     * Stores the three arguments by reference, so the adapter sees later changes to the same list
     * object only after a notify call.
     */
    public CatchUpEpgAdapter(Context context,
                             List<CatchUpEpg> items,
                             Function3<CatchUpEpg, Integer, Boolean, Unit> onItemClick) {
        this.context     = context;
        this.items       = items;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the item_program layout whatever viewType is.
        return new ProgramHolder(
                ViewInflater.inflate(parent, R.layout.item_program, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only creates ProgramHolder instances.
        ProgramHolder holder = (ProgramHolder) viewHolder;
        CatchUpEpg model = items.get(position);

        holder.titleView.setText(AppUtils.decodeText(model.getTitle()));

        // start_timestamp is seconds Unix time
        long startTimeMs = model.getStart_timestamp() * 1000L;
        // The time setting is read from settings on every bind; for example a start_timestamp of
        // 90 becomes 90000 ms before formatting, and the 1000L literal keeps that product in long
        // arithmetic.
        holder.timeView.setText(AppUtils.formatTime(AppSettings.getTimeFormat(context), startTimeMs));

        // Catch-up indicator
        if (model.getHas_archive() == 1) {
            // Only has_archive equal to 1 shows the icon; 0 or any other value hides it with GONE
            // so it takes no space. Both branches set visibility because holders are recycled.
            holder.catchImage.setVisibility(View.VISIBLE);
        } else {
            holder.catchImage.setVisibility(View.GONE);
        }

        // Live indicator
        if (currentIndex == position) {
            // With currentIndex at -1 no position matches, so no row shows the marker.
            holder.liveView.setVisibility(View.VISIBLE);
        } else {
            holder.liveView.setVisibility(View.GONE);
        }

        // New listener objects are made on each bind so they carry this row's current position and
        // model rather than those of the row the view showed before.
        holder.itemView.setOnFocusChangeListener(
                new ItemFocusListener(this, model, position, holder, 1));

        holder.itemView.setOnClickListener(
                new ItemClickListener(this, model, position, 1));

        // ── Selected / focused background ─────────────────────────────────────
        if (highlightSelected) {
            // With highlightSelected on, rows other than focusedIndex are cleared like the off branch,
            // so a recycled view drops its earlier highlight.
            if (position == focusedIndex) {
                // A six-digit colour string, so the background is fully opaque.
                holder.itemView.setBackgroundColor(Color.parseColor("#2e2f2f"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }
        } else {
            // #00FFFFFF has alpha 00, so the row is fully transparent and the parent shows
            // through.
            holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    // ─── ViewHolder ───────────────────────────────────────────────────────────

    public final class ProgramHolder extends RecyclerView.ViewHolder {
        public final TextView  timeView;
        public final TextView  liveView;
        public final TextView  titleView;
        public final TextView  descriptionView;
        public final ImageView catchImage;

        /**
         * Looks up the row's child views once when the row is inflated, so each later bind reuses
         * them instead of searching the view tree.
         */
        public ProgramHolder(View itemView) {
            super(itemView);
            timeView        = itemView.findViewById(R.id.txt_time);
            liveView        = itemView.findViewById(R.id.txt_live);
            titleView       = itemView.findViewById(R.id.txt_program);
            descriptionView = itemView.findViewById(R.id.txt_program_description);
            catchImage      = itemView.findViewById(R.id.catch_image);
        }
    }
}
