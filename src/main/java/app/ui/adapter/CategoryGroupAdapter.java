/*
 * Lists live channel groups, showing each group's name, one-based row number and channel count in
 * a list, child or grid layout. The count comes from a ChannelRepository query made at bind time
 * with the adapter's enabled flag, so refresh redraws the rows with current counts. Clicks go to
 * an ItemClickListener built from this adapter, the group and its position.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import app.adapters.ItemClickListener;
import app.data.ChannelRepository;
import app.views.ViewInflater;
import io.realm.OrderedRealmCollection;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class CategoryGroupAdapter extends RecyclerView.Adapter {

    public List<CategoryModel> items;
    public Function2<CategoryModel, Integer, Unit> listener;
    /**
     * Set in the constructor and read in onCreateViewHolder in place of the type argument, so
     * every row shares one layout: 1 is list, 3 is child, and any other value is grid.
     */
    public int viewType;
    public boolean enabled;

    public CategoryGroupAdapter(List<CategoryModel> items, int viewType, boolean enabled, Function2<CategoryModel, Integer, Unit> listener) {
        this.items = items;
        this.listener = listener;
        this.viewType = viewType;
        this.enabled = enabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (viewType) {
            case 1:
                return new GroupViewHolder(ViewInflater.inflate(parent, R.layout.item_live_group_list, parent, false));

            case 3:
                return new GroupViewHolder(ViewInflater.inflate(parent, R.layout.item_live_group_child, parent, false));

            default:
                return new GroupViewHolder(ViewInflater.inflate(parent, R.layout.item_live_group_grid, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        final CategoryModel group = items.get(position);
        groupHolder.txtName.setText(group.getName());

        // enabled is passed into the query, so the count depends on that flag as well as on the
        // group.
        OrderedRealmCollection channels = ChannelRepository.getInstance().getChannels(group, "", enabled);

        int count = channels.size();

        // For example, a group with 12 matching channels shows "12 channels".
        groupHolder.txtChannelNum.setText(String.format("%d channels", count));

        // Row numbers start at 1, so position 0 shows "1".
        groupHolder.txtNum.setText(String.valueOf(position + 1));

        groupHolder.itemView.setOnClickListener(new ItemClickListener(this, group, position, 8));
    }

    /** Redraws the groups (counts are read again at bind time). */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName, txtChannelNum, txtNum;

        public GroupViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtChannelNum = (TextView) itemView.findViewById(R.id.txt_channel_num);
            txtNum = (TextView) itemView.findViewById(R.id.txt_num);
        }
    }
}
