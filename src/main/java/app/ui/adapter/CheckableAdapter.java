package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;

import app.ui.listeners.AdapterItemClickListener;
import app.views.ViewInflater;
import focus.FocusHighlightListener;
import kotlin.jvm.functions.Function2;

/**
 * Multiple-choice list of names (hide categories, clear history): a click flips the row's check
 * and reports (position, checked) to the listener.
 */
public final class CheckableAdapter extends RecyclerView.Adapter {

    public String[] names;
    /**
     * Parallel to names: the row count comes from names, so checked must be at least as long.
     */
    public boolean[] checked;
    public Function2 listener;

    /**
     * The arrays are kept, not copied, so flips made by the adapter show in the caller's checked
     * array.
     */
    public CheckableAdapter(String[] names, boolean[] checked, Function2 listener) {
        this.names = names;
        this.checked = checked;
        this.listener = listener;
    }

    /** Checks or unchecks every row (the "select all" label); the listener is not told. */
    public final void selectAll(boolean check) {
        for (int i = 0; i < checked.length; i++) {
            checked[i] = check;
        }
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckableViewHolder(ViewInflater.inflate(parent, R.layout.item_hide_category, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckableViewHolder viewHolder = (CheckableViewHolder) holder;
        viewHolder.label.setText(names[position]);
        viewHolder.label.setChecked(checked[position]);
        // The position is fixed at bind time; replacing names needs notifyDataSetChanged so rows
        // rebind.
        viewHolder.itemView.setOnClickListener(new AdapterItemClickListener(this, position, 1));
        viewHolder.itemView.setOnFocusChangeListener(new FocusHighlightListener(viewHolder, 1));
    }

    @Override
    public final int getItemCount() {
        // A null names array shows an empty list.
        return names == null ? 0 : names.length;
    }

    public final class CheckableViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView label;

        public CheckableViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.txt_name);
        }
    }
}
