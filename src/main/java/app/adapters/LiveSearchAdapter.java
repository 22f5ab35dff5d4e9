/*
 * Shows live channels found by search, each with a name and images loaded by ImageLoader. Every
 * row gets three listeners: FocusChangeHandler and ItemClickHandler for focus and keys, and
 * ItemTouchListener with kind 0 for touch. ItemTouchListener casts this adapter and its holder
 * back and calls onItemClick when a touch is released.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;

import app.ui.lists.FocusChangeHandler;
import app.ui.lists.ItemClickHandler;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import images.ImageLoader;
import app.views.ViewInflater;

import java.util.List;

public final class LiveSearchAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<EPGChannel> channels;
    /**
     * Also called by ItemTouchListener on touch release, with the third argument true.
     */
    public Function3<EPGChannel, Integer, Boolean, Unit> onItemClick;

    public class LiveSearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView channelImage;
        public ImageView logoView;
        public TextView nameView;

        public LiveSearchViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txt_name);
            this.channelImage = view.findViewById(R.id.image_channel);
            this.logoView = view.findViewById(R.id.image_logo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveSearchViewHolder(ViewInflater.inflate(parent, R.layout.item_live_search, parent, false));
    }

    public LiveSearchAdapter(Context context, List<EPGChannel> list, Function3<EPGChannel, Integer, Boolean, Unit> onItemClick) {
        this.context = context;
        this.channels = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemCount() {
        List<EPGChannel> list = this.channels;
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveSearchViewHolder liveViewHolder = (LiveSearchViewHolder) holder;
        EPGChannel channel = this.channels.get(position);
        liveViewHolder.nameView.setText(channel.getName());
        // Both the channel image and the logo view are handed over together with the icon address.
        ImageLoader.load(context, liveViewHolder.channelImage, channel.getStream_icon(), liveViewHolder.logoView);
        liveViewHolder.itemView.setOnFocusChangeListener(new FocusChangeHandler(this, channel, position, liveViewHolder, 4));
        liveViewHolder.itemView.setOnClickListener(new ItemClickHandler(this, channel, position, 6));
        // Kind 0 must match this adapter and holder type, since the listener casts them back.
        liveViewHolder.itemView.setOnTouchListener(new ItemTouchListener(this, liveViewHolder, channel, position, 0));
    }
}
