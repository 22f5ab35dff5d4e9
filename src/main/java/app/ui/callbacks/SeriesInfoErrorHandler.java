/*
 * Serves the series info screen in two roles. A season picked in SeasonFragment becomes the season
 * shown, and a Volley error shows the no-episode toast from the activity's word list.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.ui.browse2.SeasonFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.Season;

public final class SeriesInfoErrorHandler implements SeasonFragment.SeasonActionListener, Response.ErrorListener {
    public final MobileSeriesInfoActivity activity;

    public SeriesInfoErrorHandler(MobileSeriesInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * A season was picked in the season panel: it becomes the season shown, its episodes fill the
     * list from the first one.
     */
    @Override
    public void onSeasonSelected(Season season, int position) {
        MobileSeriesInfoActivity activity = this.activity;
        // seasonPos is updated so that the response parsers, which read seasonPos, show this
        // season when they refresh the list.
        activity.seasonPos = position;
        activity.txtSeason.setText(season.getName());
        activity.episodes = season.getEpisodeModels();
        // The position goes along with the episodes, just as the parsers pass seasonPos to
        // setEpisodes.
        activity.episodeAdapter.setEpisodes(activity.episodes, position);
        activity.recyclerEpisodes.scrollToPosition(0);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MobileSeriesInfoActivity activity = this.activity;
        Toast.makeText(activity, activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
    }
}
