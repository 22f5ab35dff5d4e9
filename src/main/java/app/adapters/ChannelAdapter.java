/*
 * Binds EPGChannel rows into a grid or list layout, showing name, number, favourite and archive
 * icons and a logo loaded through ImageLoader. Each bind attaches click, focus and long-click
 * listeners; the long-click one (kind 0 of LongClickListener) calls onChannelClick with FALSE and
 * TRUE as its last two arguments and consumes the press. selectedPosition colours one row's name
 * yellow, and both setters move it with a full notifyDataSetChanged rebind, setChannels also
 * swapping the list in the same step.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;

import images.ImageLoader;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import listeners.HolderFocusListener;
import app.views.ViewInflater;

import java.util.List;

/**
 * Live channel list adapter with grid and list layouts.
 */
public final class ChannelAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Read by position at bind; null gives zero rows through getItemCount.
     */
    public List<EPGChannel> channels;
    public int selectedPosition;
    /**
     * Read only in onCreateViewHolder, so changing it affects rows inflated afterwards.
     */
    public boolean grid;
    public Function4<EPGChannel, Integer, Boolean, Boolean, Unit> onChannelClick;

    public ChannelAdapter(Context context,
                          List<EPGChannel> channels,
                          int selectedPosition,
                          boolean grid,
                          Function4<EPGChannel, Integer, Boolean, Boolean, Unit> onChannelClick) {
        // Stores the arguments by reference; the list is not copied.
        this.context          = context;
        this.channels         = channels;
        this.selectedPosition = selectedPosition;
        this.grid             = grid;
        this.onChannelClick   = onChannelClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (grid) {
            return new ChannelHolder(
                    ViewInflater.inflate(parent, R.layout.item_live_channel_grid, parent, false));
        } else {
            return new ChannelHolder(
                    ViewInflater.inflate(parent, R.layout.item_live_channel, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only creates ChannelHolder instances.
        ChannelHolder channelHolder = (ChannelHolder) holder;
        EPGChannel model = channels.get(position);

        channelHolder.nameView.setText(model.getName());
        // String.valueOf makes sure setText receives text rather than a number that TextView could
        // read as a resource id.
        channelHolder.numView.setText(String.valueOf(model.getNum()));

        // Favourite indicator
        if (model.isIs_favorite()) {
            // Both branches set visibility because a recycled holder may still show the icon from
            // an earlier channel.
            channelHolder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            channelHolder.favoriteIcon.setVisibility(View.GONE);
        }

        // TV-Archive (catch-up) indicator
        if (model.getTv_archive() == 1) {
            // Only tv_archive equal to 1 shows the icon; 0 or any other value hides it.
            channelHolder.catchIcon.setVisibility(View.VISIBLE);
        } else {
            channelHolder.catchIcon.setVisibility(View.GONE);
        }

        // Load channel logo
        ImageLoader.load(context, channelHolder.channelIcon, model.getStream_icon(), channelHolder.logoView);

        // Listeners are rebuilt on every bind so they carry the current position and model.
        channelHolder.itemView.setOnClickListener(
                new ItemClickListener(this, position, model, 2));

        channelHolder.itemView.setOnFocusChangeListener(
                new HolderFocusListener(this, channelHolder, model, position));

        // The long press goes to LongClickListener kind 0, which forwards to onChannelClick and
        // returns true, so no plain click follows it.
        channelHolder.itemView.setOnLongClickListener(
                new LongClickListener(this, model, position, 0));

        // Title colour
        if (selectedPosition == position) {
            // The else branch resets white so a recycled row does not stay yellow.
            channelHolder.nameView.setTextColor(
                    context.getResources().getColor(R.color.yellow));
        } else {
            channelHolder.nameView.setTextColor(
                    context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (channels == null) ? 0 : channels.size();
    }

    /** Update selected position and refresh all items */
    public void setSelectedPosition(int position) {
        // Rebinds every row, not just the old and new selection, so its cost grows with the list
        // length.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Replace the displayed channel list and move the selection indicator.
     */
    public void setChannels(List<EPGChannel> newChannels, int newSelectedPosition) {
        // Both fields change before a single notifyDataSetChanged, so no row is bound with the new
        // list and the old selection.
        this.channels         = newChannels;
        this.selectedPosition = newSelectedPosition;
        notifyDataSetChanged();
    }

    // ─── ViewHolder ───────────────────────────────────────────────────────────

    public static final class ChannelHolder extends RecyclerView.ViewHolder {
        public final TextView  nameView;
        public final TextView  numView;
        public final ImageView channelIcon;
        public final ImageView logoView;
        public final ImageView favoriteIcon;
        public final ImageView catchIcon;

        /**
         * Declared static, so the holder holds no adapter reference; its six child views are
         * looked up once per inflated row.
         */
        public ChannelHolder(@NonNull View itemView) {
            super(itemView);
            nameView     = itemView.findViewById(R.id.txt_name);
            numView      = itemView.findViewById(R.id.txt_num);
            channelIcon  = itemView.findViewById(R.id.image_channel);
            logoView     = itemView.findViewById(R.id.image_logo);
            favoriteIcon = itemView.findViewById(R.id.image_fav);
            catchIcon    = itemView.findViewById(R.id.image_catch);
        }
    }
}
