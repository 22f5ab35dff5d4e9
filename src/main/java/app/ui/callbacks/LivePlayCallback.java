package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;

import app.ui.browse.AudioTrackFragment;

import app.actions.ActionCallback;

import app.data.ChannelRepository;

public final class LivePlayCallback implements ActionCallback, AudioTrackFragment.OnTrackSelectedListener {

    public final MobileLivePlayActivity activity;

    @Override
    public final void onIndexSelected(int index) {
        MobileLivePlayActivity obj = this.activity;
        obj.aspectRatioIndex = index;
        float ratio = 0.0f;
        int resizeMode = 3;
        // Index 0 uses ratio 0 with mode 3. Indexes 2–5 force 16:9, 16:10, 4:3 and 3:2 with mode
        // 2. Index 1 and any unknown index use mode 0 with ratio 0.
        switch(index) {
            case 0: {
                break;
            }
            case 2: {
                ratio = 1.7777778f;
                resizeMode = 2;
                break;
            }
            case 3: {
                ratio = 1.6f;
                resizeMode = 2;
                break;
            }
            case 4: {
                ratio = 1.3333334f;
                resizeMode = 2;
                break;
            }
            case 5: {
                ratio = 1.5f;
                resizeMode = 2;
                break;
            }
            default: {
                resizeMode = 0;
            }
        }
        obj.videoSurfaceFrame.setAspectRatio(ratio);
        obj.playerView.setResizeMode(resizeMode);
    }

    @Override
    public final void onComplete() {
        MobileLivePlayActivity obj = this.activity;
        int className = MobileLivePlayActivity.defaultIndex;
        obj.updateFavoriteIcon(false);
        // The stored favourites are replaced by the repository's current list.
        obj.settings.setChannels(ChannelRepository.getInstance().getFavorites());
    }

    public LivePlayCallback(MobileLivePlayActivity activity) {
        super();
        this.activity = activity;
    }
}
