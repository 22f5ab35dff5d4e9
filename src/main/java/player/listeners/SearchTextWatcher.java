package player.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;

import app.data.ChannelRepository;

/**
 * Channel search box of XCMobileLiveActivity: every edit re-filters the current category's
 * channels from the repository and puts the list back at the top.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final XCMobileLiveActivity activity;

    public SearchTextWatcher(XCMobileLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit queries the repository again with the whole current text and category, so the
        // result never depends on earlier keystrokes.
        activity.channels = ChannelRepository.getInstance().getChannels(activity.categories.get(activity.categoryPosition), editable.toString(), activity.isM3uMode);
        activity.channelAdapter.setChannels(activity.channels, -1);
        // Back to the first row, since the previous selection may lie past the end of the shorter
        // filtered list.
        activity.channelList.setSelectedPosition(0);
        activity.channelList.scrollToPosition(0);
    }
}
