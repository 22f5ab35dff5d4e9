/*
 * Handles results returned to the live screen and focus changes in its category list. A result
 * tagged from_search restores the saved category and channel, reloads the channel list and
 * refreshes the info panel. Every result with data then plays the current channel and returns
 * focus to the channel list. Focusing a new category loads its channels, unless it is an adult
 * category with parental control on, in which case a PIN dialog guards the switch.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapters.CategoryAdapter;
import app.data.ChannelRepository;
import kotlin.jvm.functions.Function3;
import app.home.CategoryLoader;
import app.ui.browse.PinDialog;
import playLayout.TextBuilder;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;

public final class LiveResultHandler implements ActivityResultCallback<ActivityResult>, Function3 {

    public final XCLiveActivity activity;

    public LiveResultHandler(XCLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // The data must carry an "is_changed" extra. Any other value skips straight to
                // replaying the current channel.
                if (data.getStringExtra("is_changed").equalsIgnoreCase("from_search")) {
                    activity.isFullscreen = true;
                    activity.updateLayoutForMode();
                    activity.categoryPos = activity.settings.getCategoryPosition();
                    activity.channelPos = activity.settings.getChannelPosition();
                    activity.channels = ChannelRepository.getInstance().getChannels(activity.categories.get(activity.categoryPos), "", activity.isM3uPlaylist);
                    // A saved position past the end of the reloaded list falls back to 0. For
                    // example, position 7 with 5 channels becomes 0.
                    if (activity.channelPos > (activity.channels.size() - 1)) activity.channelPos = 0;
                    activity.channelAdapter.setChannels(activity.channels, activity.channelPos);
                    // An empty category keeps the channel that was playing.
                    if (!activity.channels.isEmpty()) activity.currentChannel = activity.channels.get(activity.channelPos);
                    activity.categoryList.setSelectedPosition(activity.categoryPos);
                    activity.categoryList.scrollToPosition(activity.categoryPos);

                    // redraw the previously and the newly selected category rows
                    CategoryAdapter categoryAdapter = activity.categoryAdapter;
                    int previousPosition = categoryAdapter.selectedPosition;
                    categoryAdapter.selectedPosition = activity.categoryPos;
                    categoryAdapter.notifyItemChanged(previousPosition);
                    categoryAdapter.notifyItemChanged(categoryAdapter.selectedPosition);

                    if (!activity.isM3uPlaylist) {
                        activity.handler.removeCallbacks(activity.streamLoadTask);
                        activity.fetchStreamInfo(activity.currentChannel.getStream_id());
                    } else activity.showCatchUpList(null);

                    activity.currentChannelName = activity.currentChannel.getName();
                    activity.channelNameText.setText(activity.currentChannelName);
                    activity.updateFavIcon(activity.currentChannel.isIs_favorite());
                    activity.loadChannelLogo(activity.channelPos);
                }
                // Runs for every result with data, so a result not from search replays whichever
                // channel was already current.
                activity.playChannel(activity.currentChannel);
                activity.setActionsVisible(false);
                activity.channelList.requestFocus();
                activity.channelList.setSelectedPosition(activity.channelPos);
            }
        }
    }


    @Override
    public Object invoke(Object item, Object position, Object focused) {
        CategoryModel category = (CategoryModel) item;
        Integer categoryIndex = (Integer) position;
        Boolean hasFocus = (Boolean) focused;
        activity.categoryIndex = categoryIndex;

        String categoryName = category.getName();
        int index = categoryIndex;
        // The index is looked up in the activity's categories by name. The first case-insensitive
        // match wins, and without a match the adapter position is kept.
        for (int i = 0; i < activity.categories.size(); i++) {
            if (categoryName.equalsIgnoreCase(activity.categories.get(i).getName())) {
                index = i;
                break;
            }
        }

        // Only a focused category that differs from the current one triggers a switch, and the
        // search text is cleared first.
        if (hasFocus && (activity.categoryPos != index)) {
            activity.channelSearchEdit.setText("");
            if (CategoryLoader.adultCategoryIds.contains(category.getId()) && activity.settings.isParentControlOn()) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment previousFragment = fragmentManager.findFragmentByTag("fragment_lock");
                // If a fragment tagged fragment_lock is already attached, it is handed to
                // TextBuilder.removeFragment and no dialog is shown. Otherwise a PinDialog checks
                // the stored PIN, and ParentalPinListener receives the resolved index.
                if (previousFragment != null) {
                    TextBuilder.removeFragment(fragmentTransaction, previousFragment);
                } else {
                    PinDialog dialog = PinDialog.newInstance(activity.settings.getPinCode());
                    dialog.callback = new ParentalPinListener(activity, index);
                    dialog.show(fragmentManager, "fragment_lock");
                }
            } else {
                activity.categoryPos = index;
                // The label is one-based: index 2 for a category named News gives "3 • Group :
                // News".
                activity.groupName = (activity.categoryPos + 1) + " \u2022 Group : " + category.getName();
                activity.channels = ChannelRepository.getInstance().getChannels(category, "", activity.isM3uPlaylist);
                // The new list is set with -1 as its position argument, and the list selection
                // moves to the first row.
                activity.channelAdapter.setChannels(activity.channels, -1);
                activity.channelList.setSelectedPosition(0);
            }
        }
        return null;
    }
}
