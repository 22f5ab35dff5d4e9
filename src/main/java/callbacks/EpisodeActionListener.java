package callbacks;

import com.weldevel.vplayer.xc.activities.XCSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.EpisodeModel;

import app.actions.ActionCallback;
import app.data.ChannelRepository;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The TV series screen's episode list listener: a focused row is remembered for the key handling,
 * a clicked row is played. It is also the callback of removing the series from the favourites.
 */
public final class EpisodeActionListener implements Function3<EpisodeModel, Integer, Boolean, Unit>, ActionCallback {
    /**
     * The series screen that owns the indexes; this listener only writes its fields and calls
     * playEpisode.
     */
    public final XCSeriesInfoActivity activity;

    public EpisodeActionListener(XCSeriesInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * clicked and position are unboxed, so a null for either throws NullPointerException.
     */
    @Override
    public Unit invoke(EpisodeModel episode, Integer position, Boolean clicked) {
        if (clicked) {
            // Recorded before playEpisode runs, so the selected index is already the played row.
            activity.selectedEpisodeIndex = position;
            activity.playEpisode(position);
        } else {
            // Focus alone leaves the selected and playing episode unchanged.
            activity.episodeFocusIndex = position;
        }
        return null;
    }

    /** The favourite was removed: the stored favourite names follow the database. */
    @Override
    public void onComplete() {
        // Reads the favourites back from the repository, so settings match whatever the removal
        // left.
        activity.settings.setFavoriteSeries(ChannelRepository.getInstance().getFavoriteSeries());
    }
}
