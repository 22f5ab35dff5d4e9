package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;

import java.util.List;

import kotlin.jvm.functions.Function3;

/**
 * The saved playlists of the mobile chooser. Tapping a row selects it (the callback gets false:
 * only the selection is recorded); the row's edit button reports true (the chooser opens the edit
 * screen). selectedPosition is the highlighted row.
 */
public final class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    public Context context;
    public List<AppInfoModel.UrlModel> items;
    /**
     * Index of the highlighted row. A row tap changes it before the listener runs; the edit button
     * leaves it as it is.
     */
    public int selectedPosition;
    /**
     * Called with (item, position, edit): edit is false for a row tap and true for the edit
     * button.
     */
    public Function3 listener;

    public PlaylistAdapter(Context context, List<AppInfoModel.UrlModel> items, int selectedPosition, Function3 listener) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    /** Redraws the rows after items was replaced. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attach set to false gives the row the RecyclerView's
        // layout params while leaving the adding of the view to the RecyclerView.
        return new PlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {
        final AppInfoModel.UrlModel item = items.get(position);
        holder.nameView.setText(item.getName());
        // Protected playlists never show their address.
        holder.urlView.setText("1".equalsIgnoreCase(item.getIs_protected()) ? "Protected" : item.getUrl());
        // Only the row at selectedPosition gets the selected background and the check mark. Every
        // other row resets both, so a recycled view never keeps them.
        boolean selected = position == selectedPosition;
        holder.itemView.setBackgroundResource(selected ? R.drawable.item_channel_grid_selected_bg : R.drawable.item_channel_grid_bg);
        holder.checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row is redrawn as well, so it loses its highlight. Both rows are redrawn
                // before the listener is called, so the highlight has already moved when the
                // listener runs.
                int previous = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(previous);
                notifyItemChanged(position);
                listener.invoke(item, position, Boolean.FALSE);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.invoke(item, position, Boolean.TRUE);
            }
        });
    }

    public static final class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView urlView;
        public TextView checkView;
        public ImageButton editButton;

        public PlaylistViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_name);
            urlView = view.findViewById(R.id.txt_url);
            checkView = view.findViewById(R.id.txt_connected);
            editButton = view.findViewById(R.id.btn_edit);
        }
    }
}
