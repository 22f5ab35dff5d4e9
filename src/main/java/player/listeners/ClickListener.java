package player.listeners;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;

import app.data.ChannelRepository;
import app.home.CategoryLoader;
import app.ui.browse.AudioTrackFragment;
import app.ui.browse.PinDialog;
import kotlin.jvm.functions.Function3;
import playLayout.TextBuilder;

/**
 * XCMobileLiveActivity's category list callback (a click opens the category; a locked one asks
 * for the PIN first) and its resolution picker (the screen's aspect ratio).
 */
public final class ClickListener implements Function3, AudioTrackFragment.OnTrackSelectedListener {

    public final XCMobileLiveActivity activity;

    public ClickListener(XCMobileLiveActivity activity) {
        this.activity = activity;
    }

    /** (category, position, clicked): focus reports clicked = false and changes nothing. */
    @Override
    public Object invoke(Object item, Object position, Object clicked) {
        // Function3 is untyped: the arguments must be a CategoryModel, an Integer and a Boolean,
        // or the casts throw.
        CategoryModel category = (CategoryModel) item;
        int index = (Integer) position;
        // The position in the whole list, found by name (the list on screen may be filtered).
        for (int i = 0; i < activity.categories.size(); i++) {
            // The first name match, ignoring case, wins; two categories with the same name both
            // resolve to the first.
            if (category.getName().equalsIgnoreCase(activity.categories.get(i).getName())) {
                index = i;
                break;
            }
        }
        // Clicking the category already open does nothing.
        if ((Boolean) clicked && activity.categoryPosition != index) {
            activity.searchEdit.setText("");
            // The PIN is asked only when the category is in the adult list and parental control is
            // on.
            if (CategoryLoader.adultCategoryIds.contains(category.getId()) && activity.settings.isParentControlOn()) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment previous = fragmentManager.findFragmentByTag("fragment_lock");
                // If the PIN dialog is already up, this click closes it and opens nothing.
                if (previous != null) {
                    TextBuilder.removeFragment(fragmentManager.beginTransaction(), previous);
                    return null;
                }
                // This copy is needed because index is reassigned above, and the anonymous
                // callback can only capture an effectively final local.
                int categoryIndex = index;
                PinDialog dialog = PinDialog.newInstance(activity.settings.getPinCode());
                dialog.callback = new PinDialog.PinPromptCallback() {
                    @Override
                    public void onEmpty() {
                        Toast.makeText(activity, activity.localizedWords.getPut_pin_code(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWrong() {
                        Toast.makeText(activity, activity.localizedWords.getPin_incorrect(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        // The category opens only after the right PIN; an empty or wrong entry
                        // only gets a toast.
                        openCategory(categoryIndex);
                    }
                };
                dialog.show(fragmentManager, "fragment_lock");
            } else {
                openCategory(index);
            }
        }
        return null;
    }

    public void openCategory(int index) {
        // Set first, so clicking this category again is ignored.
        activity.categoryPosition = index;
        CategoryModel category = activity.categories.get(index);
        // The group label is 1-based: position 0 reads "1 • Group : …".
        activity.groupName = (index + 1) + " \u2022 Group : " + category.getName();
        activity.channels = ChannelRepository.getInstance().getChannels(category, "", activity.isM3uMode);
        activity.channelAdapter.setChannels(activity.channels, -1);
        // The selection goes back to the first channel of the new list.
        activity.channelList.setSelectedPosition(0);
    }

    /**
     * Resolution picker (AppUtils.getAspectRatioNames: Fill, Fit, 16:9, 16:10, 4:3, 3:2): Fill and
     * Fit are the player's resize modes; a ratio fixes the video frame to it.
     */
    @Override
    public void onIndexSelected(int index) {
        activity.aspectRatioIndex = index;
        // There is one entry per name in the list, so index must be 0 to 5. The 0 for Fill and Fit
        // leaves the frame without a fixed ratio, since AspectRatioFrameLayout ignores ratios of 0
        // or less.
        float[] ratios = {0f, 0f, 16f / 9f, 16f / 10f, 4f / 3f, 3f / 2f};
        activity.videoSurfaceFrame.setAspectRatio(ratios[index]);
        // Only Fit uses RESIZE_MODE_FIT; Fill and every fixed ratio fill their frame.
        activity.playerView.setResizeMode(index == 1 ? AspectRatioFrameLayout.RESIZE_MODE_FIT : AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }
}
