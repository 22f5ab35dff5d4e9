/*
 * Lists languages by name and puts a check mark on the row at selectedIndex. Touches go to a
 * LanguageTouchListener built from this adapter, the holder and the position. listener holds a
 * callback that takes a language and its position.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;

import app.views.ViewInflater;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class LanguageAdapter extends RecyclerView.Adapter {

    /**
     * Row that shows the check mark; an index outside the list shows none.
     */
    public int selectedIndex;
    public Function2<LanguageModel, Integer, Unit> listener;
    public List<LanguageModel> items;

    public LanguageAdapter(List<LanguageModel> items, int selectedIndex, Function2<LanguageModel, Integer, Unit> listener) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(ViewInflater.inflate(parent, R.layout.item_mobile_language, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
        final LanguageModel language = items.get(position);
        languageHolder.txtName.setText(language.getName());

        // Setting GONE on the other rows clears a check left over on a recycled view.
        languageHolder.imgCheck.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

        languageHolder.itemView.setOnTouchListener(new LanguageTouchListener(this, languageHolder, position, 2));
    }

    public final class LanguageViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName;
        public ImageView imgCheck;
        /**
         * Hover view from the row layout, reachable through the holder.
         */
        public View viewHover;

        public LanguageViewHolder(View view) {
            super(view);

            txtName = (TextView) view.findViewById(R.id.txt_name);
            imgCheck = (ImageView) view.findViewById(R.id.image_check);
            viewHover = (View) view.findViewById(R.id.view_hover);
        }
    }
}
