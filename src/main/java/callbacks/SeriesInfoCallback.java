package callbacks;

import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.weldevel.vplayer.xc.activities.XCSeriesInfoActivity;
import com.weldevel.vplayer.xc.model.EpisodeInfoModel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.InfoSerie;
import com.weldevel.vplayer.xc.model.Season;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.SeriesInfoResponder;
import app.data.ApiRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Retrofit result of get_series_info for the TV series screen: the backdrop, then the seasons
 * and their episodes. A failed call, or a reply whose episodes give no season, is retried as a raw
 * request parsed by SeriesInfoResponder.
 */
public final class SeriesInfoCallback implements Callback<InfoSerie> {
    public final XCSeriesInfoActivity activity;

    public SeriesInfoCallback(XCSeriesInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * A non-2xx reply also arrives here with a null body; it shows the toast and is not retried.
     */
    @Override
    public void onResponse(Call<InfoSerie> call, Response<InfoSerie> response) {
        InfoSerie body = response.body();
        if (body == null) {
            Toast.makeText(activity, activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Loaded before the seasons are checked, so the backdrop shows even when the raw retry
        // follows.
        activity.loadBackdrop(new Gson().toJson(body.getInfo()));
        // A reply without episodes, or whose episodes match no season, is treated like a failure.
        List<Season> list = body.getEpisodes() == null ? null : body.getEpisodes().getSeasonsWithEpisodes(body.getSeasons());
        if (list == null || list.isEmpty()) {
            requestRaw();
            return;
        }
        activity.seasons = new ArrayList<>();
        for (Season season : list) {
            ArrayList<EpisodeModel> episodeModels = new ArrayList<>();
            List<EpisodeModel> episodes = body.getEpisodes().getEpisodesBySeason(season.getSeason_number());
            for (EpisodeModel episode : episodes) {
                // Only the image and the plot of "info" are kept, as the raw parser does.
                if (episode.getInfo() != null) {
                    // A fresh object replaces "info", so later code sees only these two fields.
                    EpisodeInfoModel info = new EpisodeInfoModel();
                    info.setMovie_image(episode.getInfo().getMovie_image());
                    info.setPlot(episode.getInfo().getPlot());
                    episode.setInfo(info);
                }
                episodeModels.add(episode);
            }
            season.setEpisodeModels(episodeModels);
            activity.seasons.add(season);
        }
        // The saved resume point picks the season and the episode shown; a point past the end
        // falls back to the first.
        activity.selectedSeasonIndex = activity.series.getSeason_pos();
        // Example: with 3 seasons a saved season_pos of 5 gives index 0.
        if (activity.selectedSeasonIndex > activity.seasons.size() - 1) {
            activity.selectedSeasonIndex = 0;
        }
        Season season = activity.seasons.get(activity.selectedSeasonIndex);
        activity.currentSeasonName = season.getName();
        activity.seasonAdapter.setItems(activity.seasons);
        activity.episodes = season.getEpisodeModels();
        activity.episodeAdapter.setEpisodes(activity.episodes, season.getName());
        // The saved episode position counts within the chosen season; with 4 episodes an
        // episode_pos of 4 gives 0.
        activity.selectedEpisodeIndex = activity.series.getEpisode_pos();
        if (activity.selectedEpisodeIndex > activity.episodes.size() - 1) {
            activity.selectedEpisodeIndex = 0;
        }
        // The grid opens at the resumed episode rather than the top.
        activity.episodesGrid.scrollToPosition(activity.selectedEpisodeIndex);
        activity.seasonAdapter.setSelectedPosition(activity.selectedSeasonIndex);
        activity.seasonsGrid.setSelectedPosition(activity.selectedSeasonIndex);
    }

    @Override
    public void onFailure(Call<InfoSerie> call, Throwable t) {
        // Transport and parse errors fall back to the raw request; that request reports to
        // SeriesInfoResponder, never here, so each call retries at most once.
        requestRaw();
    }

    /** The same get_series_info as a plain string request (GET), parsed by SeriesInfoResponder. */
    private void requestRaw() {
        // The responder is both the success and the error listener of the request.
        SeriesInfoResponder responder = new SeriesInfoResponder(activity, 1);
        // Username and password are URL-encoded so characters such as & or = cannot split the
        // query; the server URL and series id go in as they are.
        ApiRequest.queue(activity).add(new StringRequest(Request.Method.GET, activity.settings.getServerUrl()
                + "/player_api.php?action=get_series_info&username=" + Uri.encode(activity.settings.getUsername())
                + "&password=" + Uri.encode(activity.settings.getPassword()) + "&series_id=" + activity.seriesId,
                responder, responder));
    }
}
