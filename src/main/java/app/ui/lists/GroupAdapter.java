package app.ui.lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;

import java.util.List;

import app.views.ViewInflater;
import focus.FocusHighlightListener;
import kotlin.jvm.functions.Function2;

/**
 * Single-choice list of group names: a click moves the check to the row and reports
 * (position, true) to selectListener (ClickHandler kind 2).
 */
public final class GroupAdapter extends RecyclerView.Adapter {

    public List<String> names;
    /**
     * The checked row is position == selectedPosition; any other value, such as -1, leaves every
     * row unchecked.
     */
    public int selectedPosition;
    public Function2 selectListener;

    public GroupAdapter(List<String> names, int selectedPosition, Function2 selectListener) {
        this.names = names;
        this.selectedPosition = selectedPosition;
        this.selectListener = selectListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(ViewInflater.inflate(parent, R.layout.item_hide_category, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        viewHolder.label.setText(names.get(position));
        // Each bind sets the check both ways, so a recycled row never keeps the previous row's
        // tick.
        viewHolder.label.setChecked(position == selectedPosition);
        // A new handler on each bind fixes this row's position, so a recycled row reports its own
        // position.
        viewHolder.itemView.setOnClickListener(new ClickHandler(this, position, 2));
        viewHolder.itemView.setOnFocusChangeListener(new FocusHighlightListener(viewHolder, 1));
    }

    @Override
    public final int getItemCount() {
        return names == null ? 0 : names.size();
    }

    public final class GroupViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView label;

        public GroupViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.txt_name);
        }
    }
}
