/*
 * Drives the live TV screen by reading and writing the public state of XCLiveActivity. onComplete
 * refreshes the channel or category list after an action ends, and onChannelSelected switches
 * playback to a channel picked in the search fragment. Both use categories, categoryPos, channels
 * and channelPos directly and touch views, so they run on the main thread.
 */
package app.callbacks;

import android.view.View;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import app.actions.ActionCallback;
import app.ui.browse.SearchFragment;
import app.data.ChannelRepository;

import java.util.ArrayList;

public final class LiveChannelListener implements ActionCallback, SearchFragment.OnChannelSelectedListener {

    private final XCLiveActivity activity;

    public LiveChannelListener(XCLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Only the "resume_id" category resets the channel list to position 0. Any other category
        // redraws the first entry (the recents count) and highlights the category listed.
        if (activity.categories.get(activity.categoryPos).getId().equalsIgnoreCase("resume_id")) {
            activity.channelAdapter.notifyDataSetChanged();
            activity.channelAdapter.setSelectedPosition(0);
            activity.channelList.scrollToPosition(0);
            activity.channelList.setSelectedPosition(0);
            activity.channelPos = 0;
        } else {
            activity.categoryAdapter.notifyItemChanged(0);
            activity.categoryAdapter.selectPosition(activity.categoryPos);
        }

    }

    @Override
    public void onChannelSelected(EPGChannel channel) {
        activity.releasePlayer();

        // A non-empty search box means channels holds a filtered list. Reloading the category with
        // an empty filter and clearing the box makes the index found below point into the full
        // list.
        if (!activity.channelSearchEdit.getText().toString().isEmpty()) {
            activity.channels = ChannelRepository.getInstance().getChannels(activity.categories.get(activity.categoryPos), "", activity.isM3uPlaylist);
            activity.channelSearchEdit.setText("");
        }

        // Names are matched case-insensitively and the first hit wins. If no name matches, pos
        // stays 0 and the first channel is highlighted while the chosen channel still plays.
        ArrayList<EPGChannel> liveStreamItems = new ArrayList<>(activity.channels);
        int pos = 0;
        for (int i = 0; i < liveStreamItems.size(); i++) {
            if (liveStreamItems.get(i).getName().equalsIgnoreCase(channel.getName())) {
                pos = i;
                break;
            }
        }

        activity.channelPos = pos;
        activity.channelList.setSelectedPosition(pos);

        activity.playChannel(channel);

        // currentStreamId and currentChannel are read only after playChannel has run.
        if (activity.isM3uPlaylist)
            activity.showCatchUpList(null);
        else
            activity.fetchCatchUpEpg(activity.currentStreamId);

        activity.loadChannelLogo(activity.channelPos);

        activity.updateFavIcon(activity.currentChannel.isIs_favorite());
        activity.controlLayout.setVisibility(View.VISIBLE);
        activity.handler.removeCallbacks(activity.hideControlsRunnable);
        activity.scheduleHideControls();
    }
}
