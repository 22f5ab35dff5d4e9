package data;

import com.weldevel.vplayer.parent.parentmodel.CastResponse;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;
import com.weldevel.vplayer.xc.model.InfoSerie;
import com.weldevel.vplayer.xc.model.MovieInfoResponse;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import java.util.List;

import response.UserInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The Xtream Codes player_api.php actions the app calls, and the credits request. */
public interface ApiService {

    /** Login: user_info.auth is 1 for valid credentials. */
    @GET("player_api.php")
    Call<UserInfoResponse> getUserInfo(@Query("username") String username, @Query("password") String password);

    /**
     * The action is fixed in the path, and Retrofit appends username and password as further query
     * parameters. The credentials therefore travel in the URL of every request.
     */
    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> getLiveCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> getMovieCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> getSeriesCategories(@Query("username") String username, @Query("password") String password);

    /**
     * Channels parse straight into EPGChannel. A reply that is not a JSON array fails the call and
     * reaches onFailure.
     */
    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> getLiveStreams(@Query("username") String username, @Query("password") String password);

    /**
     * get_vod_streams and get_series parse into the Realm classes. Their app-only fields
     * (favourite, recent, positions) come out false or 0.
     */
    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> getMovies(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> getSeries(@Query("username") String username, @Query("password") String password);

    /**
     * The reply is one object per title, not a list. The id is sent as the string it is given.
     */
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> getVodInfo(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vodId);

    @GET("player_api.php?action=get_series_info")
    Call<InfoSerie> getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("series_id") String seriesId);

    /** The channel's whole EPG (get_simple_data_table): titles in Base64, has_archive per programme. */
    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> getCatchUpEpg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String streamId);

    /** A channel's programmes from the one on now (get_short_epg): the live screens' now / next (livetv). */
    @GET("player_api.php?action=get_short_epg")
    Call<CatchUpEpgResponse> getShortEpg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String streamId);

    /** "<tmdb id>/credits?api_key=…" relative to the credits service's base URL. */
    @GET
    Call<CastResponse> getCredits(@Url String path);
}
