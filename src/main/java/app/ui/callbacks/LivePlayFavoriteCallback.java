package app.ui.callbacks;

import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;

import app.actions.ActionCallback;
import app.data.ChannelRepository;

/**
 * The playing channel was added to the favourites (MobileLivePlayActivity's heart button; the
 * removal is LivePlayCallback): the heart is tinted and the favourite names are saved.
 */
public final class LivePlayFavoriteCallback implements ActionCallback {
    public final MobileLivePlayActivity activity;

    public LivePlayFavoriteCallback(MobileLivePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // The icon is tinted first. Then the repository's whole favourite list is passed to the
        // settings, not only this channel.
        activity.updateFavoriteIcon(true);
        activity.settings.setFavoriteChannels(ChannelRepository.getInstance().getFavoriteChannels());
    }
}
