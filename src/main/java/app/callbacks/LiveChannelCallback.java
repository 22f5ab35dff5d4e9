package app.callbacks;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;

import java.util.List;

import app.functions.QuadConsumer;
import settings.AppSettings;
import app.ui.browse.FullEpgFragment;

/**
 * Handles channel focus, long clicks and other clicks on the channel list, plus catch-up program
 * picks.
 */
public final class LiveChannelCallback implements FullEpgFragment.CatchUpCallback, QuadConsumer {

    public final XCLiveActivity activity;

    public LiveChannelCallback(XCLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj1, Object obj2, Object obj3, Object obj4) {
        XCLiveActivity activity = this.activity;
        EPGChannel channel = (EPGChannel) obj1;
        Integer channelIndex = (Integer) obj2;
        Boolean hasFocus = (Boolean) obj3;
        Boolean isLongClick = (Boolean) obj4;

        activity.channelIndex = channelIndex;

        if (hasFocus) {
            // In fullscreen, focus changes are ignored.
            if (activity.isFullscreen) return null;
            // Focusing the channel already playing goes fullscreen instead of restarting it.
            if (!activity.currentStreamId.equalsIgnoreCase(channel.getStream_id())) {
                int categoryPosition = 0;
                // Only the "all_id" category is checked for adult channels; the category position
                // passed to the PIN check is always 0.
                boolean isAllCategory = ((CategoryModel) activity.categories.get(activity.categoryPos)).getId().equalsIgnoreCase("all_id");

                if (isAllCategory) {
                    if (activity.isAdultChannel(channel.getCategory_id(), channel.getCategory_name()) && activity.settings.isParentControlOn()) {
                        activity.checkPinAndPlay(channel, channelIndex, categoryPosition);
                        return null;
                    }
                }
                activity.channelPos = channelIndex;
                activity.playChannel(channel);
                // On tv devices the info panel is not updated on focus.
                if (AppSettings.isTvDevice(activity)) return null;

                    if (!activity.isM3uPlaylist) {
                        activity.handler.removeCallbacks(activity.streamLoadTask);
                        activity.fetchStreamInfo(channel.getStream_id());
                    } else activity.showCatchUpList(null);

                    activity.currentChannelName = channel.getName();
                    activity.channelNameText.setText(activity.currentChannelName);
                    activity.updateFavIcon(channel.isIs_favorite());

                    activity.loadChannelLogo(activity.channelPos);
            }
            else {
                // In the "resume_id" category the channel position is reset to 0 before going
                // fullscreen.
                if (((CategoryModel) activity.categories.get(activity.categoryPos)).getId().equalsIgnoreCase("resume_id")) activity.channelPos = 0;

                activity.isFullscreen = true;
                activity.updateLayoutForMode();
            }
        } else if (isLongClick) {
            // A long click toggles the favorite, then redraws the icon from the channel's new
            // state.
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
                // The logo is loaded by the clicked index, not by the stored channel position.
                activity.loadChannelLogo(activity.channelIndex);
        }
        return null;
    }
    @Override
    public void onCatchUpSelected(List programs, int selectedIndex) {
        XCLiveActivity activity = this.activity;
        activity.catchUpPrograms = programs;
        activity.catchUpMode = true;
        activity.catchUpIndex = selectedIndex;
        activity.playCatchUpProgram(selectedIndex);
    }

}
