package app.ui.callbacks;

import android.net.Uri;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldevel.vplayer.xc.mobile.activities.MobileSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.EpisodeInfoModel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.InfoSerie;
import com.weldevel.vplayer.xc.model.Season;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.data.ApiRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Retrofit result for series info. A failure or an empty season list falls back to a raw
 * Volley request for the same series.
 */
public final class SeriesInfoCallback implements Callback<InfoSerie> {
    public final MobileSeriesInfoActivity activity;

    public SeriesInfoCallback(MobileSeriesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<InfoSerie> call, Throwable t) {
        MobileSeriesInfoActivity activity = this.activity;
        int i = MobileSeriesInfoActivity.defaultIndex;
        RequestQueue requestQueue = ApiRequest.queue(activity);
        // Method 0 is GET. The credentials are URL-encoded into the query string, so special
        // characters in them pass through as they are.
        requestQueue.add(new StringRequest(0, activity.connectionHelper.getServerUrl() + "/player_api.php?action=get_series_info&username=" + Uri.encode(activity.connectionHelper.getUsername()) + "&password=" + Uri.encode(activity.connectionHelper.getPassword()) + "&series_id=" + activity.seriesId, new SeriesInfoFetcher(activity), new SeriesInfoErrorHandler(activity)));
    }

    @Override
    public final void onResponse(Call<InfoSerie> call, Response<InfoSerie> response) {
        // A null body, such as from an HTTP error, shows the no-episode toast and does not start
        // the fallback.
        if (response.body() != null) {
            Gson gson = new Gson();
            MobileSeriesInfoActivity activity2 = this.activity;
            String infoJson = gson.toJson(response.body().getInfo());
            int i = MobileSeriesInfoActivity.defaultIndex;
            activity2.loadBackdrop(infoJson);
            MobileSeriesInfoActivity activity3 = this.activity;
            InfoSerie body = response.body();
            Objects.requireNonNull(activity3);
            activity3.seasons = new ArrayList<>();
            // A null list leaves seasons empty and triggers neither the display nor the fallback.
            List<Season> list = body.getEpisodes().getSeasonsWithEpisodes(body.getSeasons());
            if (list != null) {
                if (list.size() > 0) {
                    for (int i2 = 0; i2 < list.size(); i2++) {
                        Season season = list.get(i2);
                        int season_number = list.get(i2).getSeason_number();
                        ArrayList<EpisodeModel> episodeModels = new ArrayList<>();
                        // Episodes are grouped by season_number, not by their place in the list.
                        List<EpisodeModel> episodes = body.getEpisodes().getEpisodesBySeason(season_number);
                        for (int i3 = 0; i3 < episodes.size(); i3++) {
                            EpisodeModel episode = episodes.get(i3);
                            EpisodeModel episodeModel = new EpisodeModel();
                            episodeModel.setTitle(episode.getTitle());
                            episodeModel.setId(episode.getId());
                            episodeModel.setContainer_extension(episode.getContainer_extension());
                            EpisodeInfoModel episodeInfoModel = new EpisodeInfoModel();
                            Gson episodeGson = new GsonBuilder().create();
                            // The info is round-tripped through JSON to convert it to Info. A
                            // failure leaves the image and plot unset, but the episode is still
                            // added.
                            if (episode.getInfo() != null) {
                                try {
                                    EpisodeInfoModel info = episodeGson.fromJson(episodeGson.toJson(episode.getInfo()), EpisodeInfoModel.class);
                                    episodeInfoModel.setMovie_image(info.getMovie_image());
                                    episodeInfoModel.setPlot(info.getPlot());
                                } catch (Exception ignored) {
                                }
                            }
                            episodeModel.setInfo(episodeInfoModel);
                            episodeModels.add(episodeModel);
                        }
                        season.setEpisodeModels(episodeModels);
                        activity3.seasons.add(season);
                    }
                    // seasonPos must be within the seasons just built, or this throws out of the
                    // callback.
                    activity3.episodes = activity3.seasons.get(activity3.seasonPos).getEpisodeModels();
                    String name = activity3.seasons.get(activity3.seasonPos).getName();
                    activity3.episodeAdapter.setEpisodes(activity3.episodes, activity3.seasonPos);
                    activity3.recyclerEpisodes.scrollToPosition(0);
                } else {
                    RequestQueue requestQueue = ApiRequest.queue(activity3);
                    // The object-keyed parser handles the success case, with mode 2 so that
                    // onComplete takes the history branch. SeriesInfoFetcher serves as the error
                    // listener.
                    requestQueue.add(new StringRequest(0, activity3.connectionHelper.getServerUrl() + "/player_api.php?action=get_series_info&username=" + Uri.encode(activity3.connectionHelper.getUsername()) + "&password=" + Uri.encode(activity3.connectionHelper.getPassword()) + "&series_id=" + activity3.seriesId, new SeriesEpisodesParser(activity3, 2), new SeriesInfoFetcher(activity3)));
                }
            }
        } else {
            MobileSeriesInfoActivity activity4 = this.activity;
            Toast.makeText(activity4, activity4.words.getNo_episode(), Toast.LENGTH_SHORT).show();
        }
    }
}
