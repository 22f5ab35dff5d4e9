package player.listeners;

import android.view.View;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;

import java.util.List;

import app.data.ChannelRepository;
import app.ui.browse.FullEpgFragment;
import app.ui.browse.SearchFragment;

/**
 * XCMobileLiveActivity's answers from its dialogs: a programme chosen in the full EPG plays as
 * catch-up; a channel chosen in the channel search plays live.
 */
public final class SelectListener implements FullEpgFragment.CatchUpCallback, SearchFragment.OnChannelSelectedListener {

    public final XCMobileLiveActivity activity;

    public SelectListener(XCMobileLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCatchUpSelected(List programs, int selectedIndex) {
        // The list, the catch-up flag and the index are all stored before playCatchUpItem starts
        // the chosen programme.
        activity.catchUpList = programs;
        activity.isCatchUpPlaying = true;
        activity.catchUpIndex = selectedIndex;
        activity.playCatchUpItem(selectedIndex);
    }

    @Override
    public void onChannelSelected(EPGChannel channel) {
        // The running stream is released before anything else changes.
        activity.releasePlayer();
        // A filtered list is rebuilt from the whole category so the position matches it.
        if (!activity.searchEdit.getText().toString().isEmpty()) {
            activity.channels = ChannelRepository.getInstance().getChannels(activity.categories.get(activity.categoryPosition), "", activity.isM3uMode);
            activity.searchEdit.setText("");
        }
        // Channels are matched by name, ignoring case, and the first match wins. A name not in the
        // list leaves position 0.
        int position = 0;
        for (int i = 0; i < activity.channels.size(); i++) {
            if (activity.channels.get(i).getName().equalsIgnoreCase(channel.getName())) {
                position = i;
                break;
            }
        }
        activity.channelPosition = position;
        activity.channelList.setSelectedPosition(position);
        activity.playChannel(channel);
        // M3U mode fetches no catch-up EPG and shows the catch-up list with null instead.
        if (activity.isM3uMode) {
            activity.showCatchUpList(null);
        } else {
            activity.fetchCatchUpEpg(activity.streamId);
        }
        activity.updateChannelInfo(activity.channelPosition);
        activity.updateFavoriteButton(activity.currentChannel.isIs_favorite());
        activity.controlLayout.setVisibility(View.VISIBLE);
        // The pending hide is removed before a new one is scheduled. This gives the controls a
        // full delay and never queues two hides.
        activity.handler.removeCallbacks(activity.hideControlsTask);
        activity.scheduleHideControls();
    }
}
