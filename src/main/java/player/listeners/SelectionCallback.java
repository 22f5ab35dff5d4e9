package player.listeners;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;

import app.actions.ActionCallback;
import app.data.ChannelRepository;
import kotlin.jvm.functions.Function4;

/**
 * XCMobileLiveActivity's callbacks: the result of the search / catch-up screens, the channel
 * list (click plays, long press toggles the favourite, focus shows the channel's EPG) and the end
 * of the "recently watched" write.
 */
public final class SelectionCallback implements ActivityResultCallback<ActivityResult>, Function4, ActionCallback {

    public final XCMobileLiveActivity activity;

    public SelectionCallback(XCMobileLiveActivity activity) {
        this.activity = activity;
    }

    /**
     * A channel chosen in the search screen comes back as is_changed = "from_search" with its
     * category and channel positions saved in the settings: that channel then plays fullscreen.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        // A cancelled result, or one without data, does nothing at all, not even replaying the
        // current channel.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
        Intent data = result.getData();
        // Any other is_changed value skips this restore but still replays currentChannel below.
        if ("from_search".equalsIgnoreCase(data.getStringExtra("is_changed"))) {
            activity.fullScreen = true;
            activity.applyScreenMode();
            activity.categoryPosition = activity.settings.getCategoryPosition();
            activity.channelPosition = activity.settings.getChannelPosition();
            activity.channels = ChannelRepository.getInstance().getChannels(activity.categories.get(activity.categoryPosition), "", activity.isM3uMode);
            // A saved position past the end of the reloaded list falls back to 0. For example,
            // position 12 in a list of 10 channels plays the first.
            if (activity.channelPosition > activity.channels.size() - 1) activity.channelPosition = 0;
            activity.channelAdapter.setChannels(activity.channels, activity.channelPosition);
            // With an empty list, currentChannel keeps the previous channel, and the steps below
            // use that one.
            if (!activity.channels.isEmpty()) activity.currentChannel = activity.channels.get(activity.channelPosition);
            activity.categoryList.setSelectedPosition(activity.categoryPosition);
            activity.categoryList.scrollToPosition(activity.categoryPosition);
            activity.categoryAdapter.selectPosition(activity.categoryPosition);
            if (!activity.isM3uMode) {
                // The queued channel load is dropped first, so it cannot run after this direct
                // load.
                activity.handler.removeCallbacks(activity.channelLoadTask);
                activity.loadChannelEpg(activity.currentChannel.getStream_id());
            } else {
                activity.showCatchUpList(null);
            }
            activity.channelName = activity.currentChannel.getName();
            activity.nameText.setText(activity.channelName);
            activity.updateFavoriteButton(activity.currentChannel.isIs_favorite());
            activity.updateChannelInfo(activity.channelPosition);
        }
        // This runs for every OK result with data, whether or not it came from the search.
        activity.playChannel(activity.currentChannel);
        activity.channelList.requestFocus();
        activity.channelList.setSelectedPosition(activity.channelPosition);
    }

    /** (channel, position, clicked, longPressed) from the channel list. */
    @Override
    public Object invoke(Object item, Object position, Object clicked, Object longPressed) {
        EPGChannel channel = (EPGChannel) item;
        int index = (Integer) position;
        // The position is recorded for every event, including those that return early below.
        activity.selectedChannelPosition = index;
        if ((Boolean) clicked) {
            // In fullscreen a click is ignored; the early return also skips the info refresh
            // below.
            if (activity.fullScreen) return null;
            // A click on the channel already playing goes fullscreen.
            if (activity.streamId.equalsIgnoreCase(channel.getStream_id())) {
                activity.fullScreen = true;
                activity.applyScreenMode();
                return null;
            }
            // In the "all" category, an adult channel under parental control goes through the PIN
            // step. channelPosition is not changed here.
            if (activity.categories.get(activity.categoryPosition).getId().equalsIgnoreCase("all_id")
                    && activity.isAdultChannel(channel.getCategory_id(), channel.getCategory_name())
                    && activity.settings.isParentControlOn()) {
                activity.playChannelWithPin(channel, index, 0);
                return null;
            }
            // channelPosition is set before playChannel starts the new channel.
            activity.channelPosition = index;
            activity.playChannel(channel);
        } else if ((Boolean) longPressed) {
            activity.toggleFavorite(channel, index);
            activity.updateFavoriteButton(channel.isIs_favorite());
            return null;
        } else if (activity.fullScreen) {
            return null;
        }
        // Click and focus show the row's channel: its EPG, name, favourite state and logo.
        if (!activity.isM3uMode) {
            activity.handler.removeCallbacks(activity.channelLoadTask);
            activity.loadChannelEpg(channel.getStream_id());
        } else {
            activity.showCatchUpList(null);
        }
        activity.channelName = channel.getName();
        activity.nameText.setText(activity.channelName);
        activity.updateFavoriteButton(channel.isIs_favorite());
        activity.updateChannelInfo(index);
        return null;
    }

    /**
     * After a channel was marked recently watched: the "recent" category list is redrawn from the
     * top; in any other category the recents row redraws its count and the category listed is
     * highlighted.
     */
    @Override
    public void onComplete() {
        if (activity.categories.get(activity.categoryPosition).getId().equalsIgnoreCase("resume_id")) {
            // The recent list is reset to its first row, and channelPosition follows it to 0.
            activity.channelAdapter.setSelectedPosition(0);
            activity.channelList.scrollToPosition(0);
            activity.channelList.setSelectedPosition(0);
            activity.channelPosition = 0;
        } else {
            // Only adapter row 0 is redrawn, so the recents category is expected as the first row.
            activity.categoryAdapter.notifyItemChanged(0);
            activity.categoryAdapter.selectPosition(activity.categoryPosition);
        }
    }
}
