package app.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.data.ApiRequest;
import app.data.ChannelRepository;
import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;

import base.BaseActivity;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.ResumeModel;
import com.weldevel.vplayer.xc.model.ResumeSeriesModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import data.ApiClient;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import loader.M3uLoader;
import loader.PortalLoader;
import loader.PlaylistRows;

import response.UserInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import settings.AppSettings;
import settings.AppSettings2;

import tasks.BackgroundTask;
import tasks.SimpleTask;

/**
 * Base of the screens that open a playlist (MainActivity, XCHomeActivity's reload, the playlist
 * choosers): loads it into the local database and reports the outcome through
 * {@link #onPlaylistChecked(boolean)}.
 * <ul>
 * <li>Xtream Codes: login (player_api.php, user_info.auth), then the live / movie / series
 * categories and streams; the favourites and resume positions kept in the settings are replayed
 * on the new rows.</li>
 * <li>M3U: the playlist is downloaded and parsed off the main thread, split into live / movie /
 * series entries (app.dispatch.ActionDispatcher.onLoaded), and stored the same way.</li>
 * </ul>
 */
public class CatalogController extends BaseActivity implements ApiRequest.Callback {

    /** True once a playlist was loaded in this run. */
    public static boolean loaded;
    /** True while a playlist is being loaded. */
    public static boolean loggingIn;

    public boolean isExiting;
    /** Set in onDestroy: the loader's callbacks then leave the screen alone. */
    public boolean destroyed;
    /** Retries of the current request (categories, streams): at most two. */
    public int retryCount;
    /** The texts of the load in progress (passed by the subclass). */
    public WordModels words = new WordModels();
    public AppSettings2 preferenceHelper;
    public Realm realm;
    public PurpleApp app;
    /** The M3U loader's background step in progress. */
    public BackgroundTask loadTask;

    /** The Xtream Codes account being loaded. */
    public String server;
    public String username;
    public String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = new AppSettings2(this);
        realm = Realm.getDefaultInstance();
        app = PurpleApp.instance;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Only a task that is still running is cancelled; the loader callbacks that still arrive
        // check destroyed instead.
        if (loadTask != null && !loadTask.finished) {
            loadTask.cancel();
        }
        super.onDestroy();
    }

    public static void setLoggingIn(boolean value) {
        loggingIn = value;
    }

    /**
     * The outcome of a load. Each screen overrides the one hook it knows: MainActivity and
     * XCChangePlaylistActivity onPlaylistChecked, XCHomeActivity onPlaylistReloaded,
     * MobileChangePlaylistActivity onCheckResult; all three are called.
     */
    public void onPlaylistChecked(boolean ok) {
    }

    public void onPlaylistReloaded(boolean ok) {
    }

    public void onCheckResult(boolean ok) {
    }

    public void onLoginResult(boolean ok) {
        // loaded is only ever set here, never cleared, so it stays true after a later failed load
        // in the same run.
        if (ok) {
            loaded = true;
        }
        setProgressVisible(false);
        onPlaylistChecked(ok);
        onPlaylistReloaded(ok);
        onCheckResult(ok);
    }

    /** The maker's server's reply to a request the screen sent (XCHomeActivity's parental sync): onJsonResult. */
    @Override
    public void onResponse(JSONObject response, int requestCode) {
        onJsonResult(response, requestCode);
    }

    public void onJsonResult(JSONObject response, int requestCode) {
    }

    /** Shows or hides the screen's loading view (image_gif or progress_bar). */
    public void setProgressVisible(boolean visible) {
        // image_gif wins when a layout has both views; with neither, nothing is shown or hidden.
        View progress = findViewById(R.id.image_gif);
        if (progress == null) {
            progress = findViewById(R.id.progress_bar);
        }
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // ---------------------------------------------------------------- Xtream Codes

    /** A playlist URL that carries the account: {@code <server>/get.php?username=U&password=P&…}. */
    public void loadXcFromUrl(String url, WordModels words) {
        Uri uri = Uri.parse(url.trim());
        // A key missing from the query gives null, which is passed to loadXc as it is.
        loadXc(serverOf(url.trim()), uri.getQueryParameter("username"), uri.getQueryParameter("password"), words);
    }

    /**
     * An Xtream Codes address (get.php, player_api.php or xmltv.php) without a lower-case
     * "username": the account is read from its query whatever the case of the keys, else the
     * stored one is used.
     */
    public void loadXcFromHost(String url, WordModels words) {
        Uri uri = Uri.parse(url.trim());
        // The stored account is the fallback. Any query key matching in any case overrides it, and
        // when a key repeats in different cases, the later one in iteration order wins.
        String user = preferenceHelper.getUsername();
        String pass = preferenceHelper.getPassword();
        for (String key : uri.getQueryParameterNames()) {
            if (key.equalsIgnoreCase("username")) {
                user = uri.getQueryParameter(key);
            } else if (key.equalsIgnoreCase("password")) {
                pass = uri.getQueryParameter(key);
            }
        }
        loadXc(serverOf(url.trim()), user, pass, words);
    }

    /** The address before the last path segment (get.php …), without a trailing "/". */
    static String serverOf(String url) {
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        int slash = path.lastIndexOf('/');
        if (slash > path.indexOf("//") + 1) {
            path = path.substring(0, slash);
        }
        return path;
    }

    public void loadXc(String server, String username, String password, WordModels words) {
        this.words = words;
        this.server = server;
        this.username = username;
        this.password = password;
        // Each new account starts with no retries counted.
        this.retryCount = 0;
        setLoggingIn(true);
        setProgressVisible(true);
        // The credentials are saved before the reply arrives, so a rejected or failed login still
        // leaves them stored.
        preferenceHelper.setCredentials(server, username, password);
        ApiClient.getService(server).getUserInfo(username, password).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                UserInfoResponse body = response.body();
                // Only auth == 1 is a good login. A null body (a non-2xx reply or a parse failure)
                // or a missing user_info counts as a failure.
                if (body != null && body.getUser_info() != null && body.getUser_info().getAuth() == 1) {
                    preferenceHelper.saveLoginModel(body.getUser_info());
                    new LoginResultCallback(CatalogController.this, 1).onAction();
                } else {
                    new LoginResultCallback(CatalogController.this, 0).onAction();
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                new LoginResultCallback(CatalogController.this, 0).onAction();
            }
        });
    }

    /** After a good login: the categories first (CategoryCallback, then onCategoriesDone). */
    public void continueLoading() {
        // The network replies can land after onDestroy, so each step checks destroyed before going
        // on.
        if (destroyed) {
            return;
        }
        loadCategories(this);
    }

    /** The account info was asked for (UserInfoCallback): the categories next, whatever the answer. */
    public void onUserInfoDone(String username) {
        continueLoading();
    }

    /** The live categories; CategoryCallback retries twice, then goes on without them. */
    public static void loadCategories(CatalogController owner) {
        ApiClient.getService(owner.server).getLiveCategories(owner.username, owner.password).enqueue(new CategoryCallback(owner));
    }

    public void onCategoriesDone() {
        ApiClient.getService(server).getMovieCategories(username, password).enqueue(new Callback<List<CategoryModel>>() {
            @Override
            public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                // A null body still yields the three fixed categories. The series step follows
                // either way, so the categories never stop the load.
                preferenceHelper.saveMovieCategories(withFixedCategories(response.body(), true));
                loadSeriesCategories();
            }

            @Override
            public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                preferenceHelper.saveMovieCategories(withFixedCategories(null, true));
                loadSeriesCategories();
            }
        });
    }

    void loadSeriesCategories() {
        if (destroyed) {
            return;
        }
        ApiClient.getService(server).getSeriesCategories(username, password).enqueue(new Callback<List<CategoryModel>>() {
            @Override
            public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                preferenceHelper.saveSeriesCategories(withFixedCategories(response.body(), false));
                restartLoading();
            }

            @Override
            public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                preferenceHelper.saveSeriesCategories(withFixedCategories(null, false));
                restartLoading();
            }
        });
    }

    /**
     * The recent / all / favourite categories ahead of the server's, as CategoryCallback does for
     * the live ones; adult movie categories join CategoryLoader.adultCategoryIds.
     */
    List<CategoryModel> withFixedCategories(List<CategoryModel> list, boolean adult) {
        // When the server sent a list, that same list is changed in place. For example, [A, B]
        // becomes [resume_id, all_id, fav_id, A, B].
        List<CategoryModel> categories = list == null ? new ArrayList<CategoryModel>() : list;
        categories.add(0, new CategoryModel("resume_id", words.getRecently_viewed()));
        categories.add(1, new CategoryModel("all_id", words.getAll()));
        categories.add(2, new CategoryModel("fav_id", words.getFavorite()));
        // Series categories skip markAdult, so they never join adultCategoryIds here.
        if (adult) {
            markAdult(categories);
        }
        return categories;
    }

    /** Adult categories (by name, as CategoryCallback tells them) ask for the PIN: CategoryLoader.adultCategoryIds. */
    static void markAdult(List<CategoryModel> categories) {
        for (CategoryModel category : categories) {
            // The name is lower-cased in the default locale. A null name becomes empty and never
            // matches. Ids are appended with no check for ones already listed.
            String name = category.getName() == null ? "" : category.getName().toLowerCase();
            if (name.contains("adult") || name.contains("xxx") || name.contains("porn")) {
                CategoryLoader.adultCategoryIds.add(category.getId());
            }
        }
    }

    /**
     * Loads the streams from the live ones on (also the retry of a failed stream request,
     * RestartLoadingCallback).
     */
    public void restartLoading() {
        if (destroyed) {
            return;
        }
        ApiClient.getService(server).getLiveStreams(username, password).enqueue(new Callback<List<EPGChannel>>() {
            @Override
            public void onResponse(Call<List<EPGChannel>> call, Response<List<EPGChannel>> response) {
                // A null body takes the same retry path as a network error.
                if (response.body() == null) {
                    onStreamsFailed();
                    return;
                }
                retryCount = 0;
                // The favourites are read from the rows about to be replaced, then marked again.
                List<String> favourites = ChannelRepository.getInstance().getFavoriteChannels();
                realm.executeTransaction(new CallbackDispatcher(response, 4));
                // The marks must follow the replace; marks set before it would go with the old
                // rows.
                for (String name : favourites) {
                    realm.executeTransaction(new CallbackDispatcher(name, 0));
                }
                loadMovies();
            }

            @Override
            public void onFailure(Call<List<EPGChannel>> call, Throwable t) {
                onStreamsFailed();
            }
        });
    }

    void loadMovies() {
        if (destroyed) {
            return;
        }
        ApiClient.getService(server).getMovies(username, password).enqueue(new Callback<List<MovieModel>>() {
            @Override
            public void onResponse(Call<List<MovieModel>> call, Response<List<MovieModel>> response) {
                if (response.body() == null) {
                    onStreamsFailed();
                    return;
                }
                retryCount = 0;
                // The favourites and resume points are read before the save, because the save
                // replaces the rows that hold them.
                List<String> favourites = ChannelRepository.getInstance().getFavoriteMovies();
                List<ResumeModel> resumes = ChannelRepository.getInstance().getMovieHistory();
                realm.executeTransaction(new SaveResponseTransaction(response, 0));
                for (String name : favourites) {
                    realm.executeTransaction(new FavoriteTransaction(name, 1));
                }
                for (ResumeModel resume : resumes) {
                    realm.executeTransaction(new ResumeMovieTransaction(resume, 0));
                }
                // Each stream step calls the next only on success: live, then movies, then series,
                // then finishLoading.
                loadSeries();
            }

            @Override
            public void onFailure(Call<List<MovieModel>> call, Throwable t) {
                onStreamsFailed();
            }
        });
    }

    void loadSeries() {
        if (destroyed) {
            return;
        }
        ApiClient.getService(server).getSeries(username, password).enqueue(new Callback<List<SeriesModel>>() {
            @Override
            public void onResponse(Call<List<SeriesModel>> call, Response<List<SeriesModel>> response) {
                if (response.body() == null) {
                    onStreamsFailed();
                    return;
                }
                retryCount = 0;
                List<String> favourites = ChannelRepository.getInstance().getFavoriteSeries();
                List<ResumeSeriesModel> resumes = ChannelRepository.getInstance().getSeriesHistory();
                realm.executeTransaction(new SaveResponseTransaction(response, 2));
                for (String name : favourites) {
                    realm.executeTransaction(new FavoriteTransaction(name, 0));
                }
                for (ResumeSeriesModel resume : resumes) {
                    realm.executeTransaction(new ResumeSeriesTransaction(resume, 0));
                }
                finishLoading();
            }

            @Override
            public void onFailure(Call<List<SeriesModel>> call, Throwable t) {
                onStreamsFailed();
            }
        });
    }

    /** A failed stream list: loading starts again from the live streams, twice at most. */
    void onStreamsFailed() {
        if (destroyed) {
            return;
        }
        // At retryCount 0 and 1 the load is tried again; at 2 it is given up and reported as
        // failed.
        if (retryCount < 2) {
            retryCount++;
            // Each retry starts again from the live streams, not from the step that failed.
            new RestartLoadingCallback(this).onAction();
        } else {
            setLoggingIn(false);
            onLoginResult(false);
        }
    }

    void finishLoading() {
        // The time is stored in seconds since the epoch, not milliseconds.
        preferenceHelper.setLastUpdate(System.currentTimeMillis() / 1000L);
        new LoginResultCallback(this, 2).onAction();
    }

    // ---------------------------------------------------------------- portal (Stalker middleware)

    /**
     * A MAC portal: {@code loadUrl} is its portal.php, {@code mac} the account (the stored device
     * MAC when none is given). The handshake, the profile (an unknown MAC has none), the channel
     * genres and the channels are read off the main thread (PortalLoader); the channels replace the
     * stored live channels, the genres the live categories.
     */
    public void loadPortal(String loadUrl, String mac) {
        this.words = AppSettings.getWordModels(this);
        setLoggingIn(true);
        setProgressVisible(true);
        // A loader still running from an earlier request is cancelled first, and loadTask then
        // holds only the new one.
        if (loadTask != null && !loadTask.finished) {
            loadTask.cancel();
        }
        SimpleTask task = new SimpleTask(0);
        // Only a null mac falls back to the stored device MAC; an empty string is passed on as it
        // is.
        task.work = new PortalLoader(loadUrl, mac == null ? preferenceHelper.getMacAddress() : mac, words);
        task.callback = new BackgroundTask.Callback() {
            @Override
            public void onLoaded(Object result) {
                if (destroyed) {
                    return;
                }
                // The destroyed check comes first, so a closed screen gets no report. After it, a
                // null result is a failed portal load.
                if (result == null) {
                    new LoginResultCallback(CatalogController.this, 0).onAction();
                    return;
                }
                PortalLoader.Portal portal = (PortalLoader.Portal) result;
                // The portal genres are marked adult before they are saved as the live categories.
                markAdult(portal.categories);
                preferenceHelper.saveCategories(portal.categories);
                realm.executeTransaction(new ReplaceAllTransaction(portal.channels, 0));
                for (String name : ChannelRepository.getInstance().getFavoriteChannels()) {
                    realm.executeTransaction(new FavoriteChannelTransaction(name, 0));
                }
                finishLoading();
            }
        };
        loadTask = task;
        task.start();
    }

    // ---------------------------------------------------------------- M3U

    /**
     * Downloads and parses the playlist off the main thread; ActionDispatcher.onLoaded
     * splits it, stores the live channels (M3uLiveRowsJob, LoadResultHandler) and calls
     * {@link #showChannels(List)}. An empty playlist is a failed load.
     */
    public void loadM3u(String url, WordModels words) {
        this.words = words;
        setLoggingIn(true);
        setProgressVisible(true);
        if (loadTask != null && !loadTask.finished) {
            loadTask.cancel();
        }
        SimpleTask task = new SimpleTask(0);
        task.work = new M3uLoader(url.trim());
        task.callback = new BackgroundTask.Callback() {
            @Override
            public void onLoaded(Object result) {
                // onLoaded runs even after destroy and for an empty list; only the failure report
                // checks destroyed. The result must be a List for the cast below.
                new ActionDispatcher(CatalogController.this, 0).onLoaded(result);
                if (((List) result).isEmpty() && !destroyed) {
                    onLoginResult(false);
                }
            }
        };
        loadTask = task;
        task.start();
    }

    /** The live channels are stored: the movies next (RefreshCallback calls showMovies). */
    public void showChannels(List channels) {
        if (destroyed) {
            return;
        }
        // The live categories stored by the M3U split and the movie categories built from
        // app.movieChannels are both marked adult; only the movie ones are saved here.
        markAdult(preferenceHelper.getLiveCategories());
        List<CategoryModel> movieCategories = PlaylistRows.categories(app.movieChannels, words);
        markAdult(movieCategories);
        preferenceHelper.saveMovieCategories(movieCategories);
        ChannelRepository repository = ChannelRepository.getInstance();
        // The current MovieModel rows, favourites and resume points are passed along with the new
        // movie rows.
        new RefreshCallback(this, realm.where(MovieModel.class).findAll(), repository.getFavoriteMovies(),
                repository.getMovieHistory()).onResult(PlaylistRows.movies(app.movieChannels));
    }

    /** The movies are stored: the series and their episodes last. */
    public void showMovies(List movies) {
        if (destroyed) {
            return;
        }
        // Series categories are saved without markAdult.
        preferenceHelper.saveSeriesCategories(PlaylistRows.categories(app.seriesChannels, words));
        ChannelRepository repository = ChannelRepository.getInstance();
        List<String> favourites = repository.getFavoriteSeries();
        List<ResumeSeriesModel> resumes = repository.getSeriesHistory();
        // The favourites and resume points were read above, before this replace removed the rows
        // holding them.
        realm.executeTransaction(new ReplaceAllTransaction(PlaylistRows.series(app.seriesChannels), 2));
        for (String name : favourites) {
            realm.executeTransaction(new FavoriteTransaction(name, 3));
        }
        for (ResumeSeriesModel resume : resumes) {
            realm.executeTransaction(new ResumeSeriesTransaction(resume, 1));
        }
        finishLoading();
    }
}
