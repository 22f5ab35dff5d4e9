/*
 * Parses a series-info response whose "episodes" object maps season keys to episode arrays. It
 * builds the activity's season list from that object and then shows the episodes of the selected
 * season. It also acts as an action callback that either resets the favourite button or saves
 * series history, chosen by mode. SeriesInfoCallback creates it with mode 2 after Retrofit returns
 * no seasons.
 */
package app.ui.callbacks;

import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.EpisodeInfoModel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.Season;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.actions.ActionCallback;
import app.data.ChannelRepository;

public final class SeriesEpisodesParser implements Response.Listener<String>, ActionCallback {

    public final MobileSeriesInfoActivity activity;
    public final int mode;

    public SeriesEpisodesParser(MobileSeriesInfoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        // i counts seasons as the keys are read, so the first key becomes season number 1 and the
        // second becomes 2, whatever the key text is.
        int i = 0;
        MobileSeriesInfoActivity activity = this.activity;
        try {
            Gson gson = new Gson();
            // Invalid JSON or a missing "episodes" object throws here, before seasons is reset,
            // and ends in the outer toast.
            JSONObject episodesObject = new JSONObject(response).getJSONObject("episodes");
            this.activity.seasons = new ArrayList<>();
            try {
                Iterator<String> keys = episodesObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    i++;
                    // Keys are taken in the order keys() returns them. For example, if key "3"
                    // comes first, the season is named "Season 3" and gets number 1.
                    Season season = new Season("Season " + next, i, "");
                    JSONArray episodeArray = episodesObject.getJSONArray(next);
                    ArrayList<EpisodeModel> episodes = new ArrayList<>();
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
                                    EpisodeInfoModel episodeInfo = gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class);
                                    EpisodeInfoModel info = new EpisodeInfoModel();
                                    info.setMovie_image(episodeInfo.getMovie_image());
                                    info.setPlot(episodeInfo.getPlot());
                                    episodeModel.setInfo(info);
                                } catch (JSONException | JsonParseException e) {
                                    Log.e("info error", "info _error");
                                }
                            }
                            episodes.add(episodeModel);
                        } catch (JSONException | JsonParseException e) {
                            Log.e("episode error", "episode error");
                        }
                    }
                    season.setEpisodeModels(episodes);
                    this.activity.seasons.add(season);
                }
            } catch (Exception e) {
                Toast.makeText(this.activity, this.activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
            }
            // seasonPos is the activity's current index and must fall inside the new list.
            // Otherwise get throws and the outer catch shows the no-episode toast.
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
    public final void onComplete() {
        // Mode 0 sets the favourite button back to its add state: the add-to-favourite label, a
        // white icon tint, and the saved favourite series. Other modes, including the parsing mode
        // 2, save the series history for resuming.
        switch (mode) {
            case 0: {
                MobileSeriesInfoActivity activity = this.activity;
                activity.txtFav.setText(activity.words.getAdd_to_favorite());
                this.activity.imageFav.setColorFilter(Color.parseColor("#ffffff"));
                activity.settings.setFavoriteSeries(ChannelRepository.getInstance().getFavoriteSeries());
                break;
            }
            default: {
                this.activity.settings.saveResumeSeries(ChannelRepository.getInstance().getSeriesHistory());
                break;
            }
        }
    }
}
