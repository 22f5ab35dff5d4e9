package app.callbacks;

import app.actions.ActionCallback;
import app.data.ChannelRepository;
import app.ui.callbacks.SearchChannelActions;
import app.ui.callbacks.SearchSeriesActions;

/**
 * After a favourite was added from the mobile search: the row is redrawn (heart tint) and the
 * favourite names are mirrored to the settings. Kind 2 = a channel (SearchChannelActions), 3 (and
 * any other) = a series (SearchSeriesActions).
 */
public final class ListActionCallback implements ActionCallback {
    public final Object target;
    public final int position;
    public final int kind;

    public ListActionCallback(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onComplete() {
        switch (kind) {
            case 2: {
                SearchChannelActions actions = (SearchChannelActions) target;
                actions.activity.channelAdapter.notifyItemChanged(position);
                actions.activity.preferences.setFavoriteChannels(ChannelRepository.getInstance().getFavoriteChannels());
                break;
            }
            default: {
                SearchSeriesActions actions = (SearchSeriesActions) target;
                actions.activity.seriesAdapter.notifyItemChanged(position);
                actions.activity.preferences.setFavoriteSeries(ChannelRepository.getInstance().getFavoriteSeries());
                break;
            }
        }
    }
}
