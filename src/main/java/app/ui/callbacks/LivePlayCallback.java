/*
 * Serves MobileLivePlayActivity both as the listener of the aspect-ratio picker and as the
 * completion callback of a favourites write. A picked index is stored on the activity and mapped
 * to a ratio and a resize mode, which are applied to the video frame and the player view. A
 * finished write resets the favourite icon and copies the repository's favourite channels into the
 * activity's settings.
 */
package app.ui.callbacks;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;

import app.ui.browse.AudioTrackFragment;

import app.actions.ActionCallback;

import app.data.ChannelRepository;

public final class LivePlayCallback implements ActionCallback, AudioTrackFragment.OnTrackSelectedListener {

    public final MobileLivePlayActivity activity;

    @Override
    public final void onIndexSelected(int index) {
        // The raw index is stored even when it matches no known case, and it then falls to the fit
        // mode below.
        activity.aspectRatioIndex = index;
        float ratio = 0.0f;
        int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
        // Index 0 fills the view with ratio 0. Indexes 2–5 force 16:9, 16:10, 4:3 and 3:2 at fixed
        // height. Index 1 and any unknown index fit the video with ratio 0.
        switch(index) {
            case 0: {
                break;
            }
            case 2: {
                // 16 ÷ 9 = 1.7777778. With fixed height the width follows from the height, so a
                // 720-pixel height gives a width of 1280.
                ratio = 1.7777778f;
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                break;
            }
            case 3: {
                ratio = 1.6f;
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                break;
            }
            case 4: {
                // 4 ÷ 3 = 1.3333334, so a 720-pixel height gives a width of 960.
                ratio = 1.3333334f;
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                break;
            }
            case 5: {
                ratio = 1.5f;
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                break;
            }
            default: {
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
            }
        }
        // The ratio and the resize mode are applied together, so the frame and the player view
        // always reflect the same pick.
        activity.videoSurfaceFrame.setAspectRatio(ratio);
        activity.playerView.setResizeMode(resizeMode);
    }

    @Override
    public final void onComplete() {
        // The icon is always reset to false here, whatever the write was.
        activity.updateFavoriteIcon(false);
        // Copies the repository's current favourites into settings so the two hold the same list.
        activity.settings.setFavoriteChannels(ChannelRepository.getInstance().getFavoriteChannels());
    }

    public LivePlayCallback(MobileLivePlayActivity activity) {
        super();
        this.activity = activity;
    }
}
