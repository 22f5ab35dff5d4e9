/*
 * Handles a series details response, and the end of a favorite or history action, for
 * XCSeriesInfoActivity. onResponse parses the JSON into seasons of episodes, stores them on the
 * activity, then restores the season and episode the series last remembered. onErrorResponse and
 * any parse failure show the no-episode toast. onComplete saves either the favorite series or the
 * series history from ChannelRepository into settings, depending on mode.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.weldevel.vplayer.xc.activities.XCSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.EpisodeInfoModel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.Season;
import app.actions.ActionCallback;
import app.data.ChannelRepository;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SeriesInfoResponder implements ActionCallback, Response.Listener<String>, Response.ErrorListener {

    /**
     * 0 saves favorites on completion; any other value saves the series history.
     */
    private final int mode;
    private final XCSeriesInfoActivity activity;

    public SeriesInfoResponder(XCSeriesInfoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        switch (mode) {
            case 0:
                activity.settings.setFavoriteSeries(ChannelRepository.getInstance().getFavoriteSeries());
                break;
            default:
                activity.settings.saveResumeSeries(ChannelRepository.getInstance().getSeriesHistory());
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response) {
        try {
            Gson gson = new Gson();
            JSONObject root = new JSONObject(response);
            // Each key of the episodes object becomes one season, with the key used as the season
            // number text.
            JSONObject episodes = root.getJSONObject("episodes");
            activity.seasons = new ArrayList<>();
            // A failure inside this block shows the toast but keeps the seasons built so far, and
            // those are still displayed below.
            try {
                Iterator<String> seasonNumbers = episodes.keys();
                // Seasons are numbered from 1 in the order the keys are iterated, so keys "1" and
                // "3" give indices 1 and 2, named "Season 1" and "Season 3".
                int i = 1;
                while (seasonNumbers.hasNext()) {
                    String key = seasonNumbers.next();
                    Season season = new Season("Season " + key, i++, "");
                    JSONArray seasonEpisodes = episodes.getJSONArray(key);
                    ArrayList<EpisodeModel> episodeModels = new ArrayList<>();
                    for (int j = 0; j < seasonEpisodes.length(); j++) {
                        try {
                            // An episode that fails to parse is logged and left out, and the rest
                            // of the season still loads.
                            JSONObject episodeObj = seasonEpisodes.getJSONObject(j);
                            EpisodeModel episodeModel = gson.fromJson(episodeObj.toString(), EpisodeModel.class);
                            // Only the image and plot of the info object are kept, copied into a
                            // fresh EpisodeInfoModel. If info fails to parse, setInfo is skipped
                            // and the episode is still added.
                            if (episodeObj.has("info")) {
                                try {
                                    EpisodeInfoModel data = gson.fromJson(episodeObj.getJSONObject("info").toString(), EpisodeInfoModel.class);
                                    EpisodeInfoModel info = new EpisodeInfoModel();
                                    info.setMovie_image(data.getMovie_image());
                                    info.setPlot(data.getPlot());
                                    episodeModel.setInfo(info);
                                } catch (JSONException | JsonParseException e) {
                                    Log.e("info error", "info _error");
                                }
                            }
                            episodeModels.add(episodeModel);
                        } catch (JSONException | JsonParseException e) {
                            Log.e("episode error", "episode error");
                        }
                    }
                    season.setEpisodeModels(episodeModels);
                    activity.seasons.add(season);
                }
            } catch (Exception e) {
                Toast.makeText(activity, activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
            }

            // With no seasons, the grids are left untouched.
            if (activity.seasons.size() > 0) {
                activity.seasonAdapter.setItems(activity.seasons);
                activity.selectedSeasonIndex = activity.series.getSeason_pos();
                // Saved positions past the end fall back to 0. With 3 seasons, a saved season_pos
                // of 5 selects season index 0.
                if (activity.selectedSeasonIndex > activity.seasons.size() - 1)
                    activity.selectedSeasonIndex = 0;
                // episodes must be set before the episode index is clamped, because the clamp uses
                // its size.
                activity.episodes = activity.seasons.get(activity.selectedSeasonIndex).getEpisodeModels();
                activity.episodeAdapter.setEpisodes(activity.episodes, activity.seasons.get(activity.selectedSeasonIndex).getName());
                activity.selectedEpisodeIndex = activity.series.getEpisode_pos();
                if (activity.selectedEpisodeIndex > activity.episodes.size() - 1)
                    activity.selectedEpisodeIndex = 0;
                activity.episodesGrid.scrollToPosition(activity.selectedEpisodeIndex);
                activity.seasonAdapter.setSelectedPosition(activity.selectedSeasonIndex);
                activity.seasonsGrid.setSelectedPosition(activity.selectedSeasonIndex);
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
        }
    }
}
