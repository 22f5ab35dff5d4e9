/*
 * Binds a list of CatchupModel entries to rows that show a weekday and a date text. The focused
 * row gets a tinted background, and the selected row's date turns yellow. onBindViewHolder fills
 * the text and installs a focus listener and an ItemClickListener of kind 0, then calls
 * highlightItem. That click listener writes selectedPosition and redraws rows. onItemFocus is the
 * shared callback: highlightItem calls it with false when it draws a focused row, and the click
 * path calls it with true.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.lists.ListFocusListener;
import app.views.ViewInflater;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.xc.model.CatchupModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class CatchupDateAdapter extends RecyclerView.Adapter {
    public Context context;
    public int focusedIndex = -1;
    public List<CatchupModel> items;
    public Function3<? super CatchupModel, ? super Integer, ? super Boolean, Unit> onItemFocus;
    /**
     * Index of the clicked entry, -1 while none is chosen; highlightItem colors the date at this
     * index yellow.
     */
    public int selectedPosition = -1;

    public CatchupDateAdapter(Context context, List<CatchupModel> items, Function3<? super CatchupModel, ? super Integer, ? super Boolean, Unit> onItemFocus) {
        this.context = context;
        this.items = items;
        this.onItemFocus = onItemFocus;
    }

    @Override
    public final int getItemCount() {
        List<CatchupModel> list = this.items;
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DateViewHolder holder = (DateViewHolder) viewHolder;
        CatchupModel model = this.items.get(i);
        holder.weekView.setText(model.getDayofweek());
        holder.dateView.setText(model.getName());
        // Focus is read before the new listener is attached. A row that still holds focus when it
        // is rebound, for example after notifyItemChanged, is therefore redrawn highlighted and
        // reports onItemFocus again with false.
        boolean focused = holder.itemView.isFocused();
        holder.itemView.setOnFocusChangeListener(new ListFocusListener(this, holder, i, 2));
        holder.itemView.setOnClickListener(new ItemClickListener(this, i, model, 0));
        highlightItem(holder, i, focused);
    }

    /**
     * Sets the background from focused and the date color from selectedPosition; only dateView
     * changes color, and weekView keeps its layout color. Example: with selectedPosition 3,
     * rebinding row 3 gives yellow date text, while rows 0 to 2 get white.
     */
    public final void highlightItem(DateViewHolder dateViewHolder, int i, boolean focused) {
        String color;
        CatchupModel item = this.items.get(i);
        if (focused) {
            this.focusedIndex = -1;
            this.onItemFocus.invoke(item, Integer.valueOf(i), Boolean.FALSE);
            color = "#667B7181";
        } else {
            color = "#00FFFFFF";
        }
        dateViewHolder.itemView.setBackgroundColor(Color.parseColor(color));
        int selectedPosition = this.selectedPosition;
        Resources resources;
        if (i == selectedPosition) {
            resources = this.context.getResources();
            dateViewHolder.dateView.setTextColor(resources.getColor(R.color.yellow));
            return;
        }
        resources = this.context.getResources();
        dateViewHolder.dateView.setTextColor(resources.getColor(R.color.white));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DateViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_date, viewGroup, false));
    }

    public final class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView weekView;
        public TextView dateView;

        public DateViewHolder(View view) {
            super(view);
            this.weekView = view.findViewById(R.id.txt_week);
            this.dateView = view.findViewById(R.id.txt_date);
        }
    }
}
