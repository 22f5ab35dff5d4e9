/*
 * Lists movie or series categories, each name followed by the number of titles in it, and marks
 * the row at selectedIndex as selected. Each bind runs a ChannelRepository query for that row's
 * category, so the count reflects the repository at bind time. Row clicks go to a
 * ListClickListener built from this adapter, the category and its position.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import app.data.ChannelRepository;
import app.ui.lists.ListClickListener;
import app.views.ViewInflater;
import io.realm.OrderedRealmCollection;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter {

    public List<CategoryModel> items;
    public Function2<CategoryModel, Integer, Unit> listener;
    /**
     * Position of the highlighted row; a value outside the list, such as -1, leaves every row
     * unhighlighted.
     */
    public int selectedIndex;
    public boolean isM3u, countMovies;

    public CategoryAdapter(List<CategoryModel> items, int selectedIndex, boolean isM3u, boolean countMovies, Function2<CategoryModel, Integer, Unit> listener) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        this.isM3u = isM3u;
        this.countMovies = countMovies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new CategoryViewHolder(ViewInflater.inflate(parent, R.layout.item_vod_group, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        // The count is fetched again on every bind, so scrolling repeats the query for each row
        // that comes into view.
        CategoryModel category = items.get(position);

        OrderedRealmCollection titles;
        // countMovies chooses between the movie and the series query; isM3u is
        // passed to both.
        if (this.countMovies) {
            titles = ChannelRepository.getInstance().getMovies(category, "", isM3u, 0);
            // The label is the name with the count in parentheses and no space; for example,
            // "Action" with 12 titles becomes "Action(12)".
            categoryHolder.txtName.setText(new StringBuilder().append(category.getName()).append("(").append(titles.size()).append(")").toString());
        } else {
            titles = ChannelRepository.getInstance().getSeries(category, "", isM3u, 0);
            categoryHolder.txtName.setText(new StringBuilder().append(category.getName()).append("(").append(titles.size()).append(")").toString());
        }

        // The selected row gets a visible check mark and a tinted background. The else branch
        // resets both, because recycled holders keep the previous row's state.
        if (selectedIndex == position) {
            categoryHolder.imgCheck.setVisibility(View.VISIBLE);
            categoryHolder.itemView.setBackgroundColor(Color.parseColor("#33253C"));
        } else {
            categoryHolder.imgCheck.setVisibility(View.GONE);
            // Alpha 00 in this ARGB string makes the background fully transparent.
            categoryHolder.itemView.setBackgroundColor(Color.parseColor("#00ffffff"));
        }

        categoryHolder.itemView.setOnClickListener(new ListClickListener(this, category, position, 10));
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public ImageView imgCheck;

        public CategoryViewHolder(View view) {
            super(view);

            txtName = (TextView) view.findViewById(R.id.txt_name);
            imgCheck = (ImageView) view.findViewById(R.id.image_check);
        }
    }
}
