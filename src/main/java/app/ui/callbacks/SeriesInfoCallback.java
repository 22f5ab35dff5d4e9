/*
 * Handles the Retrofit result of a series-info request and turns it into the activity's seasons
 * and episodes. On success it loads the backdrop from the info block and builds one Season per
 * entry from getSeasonsWithEpisodes, each holding that season's episodes. It then shows the season
 * at seasonPos. If that list is empty, or the Retrofit call fails, it repeats the request as a raw
 * GET through Volley: SeriesEpisodesParser handles the text after an empty list, and
 * SeriesInfoFetcher handles it after a failure. A null body only shows the no-episode toast.
 */
package app.ui.callbacks;

import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Request;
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

import app.data.ApiRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SeriesInfoCallback implements Callback<InfoSerie> {
    public final MobileSeriesInfoActivity activity;

    public SeriesInfoCallback(MobileSeriesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<InfoSerie> call, Throwable t) {
        MobileSeriesInfoActivity activity = this.activity;
        // If the request fails, the same data is fetched again through Volley. Errors from that
        // request go to SeriesInfoErrorHandler, which shows the no-episode toast.
        RequestQueue requestQueue = ApiRequest.queue(activity);
        // The credentials are URL-encoded into the query string, so special
        // characters in them pass through as they are.
        requestQueue.add(new StringRequest(Request.Method.GET, activity.settings.getServerUrl() + "/player_api.php?action=get_series_info&username=" + Uri.encode(activity.settings.getUsername()) + "&password=" + Uri.encode(activity.settings.getPassword()) + "&series_id=" + activity.seriesId, new SeriesInfoFetcher(activity), new SeriesInfoErrorHandler(activity)));
    }

    @Override
    public final void onResponse(Call<InfoSerie> call, Response<InfoSerie> response) {
        if (response.body() != null) {
            Gson gson = new Gson();
            // The info part is turned back into JSON text because loadBackdrop takes a string.
            String infoJson = gson.toJson(response.body().getInfo());
            activity.loadBackdrop(infoJson);
            InfoSerie body = response.body();
            // seasons is replaced before the list is read. With a null list, the activity is left
            // with an empty season list and the episode view is not refreshed.
            activity.seasons = new ArrayList<>();
            List<Season> list = body.getEpisodes().getSeasonsWithEpisodes(body.getSeasons());
            if (list != null) {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Season season = list.get(i);
                        int seasonNumber = list.get(i).getSeason_number();
                        ArrayList<EpisodeModel> episodeModels = new ArrayList<>();
                        // Episodes are grouped by seasonNumber, not by their place in the list.
                        List<EpisodeModel> episodes = body.getEpisodes().getEpisodesBySeason(seasonNumber);
                        for (int j = 0; j < episodes.size(); j++) {
                            EpisodeModel episode = episodes.get(j);
                            // Each episode is copied into a new model with its title, id and
                            // container extension. Its info object holds only the image and plot,
                            // and it is set even when the source has no info.
                            EpisodeModel episodeModel = new EpisodeModel();
                            episodeModel.setTitle(episode.getTitle());
                            episodeModel.setId(episode.getId());
                            episodeModel.setContainer_extension(episode.getContainer_extension());
                            EpisodeInfoModel episodeInfoModel = new EpisodeInfoModel();
                            Gson episodeGson = new GsonBuilder().create();
                            if (episode.getInfo() != null) {
                                try {
                                    // The info is converted to EpisodeInfoModel by a round trip
                                    // through Gson. Any failure leaves the empty info object in
                                    // place.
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
                        activity.seasons.add(season);
                    }
                    // Precondition: seasonPos must be below the number of rebuilt seasons. No
                    // catch surrounds this lookup.
                    activity.episodes = activity.seasons.get(activity.seasonPos).getEpisodeModels();
                    activity.episodeAdapter.setEpisodes(activity.episodes, activity.seasonPos);
                    activity.recyclerEpisodes.scrollToPosition(0);
                } else {
                    RequestQueue requestQueue = ApiRequest.queue(activity);
                    // With an empty list, the same URL is requested again. The text goes to
                    // SeriesEpisodesParser in mode 2, and Volley errors go to SeriesInfoFetcher,
                    // which shows the no-episode toast.
                    requestQueue.add(new StringRequest(Request.Method.GET, activity.settings.getServerUrl() + "/player_api.php?action=get_series_info&username=" + Uri.encode(activity.settings.getUsername()) + "&password=" + Uri.encode(activity.settings.getPassword()) + "&series_id=" + activity.seriesId, new SeriesEpisodesParser(activity, 2), new SeriesInfoFetcher(activity)));
                }
            }
        } else {
            Toast.makeText(activity, activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
        }
    }
}
