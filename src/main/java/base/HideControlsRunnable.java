package base;

import android.view.View;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;

import app.data.ChannelRepository;

/**
 * Second-by-second countdowns of the live players, posted on the screen's handler (the screen
 * sets the count, removes the previous runnable and calls run()):
 * kind 12 XCLiveActivity / 14 XCMobileLiveActivity / 18 MobileLivePlayActivity hide the controls
 * when their count reaches 0; kind 9 XCLiveActivity plays the typed channel number once the
 * digits have stopped coming (pendingMode seconds).
 */
public final class HideControlsRunnable implements Runnable {

    public final Object owner;
    public final int kind;

    public HideControlsRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                XCLiveActivity activity = (XCLiveActivity) owner;
                // Each run takes one second off the count and posts itself again. A count of 3
                // plays the number three seconds after the screen's first run().
                if (activity.pendingMode > 0) {
                    activity.pendingMode--;
                    // The same instance is reposted, so removeCallbacks on it stops the whole
                    // countdown.
                    activity.handler.postDelayed(this, 1000L);
                    return;
                }
                playTypedChannel(activity);
                return;
            }
            case 12: {
                XCLiveActivity activity = (XCLiveActivity) owner;
                // With hideDelaySeconds 5, the controls are hidden five seconds after the first
                // run(), which acts at once.
                if (activity.hideDelaySeconds > 0) {
                    activity.hideDelaySeconds--;
                    activity.handler.postDelayed(this, 1000L);
                    return;
                }
                activity.controlLayout.setVisibility(View.GONE);
                activity.catchUpControl.setVisibility(View.GONE);
                activity.controlsFocusMode = 2;
                activity.setActionsVisible(false);
                return;
            }
            case 14: {
                XCMobileLiveActivity activity = (XCMobileLiveActivity) owner;
                if (activity.hideDelay > 0) {
                    activity.hideDelay--;
                    activity.handler.postDelayed(this, 1000L);
                    return;
                }
                activity.controlLayout.setVisibility(View.GONE);
                activity.catchControlLayout.setVisibility(View.GONE);
                return;
            }
            default: {
                MobileLivePlayActivity activity = (MobileLivePlayActivity) owner;
                if (activity.hideCountdown > 0) {
                    activity.hideCountdown--;
                    activity.handler.postDelayed(this, 1000L);
                    return;
                }
                activity.controlLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The typed number is a channel's number in the whole channel table, counted from 1
     * (commitChannelNumber keeps it in range). The channel plays as after a PIN check of mode 2;
     * an adult channel asks for the PIN.
     */
    private static void playTypedChannel(XCLiveActivity activity) {
        // numberInput counts from 1 and indexes the full table, not the current group's list,
        // hence the - 1.
        EPGChannel channel = ChannelRepository.getInstance().realm.where(EPGChannel.class).findAll().get(activity.numberInput - 1);
        // The typed digits are cleared before playing, so the next digit starts a new number.
        activity.channelNumberText.setText("");
        activity.channelNumberText.setVisibility(View.GONE);
        activity.typedNumber = "";
        activity.numberInput = 0;
        activity.pendingChannel = channel;
        int position = activity.channels.indexOf(channel);
        // A channel missing from the current list keeps the old channelPos.
        if (position >= 0) activity.channelPos = position;
        if (activity.isAdultChannel(channel.getCategory_id(), channel.getCategory_name())) {
            // The PIN path takes over playing, so nothing below runs for an adult channel.
            activity.checkPinAndPlay(channel, activity.channelPos, 2);
            return;
        }
        activity.playChannel(channel);
        activity.channelList.setSelectedPosition(activity.channelPos);
        activity.handler.removeCallbacks(activity.streamLoadTask);
        // M3U playlists have no catch-up to fetch, so the list is shown empty.
        if (activity.isM3uPlaylist) {
            activity.showCatchUpList(null);
        } else {
            activity.fetchCatchUpEpg(activity.currentStreamId);
        }
        activity.channelNameText.setText(activity.currentChannelName);
        // The logo index is the channel's place in the current list, so it is loaded only when the
        // channel was found.
        if (position >= 0) activity.loadChannelLogo(position);
        if (activity.controlLayout.getVisibility() == View.GONE && activity.isFullscreen) {
            activity.controlLayout.setVisibility(View.VISIBLE);
        }
        // The old countdown is removed before a new one is scheduled, so only one runs.
        activity.handler.removeCallbacks(activity.hideControlsRunnable);
        activity.scheduleHideControls();
    }
}
