package loader;

import app.data.ChannelRepository;
import app.home.CatalogController;
import app.home.SubtitleSelectListener;

import com.weldevel.vplayer.parent.parentmodel.EPGChannel;

import tasks.BackgroundTask;

/**
 * Main-thread end of the M3U loader's background steps. Kind 1: the live channel rows built by
 * {@link M3uLiveRowsJob} are stored (favourites replayed) and the load goes on with the movies.
 */
public final class LoadResultHandler implements BackgroundTask.Callback {

    public final CatalogController owner;
    public final int kind;

    public LoadResultHandler(CatalogController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onLoaded(Object result) {
        // The controller may be gone when the background step ends. Then nothing is stored, not
        // even the update time.
        if (owner.destroyed) {
            return;
        }
        // Seconds since the epoch, stamped before the rows are stored.
        owner.preferenceHelper.setLastUpdate(System.currentTimeMillis() / 1000L);
        // The stored channels and favourites are read here on the main thread, when the result
        // arrives, not when the load began.
        new SubtitleSelectListener(owner, owner.realm.where(EPGChannel.class).findAll(),
                ChannelRepository.getInstance().getFavoriteChannels()).onResult(result);
    }
}
