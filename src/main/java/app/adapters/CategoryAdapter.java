/*
 * Binds live-TV CategoryModel rows and, on every bind, asks the ChannelRepository singleton for
 * that category's channels so the row can show how many there are. The grid flag picks both the
 * inflated layout and the form of the count text, and selectedPosition colours one row's name and
 * count yellow while every other row is white. selectPosition and setItems are the two update
 * paths: the first redraws only the old and new selected rows, the second rebinds everything.
 * Focus and click listeners are rebuilt at each bind with this adapter, the holder or model, and
 * the position.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import io.realm.OrderedRealmCollection;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import listeners.HolderClickListener;
import listeners.HolderFocusListener;
import playLayout.TextBuilder;
import app.data.ChannelRepository;
import app.views.ViewInflater;

import java.util.List;

/**
 * Live category list adapter showing the channel count of each category.
 * In grid mode the count is shown as "N channels", otherwise as a plain number.
 */
public final class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Read by position at bind; a null list gives zero rows through getItemCount.
     */
    public List<CategoryModel> items;
    public Function3<CategoryModel, Integer, Boolean, Unit> onItemClick;
    public Context context;
    /**
     * When true, channels are counted by category id; when false isM3u decides, M3U playlists
     * matching by category name.
     */
    public boolean countById;
    public boolean isM3u;
    /**
     * Read in onCreateViewHolder, so a later change only affects rows created afterwards; rows
     * already inflated keep their layout while their count text changes at the next bind.
     */
    public boolean grid;
    /**
     * Compared with each position at bind; a value outside the list leaves every row white.
     */
    public int selectedPosition;
    public boolean enabled = true;

    /**
     * Stores the arguments unchanged; nothing is queried until the RecyclerView asks for rows.
     */
    public CategoryAdapter(Context context,
                           List<CategoryModel> list,
                           boolean countById,
                           boolean isM3u,
                           boolean grid,
                           int selectedPosition,
                           Function3<CategoryModel, Integer, Boolean, Unit> onItemClick) {
        this.context          = context;
        this.items            = list;
        this.onItemClick      = onItemClick;
        this.countById        = countById;
        this.isM3u            = isM3u;
        this.selectedPosition = selectedPosition;
        this.grid             = grid;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (grid) {
            return new CategoryHolder(
                    ViewInflater.inflate(parent, R.layout.item_live_category_grid, parent, false));
        } else {
            return new CategoryHolder(
                    ViewInflater.inflate(parent, R.layout.item_live_category, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only creates CategoryHolder instances.
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        CategoryModel model = items.get(position);
        categoryHolder.nameView.setText(model.getName());

        // Count the channels of this category
        OrderedRealmCollection channels;
        if (countById) {
            // A repository query runs for every bind, so scrolling repeats it for each row that
            // becomes visible. Only the third argument differs between the branches: false when
            // counting by id, isM3u otherwise.
            channels = ChannelRepository.getInstance().getChannels(model, "", false);
        } else {
            channels = ChannelRepository.getInstance().getChannels(model, "", isM3u);
        }

        if (grid) {
            // Only size() of the result is used; with 12 channels grid rows read "12 channels" and
            // list rows "12".
            categoryHolder.countView.setText(channels.size() + " channels");
        } else {
            categoryHolder.countView.setText(String.valueOf(channels.size()));
        }

        // Listeners are recreated on each bind so a recycled view reports its current row, not an
        // earlier one.
        categoryHolder.itemView.setOnFocusChangeListener(
                new HolderFocusListener(this, categoryHolder, model, position));

        categoryHolder.itemView.setOnClickListener(
                new HolderClickListener(this, position, model, 1));

        // Highlight selected item
        if (selectedPosition == position) {
            // The name is coloured with setTextColor and the count through
            // TextBuilder.applyTextColor, both from the same resource; the white branch resets a
            // recycled holder that was yellow before.
            categoryHolder.nameView.setTextColor(
                    context.getResources().getColor(R.color.yellow));
            TextBuilder.applyTextColor(context, R.color.yellow, categoryHolder.countView);
        } else {
            categoryHolder.nameView.setTextColor(
                    context.getResources().getColor(R.color.white));
            TextBuilder.applyTextColor(context, R.color.white, categoryHolder.countView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items == null) ? 0 : items.size();
    }

    /** Moves the highlighted (yellow) row to the given position, redrawing the old and new rows. */
    public void selectPosition(int position) {
        // The old index is saved before overwriting so both rows are redrawn; moving from 2 to 5
        // notifies row 2 then row 5 and only those rebind. Selecting the row already selected
        // notifies it twice.
        int previous = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    public void setItems(List<CategoryModel> items) {
        // Rebinds every row but leaves selectedPosition as it was, so the yellow row is whatever
        // category now sits at that index.
        this.items = items;
        notifyDataSetChanged();
    }

    // ─── ViewHolder ───────────────────────────────────────────────────────────

    public final class CategoryHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView countView;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            nameView  = itemView.findViewById(R.id.txt_name);
            countView = itemView.findViewById(R.id.txt_count);
        }
    }
}
