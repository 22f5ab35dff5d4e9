package app.dispatch;

import app.actions.ActionCallback;
import app.data.ChannelRepository;
import app.ui.browse2.LiveChannelFragment;
import app.ui.browse2.LiveChildFragment;

/**
 * A channel was added to or removed from the favourites from the mobile player's overlays: its row
 * is redrawn (heart tint) and the favourite names are saved in the settings. Added: kind 4 =
 * LiveChannelFragment, 5 = LiveChildFragment; removed: kind 7 = LiveChannelFragment (on its
 * favourites tab the row leaves the list, so the whole list is redrawn), 8 = LiveChildFragment;
 * position = the row.
 */
public final class OverlayFavoriteCallback implements ActionCallback {
    public final Object target;
    public final int position;
    public final int kind;

    public OverlayFavoriteCallback(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onComplete() {
        // Only kinds 4 and 7 are cast to LiveChannelFragment; any other kind is cast to
        // LiveChildFragment, so it must come with that target.
        if (kind == 4 || kind == 7) {
            LiveChannelFragment fragment = (LiveChannelFragment) target;
            // A removal on the favourites tab shifts every later row, so a one-row refresh would
            // leave the positions wrong and the whole list is redrawn.
            if (kind == 7 && fragment.favoritesMode) {
                fragment.channelAdapter.notifyDataSetChanged();
            } else {
                fragment.channelAdapter.notifyItemChanged(position);
            }
            // The favourites are saved after the redraw and read from the repository, so the
            // settings copy holds what was just applied.
            fragment.settings.setFavoriteChannels(ChannelRepository.getInstance().getFavoriteChannels());
        } else {
            LiveChildFragment fragment = (LiveChildFragment) target;
            fragment.childAdapter.notifyItemChanged(position);
            fragment.settings.setFavoriteChannels(ChannelRepository.getInstance().getFavoriteChannels());
        }
    }
}
