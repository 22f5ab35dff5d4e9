package callbacks;

import com.weldevel.vplayer.xc.activities.XCSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.Season;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The TV series screen's season row listener: a focused season is remembered for the key
 * handling; a clicked season becomes the one shown, its episodes fill the episode list from the
 * first one.
 */
public final class SeasonSelectListener implements Function3<Season, Integer, Boolean, Unit> {
    public final XCSeriesInfoActivity activity;

    public SeasonSelectListener(XCSeriesInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * position and clicked are unboxed; a null for either throws NullPointerException.
     */
    @Override
    public Unit invoke(Season season, Integer position, Boolean clicked) {
        if (!clicked) {
            // Focus only; the shown season and its episode list stay as they were.
            activity.seasonFocusIndex = position;
            return null;
        }
        // Clicking the season already shown keeps its list and the episode picked in it.
        if (activity.selectedSeasonIndex != position) {
            activity.selectedSeasonIndex = position;
            // The old episode index may exceed the new season's list, so it restarts at the first
            // row.
            activity.selectedEpisodeIndex = 0;
            activity.currentSeasonName = season.getName();
            // A season without episode models shows an empty list, so the adapter and later size
            // checks never get null.
            activity.episodes = season.getEpisodeModels() != null ? season.getEpisodeModels() : new ArrayList<EpisodeModel>();
            activity.episodeAdapter.setEpisodes(activity.episodes, season.getName());
            // Brings the list back to the top, matching the reset index 0.
            activity.episodesGrid.scrollToPosition(0);
        }
        return null;
    }
}
