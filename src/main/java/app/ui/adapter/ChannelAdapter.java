/*
 * Binds Realm channel results to rows that show number, name, logo and favorite state, in one of
 * four layouts chosen by viewType. The base adapter is created with auto-update on, and a
 * ChangeListener is also attached to the current results; updateItems moves that listener when the
 * results are swapped. selectPosition switches on a highlight mode in which the selected row's
 * number and name turn yellow and the others gray. Row taps go to an ItemClickListener and
 * favorite-button taps to a ListClickListener, both built with this adapter, the channel and its
 * position.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;

import app.adapters.ItemClickListener;
import images.ImageLoader;
import app.ui.lists.ListClickListener;
import app.views.ViewInflater;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import playLayout.TextBuilder;

import java.util.Objects;

public final class ChannelAdapter extends RealmRecyclerViewAdapter {
    /**
     * One final instance, so updateItems can remove the same object from the old results that it
     * adds to the new ones.
     */
    public final ChangeListener changeListener;
    public OnChannelActionListener listener;

    public int viewType;
    public Context context;
    /**
     * Stays false until the first selectPosition call; while false, bind leaves the text colors as
     * the layout sets them.
     */
    public boolean selectionEnabled = false;

    /**
     * -1 means no row has been selected yet.
     */
    public int selectedPosition = -1;

    public interface OnChannelActionListener {
        void onChannelClick(EPGChannel channel, int position);

        void onAddFavorite(EPGChannel channel, int position);

        void onRemoveFavorite(EPGChannel channel, int position);
    }

    public ChannelAdapter(Context context, RealmResults data, int viewType) {
        // true turns on the base adapter's automatic updates when the data changes.
        super(data, true);
        this.context = context;
        this.viewType = viewType;

        changeListener = new ChangeListener(this);
        // Null results are accepted with nothing attached; updateItems can attach the listener
        // later.
        if (data != null) {
            // refresh the list whenever the realm results change
            data.addChangeListener(changeListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Switches on the field, not on the type argument, so all rows share one layout: 1 is
        // list, 3 is child, 2 is search, and any other value is grid.
        switch (viewType) {
            case 1:
                return new ChannelViewHolder(ViewInflater.inflate(parent, R.layout.item_channel_list, parent, false));

            case 3:
                return new ChannelViewHolder(ViewInflater.inflate(parent, R.layout.item_channel_child, parent, false));

            case 2:
                return new ChannelViewHolder(ViewInflater.inflate(parent, R.layout.item_channel_search, parent, false));

            default:
                return new ChannelViewHolder(ViewInflater.inflate(parent, R.layout.item_channel_grid, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        final EPGChannel channel = (EPGChannel) this.getItem(position);
        channelHolder.txtName.setText(channel.getName());
        channelHolder.txtNum.setText(String.valueOf(channel.getNum()));

        // Favorites get a colored tint on the button and other channels get white. Both branches
        // set the tint, so a recycled row does not keep its old one.
        if (channel.isIs_favorite()) {
            channelHolder.btnFav.setColorFilter(Color.parseColor("#FFE91E63"));
        } else {
            channelHolder.btnFav.setColorFilter(Color.parseColor("#ffffff"));
        }

        ImageLoader.load(context, channelHolder.imgChannel, channel.getStream_icon(), channelHolder.imgLogo);

        channelHolder.itemView.setOnClickListener(new ItemClickListener(this, position, channel, 7));
        channelHolder.btnFav.setOnClickListener(new ListClickListener(this, channel, position, 7));

        // Both inner branches set the colors, so once selection is on, a recycled row loses any
        // stale highlight.
        if (this.selectionEnabled) {
            if (this.selectedPosition == position) {
                channelHolder.txtNum.setTextColor(context.getResources().getColor(R.color.yellow));
                TextBuilder.applyTextColor(context, R.color.yellow, channelHolder.txtName);
            } else {
                channelHolder.txtNum.setTextColor(context.getResources().getColor(R.color.gray));
                TextBuilder.applyTextColor(context, R.color.gray, channelHolder.txtName);
            }
        }
    }

    /**
     * The row selected before is refreshed too, so only the newly selected row keeps the yellow
     * text.
     */
    public void selectPosition(int position) {
        // The old row is refreshed before the index moves. For example, selecting 5 after 2
        // rebinds row 2 in gray and row 5 in yellow.
        if (this.selectedPosition != -1) this.notifyItemChanged(this.selectedPosition);
        this.selectedPosition = position;
        this.selectionEnabled = true;
        this.notifyItemChanged(position);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // Stores the new type and requests a full rebind of every row.
        notifyDataSetChanged();
    }

    /**
     * Shows another result list (the overlay's tabs); the redraw listener moves to the new results.
     */
    public void updateItems(RealmResults items) {
        // Detaches from the current results first, so the old list no longer triggers redraws
        // after the swap.
        if (getData() instanceof RealmResults) {
            ((RealmResults) getData()).removeChangeListener(changeListener);
        }
        if (items != null) {
            items.addChangeListener(changeListener);
        }
        updateData(items);
    }

    public final class ChannelViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName, txtNum;
        public ImageView imgChannel, imgLogo;
        public ImageButton btnFav;
        /** The row (the view whose background shows the focus). */
        public View container;

        public ChannelViewHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txt_name);
            txtNum = (TextView) view.findViewById(R.id.txt_num);
            imgChannel = (ImageView) view.findViewById(R.id.image_channel);
            imgLogo = (ImageView) view.findViewById(R.id.image_logo);
            btnFav = (ImageButton) view.findViewById(R.id.btn_fav);
            container = view;
        }
    }
}
