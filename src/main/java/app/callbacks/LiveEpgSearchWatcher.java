/*
 * Refilters the live channels of the current category on every edit of the channel search box and
 * shows the result from the top.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import app.data.ChannelRepository;

public final class LiveEpgSearchWatcher implements TextWatcher {

    private final XCLiveActivity activity;

    public LiveEpgSearchWatcher(XCLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing.
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String filter = editable.toString();
        // An empty filter is the same query LiveChannelListener uses to restore the full list
        // after a search.
        activity.channels = ChannelRepository.getInstance().getChannels(activity.categories.get(activity.categoryPos), filter, activity.isM3uPlaylist);
        activity.channelAdapter.setChannels(activity.channels, -1);
        // Selection and scroll both go to position 0 because the old positions do not map into the
        // new list.
        activity.channelList.setSelectedPosition(0);
        activity.channelList.scrollToPosition(0);
    }
}
