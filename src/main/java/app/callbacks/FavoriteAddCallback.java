package app.callbacks;

import app.actions.ActionCallback;
import app.data.ChannelRepository;
import app.ui.browse2.LiveChannelFragment;
import app.ui.browse2.LiveChildFragment;

/**
 * A channel was added to the favourites from the mobile player's overlays: its row is redrawn
 * (heart tint) and the favourite names are saved in the settings. Kind 4 = LiveChannelFragment,
 * 5 = LiveChildFragment; position = the row.
 */
public final class FavoriteAddCallback implements ActionCallback {
    public final Object target;
    public final int position;
    public final int kind;

    public FavoriteAddCallback(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onComplete() {
        if (kind == 4) {
            LiveChannelFragment fragment = (LiveChannelFragment) target;
            fragment.channelAdapter.notifyItemChanged(position);
            fragment.settings.setFavoriteChannels(ChannelRepository.getInstance().getFavoriteChannels());
        } else {
            LiveChildFragment fragment = (LiveChildFragment) target;
            fragment.childAdapter.notifyItemChanged(position);
            fragment.settings.setFavoriteChannels(ChannelRepository.getInstance().getFavoriteChannels());
        }
    }
}
