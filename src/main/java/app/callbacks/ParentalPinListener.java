/*
 * Receives the outcome of a PIN prompt for a locked live category. A missing or wrong PIN shows a
 * short toast, and a verified PIN opens the category whose index was fixed at construction.
 */
package app.callbacks;

import android.widget.Toast;

import com.weldevel.vplayer.xc.activities.XCLiveActivity;

import app.ui.browse.PinDialog;
import app.data.ChannelRepository;

public final class ParentalPinListener implements PinDialog.PinPromptCallback {

    private final XCLiveActivity activity;
    private final int categoryIndex;

    public ParentalPinListener(XCLiveActivity activity, int categoryIndex) {
        this.activity = activity;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public void onPinRequired() {
        Toast.makeText(activity, activity.words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinIncorrect() {
        Toast.makeText(activity, activity.words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinVerified() {
        activity.categoryPos = categoryIndex;
        // The label counts from 1, so categoryIndex 2 with the name News gives "3 • Group : News".
        activity.groupName = (activity.categoryPos + 1) + " • Group : " + activity.categories.get(activity.categoryPos).getName();
        // Channels load with an empty filter, so the whole category is shown.
        activity.channels = ChannelRepository.getInstance().getChannels(activity.categories.get(categoryIndex), "", activity.isM3uPlaylist);
        activity.channelAdapter.setChannels(activity.channels, -1);
        activity.channelList.setSelectedPosition(0);
    }
}
