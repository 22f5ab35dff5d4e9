/*
 * Reacts to focus, long-press and other events from the live channel list, and to a catch-up pick,
 * by writing into the live activity's state. Focus on a new channel plays it, with a PIN check
 * first for adult channels reached through the all category. Focus on the playing channel switches
 * to fullscreen. A long press toggles the favorite, and any other event only refreshes the info
 * panel.
 */
package app.callbacks;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;

import java.util.List;

import kotlin.jvm.functions.Function4;
import settings.AppSettings;
import app.ui.browse.FullEpgFragment;

public final class LiveChannelCallback implements FullEpgFragment.CatchUpCallback, Function4 {

    public final XCLiveActivity activity;

    public LiveChannelCallback(XCLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object item, Object position, Object focused, Object longClick) {
        EPGChannel channel = (EPGChannel) item;
        Integer channelIndex = (Integer) position;
        Boolean hasFocus = (Boolean) focused;
        Boolean isLongClick = (Boolean) longClick;

        // Stored for every event, before any branch can return early.
        activity.channelIndex = channelIndex;

        if (hasFocus) {
            // In fullscreen, focus events neither switch channels nor change the layout.
            if (activity.isFullscreen) return null;
            if (!activity.currentStreamId.equalsIgnoreCase(channel.getStream_id())) {
                // Always 0 here. It is only passed on to the PIN check.
                int categoryPosition = 0;
                boolean isAllCategory = activity.categories.get(activity.categoryPos).getId().equalsIgnoreCase("all_id");

                if (isAllCategory) {
                    if (activity.isAdultChannel(channel.getCategory_id(), channel.getCategory_name()) && activity.settings.isParentControlOn()) {
                        activity.checkPinAndPlay(channel, channelIndex, categoryPosition);
                        return null;
                    }
                }
                activity.channelPos = channelIndex;
                activity.playChannel(channel);
                // On TV devices only playback starts. Other devices also refresh the stream info,
                // or the catch-up list for M3U playlists, plus the name, favorite icon and logo.
                if (AppSettings.isTvDevice(activity)) return null;

                    if (!activity.isM3uPlaylist) {
                        // A queued streamLoadTask is removed before a fresh fetch for this
                        // channel's stream id.
                        activity.handler.removeCallbacks(activity.streamLoadTask);
                        activity.fetchStreamInfo(channel.getStream_id());
                    } else activity.showCatchUpList(null);

                    activity.currentChannelName = channel.getName();
                    activity.channelNameText.setText(activity.currentChannelName);
                    activity.updateFavIcon(channel.isIs_favorite());

                    activity.loadChannelLogo(activity.channelPos);
            }
            else {
                // In the resume category, the channel position resets to 0 before the layout
                // switches to fullscreen.
                if (activity.categories.get(activity.categoryPos).getId().equalsIgnoreCase("resume_id")) activity.channelPos = 0;

                activity.isFullscreen = true;
                activity.updateLayoutForMode();
            }
        } else if (isLongClick) {
            activity.toggleFavorite(channel, channelIndex);
            activity.updateFavIcon(channel.isIs_favorite());
        } else {
            if (activity.isFullscreen) return null;
                if (!activity.isM3uPlaylist) {
                    activity.handler.removeCallbacks(activity.streamLoadTask);
                    activity.fetchStreamInfo(channel.getStream_id());
                } else activity.showCatchUpList(null);

                activity.currentChannelName = channel.getName();
                activity.channelNameText.setText(activity.currentChannelName);
                activity.updateFavIcon(channel.isIs_favorite());
                activity.loadChannelLogo(activity.channelIndex);
        }
        return null;
    }
    @Override
    public void onCatchUpSelected(List programs, int selectedIndex) {
        // Catch-up mode and the program list are stored on the activity before the chosen entry
        // plays.
        activity.catchUpPrograms = programs;
        activity.catchUpMode = true;
        activity.catchUpIndex = selectedIndex;
        activity.playCatchUpProgram(selectedIndex);
    }

}
