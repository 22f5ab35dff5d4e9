/*
 * Parses raw series-info JSON in which "seasons" is an array of season details and "episodes" is
 * an array of per-season episode arrays. It fills activity.seasons from that data and shows the
 * season at seasonPos. It also acts as a Volley error listener that shows the no-episode toast. As
 * an action callback, it switches the favourite button to its remove state and saves the favourite
 * series.
 */
package app.ui.callbacks;

import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.EpisodeInfoModel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.Season;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.actions.ActionCallback;
import app.data.ChannelRepository;

public final class SeriesInfoFetcher implements Response.Listener<String>, Response.ErrorListener, ActionCallback {
    public final MobileSeriesInfoActivity activity;

    public SeriesInfoFetcher(MobileSeriesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        // i is the 1-based season number for each entry of the episodes array. It is incremented
        // before use, so array index i - 1 is paired with season "i".
        int i = 0;
        MobileSeriesInfoActivity activity = this.activity;
        try {
            Gson gson = new Gson();
            JSONObject object = new JSONObject(response);
            // The info block is optional; without it, no backdrop is loaded.
            if (object.has("info")) {
                activity.loadBackdrop(object.getJSONObject("info").toString());
            }
            // A missing "seasons" array throws before seasons is reset. A missing "episodes" array
            // throws after the reset and leaves an empty list. Both end in the outer toast.
            JSONArray seasonArray = object.getJSONArray("seasons");
            this.activity.seasons = new ArrayList<>();
            // SeasonListType supplies the List<Season> type, so Gson builds Season objects; these
            // are then copied into an ArrayList.
            ArrayList<Season> seasonDetails = new ArrayList<>((Collection) gson.fromJson(seasonArray.toString(), new SeasonListType().getType()));
            JSONArray episodesArray = object.getJSONArray("episodes");
            while (i < episodesArray.length()) {
                // Each pass gives findSeason its own copy of the season details.
                ArrayList<Season> seasonClone = new ArrayList<>(seasonDetails);
                i++;
                // The season is found by the text of its number. For example, the third entry of
                // the episodes array, at index 2, is looked up as "3".
                Season season = this.activity.findSeason(seasonClone, String.valueOf(i));
                try {
                    JSONArray episodeArray = episodesArray.getJSONArray(i - 1);
                    ArrayList<EpisodeModel> list = new ArrayList<>();
                    for (int j = 0; j < episodeArray.length(); j++) {
                        // A bad episode is logged and skipped, and the rest of the season still
                        // loads.
                        try {
                            JSONObject episodeObject = episodeArray.getJSONObject(j);
                            EpisodeModel episodeModel = gson.fromJson(episodeObject.toString(), EpisodeModel.class);
                            if (episodeObject.has("info")) {
                                // Only the image and plot are copied into a new info object. If
                                // the info block is bad, it is logged and the episode is still
                                // added.
                                try {
                                    EpisodeInfoModel info = gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class);
                                    EpisodeInfoModel episodeInfoModel = new EpisodeInfoModel();
                                    episodeInfoModel.setMovie_image(info.getMovie_image());
                                    episodeInfoModel.setPlot(info.getPlot());
                                    episodeModel.setInfo(episodeInfoModel);
                                } catch (JSONException | JsonParseException e) {
                                    Log.e("info error", "info _error");
                                }
                            }
                            list.add(episodeModel);
                        } catch (JSONException | JsonParseException e) {
                            Log.e("episode error", "episode error");
                        }
                    }
                    season.setEpisodeModels(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // seasons ends with one entry per element of the episodes array, in array order.
                this.activity.seasons.add(season);
            }
            // seasonPos must fall inside the new list; otherwise get throws into the outer catch,
            // which shows the toast.
            if (this.activity.seasons.size() > 0) {
                this.activity.episodes = this.activity.seasons.get(this.activity.seasonPos).getEpisodeModels();
                activity.episodeAdapter.setEpisodes(activity.episodes, activity.seasonPos);
                activity.recyclerEpisodes.scrollToPosition(0);
            }
        } catch (Exception e) {
            Toast.makeText(this.activity, this.activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
        // This is the opposite of SeriesEpisodesParser mode 0. It sets the remove-favourites label
        // and the tint #FFE91E63, then saves the repository's favourite series.
        MobileSeriesInfoActivity activity = this.activity;
        activity.txtFav.setText(activity.words.getRemove_favorites());
        this.activity.imageFav.setColorFilter(Color.parseColor("#FFE91E63"));
        activity.settings.setFavoriteSeries(ChannelRepository.getInstance().getFavoriteSeries());
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(this.activity, this.activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
    }
}
