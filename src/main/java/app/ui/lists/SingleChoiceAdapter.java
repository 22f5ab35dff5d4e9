/*
 * Shows a list of strings as check rows with one selected index. A click goes through a kind-0
 * ClickHandler, which moves selected, redraws the old and new rows, and calls listener with the
 * index and true.
 */
package app.ui.lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;

import focus.FocusHighlightListener;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.views.ViewInflater;

import java.util.List;

public final class SingleChoiceAdapter extends RecyclerView.Adapter {

    /**
     * Index of the checked row; it is 0 by default and replaced by the constructor argument. A
     * value outside the list checks no row.
     */
    public int selected = 0;
    public List<String> items;
    public Function2<Integer, Boolean, Unit> listener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HideCategoryViewHolder(ViewInflater.inflate(parent, R.layout.item_hide_category, parent, false));
    }

    public SingleChoiceAdapter(List<String> list, int selected, Function2<Integer, Boolean, Unit> listener) {
        this.items = list;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        HideCategoryViewHolder viewHolder = (HideCategoryViewHolder) holder;
        viewHolder.label.setText(items.get(pos));

        // The selected row also takes focus when bound, so focus starts on it when the list
        // appears and returns to it whenever that row is rebound, as after a click.
        if (selected == pos) {
            viewHolder.label.setChecked(true);
            viewHolder.itemView.requestFocus();
        } else {
            viewHolder.label.setChecked(false);
        }

        viewHolder.itemView.setOnClickListener(new ClickHandler(this, pos, 0));
        viewHolder.itemView.setOnFocusChangeListener(new FocusHighlightListener(viewHolder, 1));
    }

    public final class HideCategoryViewHolder extends RecyclerView.ViewHolder {

        public CheckedTextView label;

        public HideCategoryViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.txt_name);
        }
    }
}
