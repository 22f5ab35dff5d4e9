/*
 * Binds CategoryModel rows and shows beside each name the number of movies or, when movieMode is
 * false, series that the ChannelRepository singleton returns for that category. The count is
 * queried again at every bind, and only its size is displayed. grid is public but set false in the
 * constructor, so the list layout is used unless a caller changes it before rows are created.
 * selectedPosition colours one row yellow, and the focus and click listeners attached per bind
 * receive this adapter, the model and the position, the focus one also the holder and the value 2.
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

import app.ui.lists.FocusChangeHandler;
import app.ui.lists.ListClickListener;
import io.realm.OrderedRealmCollection;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import playLayout.TextBuilder;
import app.data.ChannelRepository;
import app.views.ViewInflater;

import java.util.List;

/**
 * Category list adapter that displays the movie or series count for each category.
 */
public final class CategoryCountAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Read by position at bind; null gives zero rows through getItemCount.
     */
    public List<CategoryModel> items;
    public Function3<CategoryModel, Integer, Boolean, Unit> onItemClick;
    /**
     * Compared with each position at bind; this class has no setter for it, so a caller that
     * changes it must also notify the adapter to redraw the affected rows.
     */
    public int selectedPosition;
    /**
     * Read only in onCreateViewHolder, when a row is inflated.
     */
    public boolean grid;
    /**
     * true counts movies and false counts series, each matched the same way for isM3u.
     */
    public boolean movieMode;
    public boolean isM3u;

    public CategoryCountAdapter(Context context,
                                List<CategoryModel> list,
                                int selectedPosition,
                                boolean isM3u,
                                boolean movieMode,
                                Function3<CategoryModel, Integer, Boolean, Unit> onItemClick) {
        this.context          = context;
        this.items            = list;
        this.onItemClick      = onItemClick;
        this.selectedPosition = selectedPosition;
        // grid is not a constructor parameter, so each new adapter starts in list layout.
        this.grid             = false;
        this.movieMode        = movieMode;
        this.isM3u            = isM3u;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (grid) {
            return new CategoryCountHolder(
                    ViewInflater.inflate(parent, R.layout.item_live_category_grid, parent, false));
        } else {
            return new CategoryCountHolder(
                    ViewInflater.inflate(parent, R.layout.item_live_category, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only creates CategoryCountHolder instances.
        CategoryCountHolder categoryHolder = (CategoryCountHolder) holder;
        CategoryModel model = items.get(position);
        categoryHolder.nameView.setText(model.getName());

        // Movie or series count of this category
        if (movieMode) {
            // Both queries pass the same filter string, isM3u and 0; only the repository method
            // differs.
            OrderedRealmCollection list = ChannelRepository.getInstance()
                    .getMovies(model, "", isM3u, 0);
            // String concatenation turns the int size into text, so 7 items show as 7.
            categoryHolder.countView.setText("" + list.size());
        } else {
            OrderedRealmCollection list = ChannelRepository.getInstance()
                    .getSeries(model, "", isM3u, 0);
            categoryHolder.countView.setText("" + list.size());
        }

        // New listeners on every bind keep position and model current for recycled views.
        categoryHolder.itemView.setOnFocusChangeListener(
                new FocusChangeHandler(this, model, position, categoryHolder, 2));

        categoryHolder.itemView.setOnClickListener(
                new ListClickListener(this, position, model));

        // Highlight selected item in yellow
        if (selectedPosition == position) {
            // The white branch resets a recycled holder that was drawn yellow for an earlier row.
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

    // ─── ViewHolder ───────────────────────────────────────────────────────────

    public static final class CategoryCountHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView countView;

        /**
         * Declared static, so the holder keeps no reference to an adapter instance; the child
         * views are looked up once per inflated row.
         */
        public CategoryCountHolder(@NonNull View itemView) {
            super(itemView);
            nameView  = itemView.findViewById(R.id.txt_name);
            countView = itemView.findViewById(R.id.txt_count);
        }
    }
}
