package loader;

import app.home.CatalogController;

import io.realm.RealmResults;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds the live channel rows and the live categories of a loaded M3U playlist (off the main
 * thread) from the owner's split list {@code app.liveChannels}. The rows go to
 * {@link LoadResultHandler} kind 1, which stores them against the {@code stored} channels.
 */
public final class M3uLiveRowsJob implements Callable<Object> {

    public final CatalogController owner;
    /** The channels stored before this load. */
    public final RealmResults stored;
    /** The hidden live category ids at the time of the load. */
    public final List<String> hidden;

    public M3uLiveRowsJob(CatalogController owner, RealmResults stored, List<String> hidden) {
        this.owner = owner;
        this.stored = stored;
        this.hidden = hidden;
    }

    @Override
    public Object call() {
        // Categories are saved before the rows are returned, so they are in place when
        // LoadResultHandler stores the channels. This runs off the main thread while reading
        // owner.app.liveChannels, so that list must not change meanwhile.
        owner.preferenceHelper.saveCategories(PlaylistRows.categories(owner.app.liveChannels, owner.words));
        return PlaylistRows.channels(owner.app.liveChannels);
    }
}
