/*
 * Shows home-screen channels with a name and a logo, where the logo address depends on the portal
 * type saved in the "PREF" shared preferences. For "stalker" or "portal" types a logo path that
 * does not start with "http" is joined to the saved server_url under a fixed logos folder, and any
 * other type loads the icon as given. setFocusLocked switches whether rows can take focus and
 * rebinds everything, because focusability is only applied while binding.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import kotlin.Unit;
import app.views.ViewInflater;

import java.util.List;

public final class HomeChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<EPGChannel> channels;
    /**
     * Read on every bind and applied to each row view.
     */
    public boolean focusable = true;
    public Function3<EPGChannel, Integer, Boolean, Unit> onItemClick;

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;

        public ChannelViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txt_name);
            this.logoView = view.findViewById(R.id.image_logo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(ViewInflater.inflate(parent, R.layout.item_home_live, parent, false));
    }

    /**
     * Passing true makes rows unfocusable; the full refresh rebinds the visible rows so the change
     * reaches them.
     */
    public void setFocusLocked(boolean blocked) {
        this.focusable = !blocked;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<EPGChannel> list = this.channels;
        return list == null ? 0 : list.size();
    }

    public HomeChannelAdapter(Context context, List<EPGChannel> list, Function3<EPGChannel, Integer, Boolean, Unit> onItemClick) {
        this.context = context;
        this.channels = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String portalType;
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        channelViewHolder.nameView.setText(this.channels.get(position).getName());
        EPGChannel channel = this.channels.get(position);
        // A null or empty icon loads the bundled no-logo image straight away.
        if (channel.getStream_icon() == null || channel.getStream_icon().isEmpty()) {
            com.bumptech.glide.Glide.with(this.context).load(Integer.valueOf(R.drawable.no_tv_logo)).error(R.drawable.no_tv_logo).placeholder(R.drawable.no_tv_logo).into(channelViewHolder.logoView);
        } else {
            // Preferences are read on every bind of a row that has an icon.
            SharedPreferences sharedPreferences = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
            String logoUrl = "";
            // getString throws if the key was stored with another type, so any failure falls back
            // to an empty portal type and the plain icon path below.
            try {
                portalType = sharedPreferences.getString("portal_type", "");
            } catch (Exception e) {
                portalType = "";
            }
            // The type match ignores case.
            if (portalType.equalsIgnoreCase("stalker") || portalType.equalsIgnoreCase("portal")) {
                // Stalker portals may give logo paths relative to the server URL
                if (!channel.getStream_icon().startsWith("http")) {
                    // With server_url S and icon "a.png" the address becomes S +
                    // "/stalker_portal/misc/logos/120/a.png"; an empty server_url leaves a path
                    // that starts at "/stalker_portal".
                    StringBuilder sb = new StringBuilder();
                    try {
                        String serverUrl = sharedPreferences.getString("server_url", "");
                        if (serverUrl != null) {
                            logoUrl = serverUrl;
                        }
                    } catch (Exception ignored) {
                    }
                    sb.append(logoUrl);
                    sb.append("/stalker_portal/misc/logos/120/");
                    sb.append(channel.getStream_icon());
                    logoUrl = sb.toString();
                } else {
                    logoUrl = channel.getStream_icon();
                }
                com.bumptech.glide.Glide.with(this.context).load(logoUrl).error(R.drawable.no_tv_logo).placeholder(R.drawable.no_tv_logo).into(channelViewHolder.logoView);
            } else {
                // Other portal types load the icon string unchanged, with the no-logo image as
                // placeholder and on error.
                com.bumptech.glide.Glide.with(this.context).load(channel.getStream_icon()).error(R.drawable.no_tv_logo).placeholder(R.drawable.no_tv_logo).into(channelViewHolder.logoView);
            }
        }
        channelViewHolder.itemView.setOnFocusChangeListener(new ItemFocusListener(this, channel, position, channelViewHolder, 2));
        channelViewHolder.itemView.setOnClickListener(new ItemClickListener(this, channel, position, 5));
        // Applied after the listeners, so a locked row keeps its listeners but cannot take focus.
        channelViewHolder.itemView.setFocusable(this.focusable);
    }
}
