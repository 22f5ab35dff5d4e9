/*
 * Handles row actions from the channel list on the search screen. Favourite changes go to the
 * shared ChannelRepository with a SearchFavoriteCallback that carries the row position and a code:
 * 2 for adding, 5 for removing. A tap opens the live player for that channel, and the key given at
 * construction is passed along with it.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.dispatch.SearchFavoriteCallback;
import app.home.CategoryLoader;
import app.ui.adapter.ChannelAdapter;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileSearchActivity;
import app.data.ChannelRepository;

public final class SearchChannelActions implements ChannelAdapter.OnChannelActionListener {
    public final MobileSearchActivity activity;
    public final String key;

    public SearchChannelActions(MobileSearchActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onAddFavorite(EPGChannel channel, int position) {
        // Adding is skipped silently when the channel's category is in the adultCategoryIds set.
        if (!CategoryLoader.adultCategoryIds.contains(channel.getCategory_id())) {
            ChannelRepository.getInstance().setFavorite(channel.getName(), true, new SearchFavoriteCallback(this, position, 2));
        }
    }

    @Override
    public final void onRemoveFavorite(EPGChannel channel, int position) {
        // Removal has no category check, unlike adding.
        ChannelRepository.getInstance().setFavorite(channel.getName(), false, new SearchFavoriteCallback(this, position, 5));
    }

    @Override
    public final void onChannelClick(EPGChannel channel, int position) {
        // The extras carry the channel name and its position in the search list, category_pos -1,
        // is_example false, and the key given at construction.
        Intent intent = new Intent(activity, MobileLivePlayActivity.class);
        intent.putExtra("name", channel.getName());
        intent.putExtra("channel_pos", position);
        intent.putExtra("category_pos", -1);
        intent.putExtra("is_example", false);
        intent.putExtra("key", key);
        activity.startActivity(intent);
    }
}
