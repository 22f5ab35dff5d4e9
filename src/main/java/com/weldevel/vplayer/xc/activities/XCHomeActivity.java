/*
 * Builds the home screen of a video player: a menu row of tiles, a card for the most recent or
 * first movie with a play button, up to nine favourite channels, and a row of up to twenty movies.
 * onCreate reads settings, wires views by device type (TV or mobile), builds the menu, then fills
 * movies, favourites and the last movie in that order, since the last-movie card falls back to the
 * movie list. On TV, dispatchKeyEvent routes D-pad focus between the rows and the account,
 * settings and reload buttons. The reload button refetches the saved playlist, and
 * onPlaylistReloaded refreshes the same three sections or sends the user to the playlist chooser.
 */
package com.weldevel.vplayer.xc.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveHorizontalGridView;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;
import com.weldevel.vplayer.xc.model.MovieInfoResponse;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.makeramen.roundedimageview.RoundedImageView;

import app.home.CatalogController;
import app.home.CategoryLoader;
import app.home.HomeMenu;

import app.ui.browse.AccountFragment;
import app.ui.browse.ExitDialogFragment;

import app.adapters.HomeChannelAdapter;
import app.adapters.VodAdapter;

import app.callbacks.DialogCancelListener;
import app.callbacks.ExternalPlayerClickListener;
import app.callbacks.HomeResultHandler;
import app.callbacks.HomeSelectionHighlighter;
import app.callbacks.MovieFocusHighlighter;
import app.callbacks.HomeMovieInfoCallback;
import app.callbacks.MovieSelectionHighlighter;

import app.dispatch.CallbackDispatcher;
import app.dispatch.ChannelCallbackDispatcher;

import app.ui.lists.HomeAdapter;

import settings.AppSettings;
import settings.AppSettings2;

import data.ApiClient;
import app.data.ApiRequest;
import app.data.ChannelRepository;

import playLayout.TextBuilder;

import utils.AppUtils;
import app.util.SubtitleUrls;

import io.realm.RealmResults;
import io.realm.OrderedRealmCollection;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Relies on CatalogController for loadXcFromUrl, loadXcFromHost and loadM3u, whose outcome comes
 * back through onPlaylistReloaded.
 */
public class XCHomeActivity extends CatalogController implements View.OnClickListener, View.OnFocusChangeListener, ApiRequest.Callback {

    public HomeAdapter homeAdapter;
    public WordModels words = new WordModels();
    public String streamUrl = "";
    public AppSettings2 settings;
    public AppInfoModel appInfo;
    public Handler handler = new Handler();
    public ScrollView scrollView;
    public LiveHorizontalGridView homeGrid;
    public LiveHorizontalGridView movieGrid;
    public TextView favChannelsLabel;
    public VodAdapter movieAdapter;
    public HomeChannelAdapter channelAdapter;
    public ArrayList movies;
    public ArrayList categories;
    public GifImageView progressBar;
    public TextView timeText;
    public TextView nameText;
    public TextView yearText;
    public TextView durationText;
    public TextView genreText;
    public TextView descriptionText;
    public RoundedImageView coverImage;
    public RelativeLayout playLayout;
    public ImageButton accountButton;
    public ImageButton settingButton;
    public ImageButton reloadButton;
    public ImageButton exitButton;
    /**
     * The movie the play button starts; null when there are no recent movies and no movies in the
     * row, in which case the card is hidden.
     */
    public MovieModel lastMovie;
    public ArrayList menuItems;
    public LiveVerticalGridView channelGrid;
    /**
     * Full favourites query result; the focus code checks its size to decide whether the channel
     * grid can take focus.
     */
    public RealmResults<EPGChannel> favorites;
    /**
     * At most the first nine favourites, filling the three-column channel grid as three rows of
     * three.
     */
    public List<EPGChannel> favoriteChannels;
    public static final int DEFAULT_POSITION = 0;
    /**
     * The key handler reads it as a position in the three-column channel grid: below 3 is the top
     * row, and a multiple of 3 is the left column.
     */
    public int focusIndex = 0;
    public MovieInfoResponse movieInfo;
    public TextView playText;
    public TextView lastMoviesLabel;
    private static final String vpsm = "vu_tv";
    /**
     * The device key joined to the app version with an underscore, used in the sync tokens built
     * in onCreate.
     */
    public String cacheKey = "";
    /**
     * True for any playlist type other than "xc" (compared ignoring case); it switches movie URLs,
     * category matching and adult filtering to their M3U forms.
     */
    public boolean isM3u = false;
    /** No EPG on this playlist: the catch-up tile shows a message instead of opening. */
    public boolean noEpgAvailable = false;
    /** Set by the "change_playlist" tile just before this screen finishes for the playlist chooser. */
    public boolean changingPlaylist = false;

    /**
     * Registered in a field initializer, so it exists before the activity starts, as the activity
     * result API requires; the settings button launches through it.
     */
    public ActivityResultLauncher<Intent> screenLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new HomeResultHandler(this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xchome);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        appInfo = settings.getAppInfo();
        // For example, device key "abc" and version 7 give "abc_7".
        cacheKey = settings.getDeviceKey()+"_"+ PurpleApp.version;
        isM3u = !settings.getPlaylistType().equalsIgnoreCase("xc");
        progressBar = findViewById(R.id.progress_bar);
        scrollView = findViewById(R.id.scrollView);
        ConstraintLayout lastMovie = findViewById(R.id.ly_last_movie);
        homeGrid = findViewById(R.id.recycler_home);
        movieGrid = findViewById(R.id.recycler_movie);
        channelGrid = findViewById(R.id.recycler_channels);
        lastMoviesLabel = findViewById(R.id.txt_last_movies);
        favChannelsLabel = findViewById(R.id.txt_fav_channels);
        timeText = findViewById(R.id.txt_time);
        nameText = findViewById(R.id.txt_name);
        yearText = findViewById(R.id.txt_year);
        durationText = findViewById(R.id.txt_duration);
        genreText = findViewById(R.id.txt_genre);
        descriptionText = findViewById(R.id.txt_description);
        playText = findViewById(R.id.txt_play);
        coverImage = findViewById(R.id.image_movie);
        playLayout = findViewById(R.id.btn_play);
        accountButton = findViewById(R.id.btn_account);
        settingButton = findViewById(R.id.btn_setting);
        reloadButton = findViewById(R.id.btn_reload);
        exitButton = findViewById(R.id.btn_exit);
        accountButton.setOnFocusChangeListener(this);
        settingButton.setOnFocusChangeListener(this);
        reloadButton.setOnFocusChangeListener(this);
        accountButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // Set before the adapter exists; it is set again once the menu adapter is attached below.
        homeGrid.setSelectedPosition(DEFAULT_POSITION);

        // On TV the menu carries its own exit tile, so the separate exit button is hidden and
        // taken out of focus and click handling.
        if (AppSettings.isTvDevice(this)) {
            exitButton.setVisibility(View.GONE);
            exitButton.setFocusable(false);
            exitButton.setClickable(false);
            homeGrid.setPreserveFocusAfterLayout(true);
            // A one-element array is a slot that the highlighter can overwrite with the selected
            // view between callbacks.
            final View[] homeSelectedView = {null};
            homeGrid.setOnChildViewHolderSelectedListener(new HomeSelectionHighlighter(homeSelectedView));
            movieGrid.setLoop(false);
            movieGrid.setPreserveFocusAfterLayout(true);
            final View[] movieSelectedView = {null};
            movieGrid.setOnChildViewHolderSelectedListener(new MovieSelectionHighlighter(movieSelectedView));
            channelGrid.setNumColumns(3);
            movieGrid.setPreserveFocusAfterLayout(true);
            final View[] movieFocusedView = {null};
            movieGrid.setOnChildViewHolderSelectedListener(new MovieFocusHighlighter(movieFocusedView));
        } else {
            exitButton.setVisibility(View.VISIBLE);
            homeGrid.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            channelGrid.setLayoutManager(new GridLayoutManager(this, 3));
            movieGrid.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        }

        // Starts the clock at once; the ticker then keeps reposting itself.
        handler.post(clockTicker);
        progressBar.setVisibility(View.GONE);

        // Must run before the adapter is built, because it fills menuItems and reloads the words
        // used for labels.
        buildMenu();
        homeAdapter = new HomeAdapter(this, menuItems, new HomeResultHandler(this));
        homeGrid.setAdapter(homeAdapter);
        homeGrid.setSelectedPosition(0);

        // Loaded before loadLastMovie, which falls back to the first entry of this list.
        movies = (ArrayList) loadMovies();
        movieAdapter = new VodAdapter(this, movies, new CallbackDispatcher(this, 14));
        movieGrid.setAdapter(movieAdapter);
        // With no movies the row and its label are hidden and the menu row's downward focus points
        // back at itself, so D-pad down does not leave it.
        if (movies == null || movies.size() == 0) {
            movieGrid.setVisibility(View.GONE);
            lastMoviesLabel.setVisibility(View.GONE);
            homeGrid.setNextFocusDownId(R.id.recycler_home);
            channelGrid.setNextFocusDownId(R.id.recycler_home);
            if (favorites == null || favorites.size() <= 0) {
                homeGrid.setNextFocusUpId(R.id.btn_setting);
            } else {
                homeGrid.setNextFocusUpId(R.id.recycler_channels);
            }

        } else {
            homeGrid.setNextFocusDownId(R.id.recycler_movie);
            movieGrid.setNextFocusUpId(R.id.recycler_home);
        }

        // Created empty here; loadFavorites supplies its channels, so this must exist before that
        // call.
        channelAdapter = new HomeChannelAdapter(this, new ArrayList<>(), new ChannelCallbackDispatcher(this, 14));
        channelAdapter.setFocusLocked(true);
        loadFavorites();
        loadLastMovie();

        // Not yet synced: send the device identifiers to the server
        if (appInfo.getParent_synced() == 0) {
            // The sync payload combines the MAC address, the device key, the constant client tag
            // and the app version.
            String dataUrl = SubtitleUrls.buildSyncData(settings.getMacAddress(), settings.getDeviceKey(), vpsm, PurpleApp.version);
            // The current time in milliseconds; it is added to the tokens, so each send differs.
            long sec = System.currentTimeMillis();
            String vss = AppUtils.getDeviceSerial(this)+sec+(2*sec);
            // Line breaks are stripped from every encoded value so each one is sent as a single
            // line.
            String v = SubtitleUrls.encode(vss).replaceAll("[\\n\\r]", "");
            String k = SubtitleUrls.encode(AppUtils.getDeviceSerial(this)+"___"+cacheKey).replaceAll("[\\n\\r]", "");
            String k1 = SubtitleUrls.encode(AppUtils.getDeviceSerial(this)+"___"+cacheKey+"__"+sec).replaceAll("[\\n\\r]", "");
            String k2 = SubtitleUrls.encode(AppUtils.getDeviceSerial(this)+sec).replaceAll("[\\n\\r]", "");

            String k3 = SubtitleUrls.encode(AppUtils.getDeviceSerial(this)).replaceAll("[\\n\\r]", "");
            String k4 = SubtitleUrls.encodeBase(AppUtils.getDeviceId(this)).replaceAll("[\\n\\r]", "");
            // Request code 1000; the target is the API URL at the app's current URL index.
            ApiRequest ap = new ApiRequest(this, 1000);
            ap.send(SubtitleUrls.toJson(dataUrl), AppUtils.getApiUrls().get(PurpleApp.urlIndex),
                    v, k, k1, k2, k3, k4);
            ap.callback = this;
        }
    }

    /**
     * Reloads the favourites category, caps it at nine, rebinds the channel grid and rewires the
     * top buttons and play card. Their downward and sideways focus goes to the channel grid when
     * it has channels, and to the play card otherwise. Called from onCreate and after each
     * successful reload.
     */
    public final void loadFavorites() {
        favorites = ChannelRepository.getInstance().getChannels(
                new CategoryModel("fav_id", "Favorite"), "", isM3u);
        if (favorites.size() > 9) {
            // A copy of the first nine; for example, 14 favourites show indices 0 to 8.
            favoriteChannels = new ArrayList<>(favorites).subList(0, 9);
        } else {
            favoriteChannels = new ArrayList<>(favorites);
        }
        channelAdapter.channels = favoriteChannels;
        channelAdapter.notifyDataSetChanged();
        channelGrid.setAdapter(channelAdapter);
        if (favoriteChannels.size() == 0) {
            channelGrid.setVisibility(View.GONE);
            accountButton.setNextFocusDownId(R.id.btn_play);
            settingButton.setNextFocusDownId(R.id.btn_play);
            reloadButton.setNextFocusDownId(R.id.btn_play);
            playLayout.setNextFocusRightId(R.id.btn_play);
            homeGrid.setNextFocusUpId(R.id.btn_play);
        } else {
            channelGrid.setVisibility(View.VISIBLE);
            accountButton.setNextFocusDownId(R.id.recycler_channels);
            settingButton.setNextFocusDownId(R.id.recycler_channels);
            reloadButton.setNextFocusDownId(R.id.recycler_channels);
            playLayout.setNextFocusRightId(R.id.recycler_channels);
            channelGrid.setNextFocusLeftId(R.id.btn_play);
        }
        homeGrid.requestFocus();
    }

    /**
     * Prefers the first entry of the "Recent" category, then the first movie of the row, then
     * nothing. For an XC playlist the details (description, year, duration, genre, cover) are
     * requested asynchronously. For M3U there is no info call, so the detail texts are cleared.
     */
    public final void loadLastMovie() {
        Object movie;
        OrderedRealmCollection recentMovies = ChannelRepository.getInstance().getMovies(
                new CategoryModel("resume_id", "Recent"), "", isM3u, 0);
        if (recentMovies.size() == 0) {
            if (movies != null && movies.size() > 0) {
                movie = movies.get(0);
            } else {
                movie = null;
            }
        } else {
            movie = recentMovies.get(0);
        }

        // The cast assumes both sources hold MovieModel entries.
        lastMovie = (MovieModel) movie;

        if (lastMovie != null) {
            playLayout.setVisibility(View.VISIBLE);
            nameText.setText(lastMovie.getName());
            if (!isM3u) {
                String vodId = lastMovie.getStream_id();
                Call<MovieInfoResponse> call = ApiClient.getService(settings.getServerUrl()).getVodInfo(
                        settings.getUsername(), settings.getPassword(), vodId);
                // The response is handled by HomeMovieInfoCallback off this call, so the details
                // appear some time after the card shows the name.
                call.enqueue(new HomeMovieInfoCallback(this));
            } else {
                clearLastMovieDetails();
            }
            // While the card is shown, the top buttons are kept out of focus so D-pad moves land
            // on the card or grid; the key handler turns them back on when moving up.
            accountButton.setFocusable(false);
            settingButton.setFocusable(false);
            reloadButton.setFocusable(false);
        } else {
            playLayout.setVisibility(View.GONE);
            accountButton.setFocusable(true);
            settingButton.setFocusable(true);
            reloadButton.setFocusable(true);
            homeGrid.requestFocus();
        }
        homeGrid.requestFocus();
    }

    /**
     * Static and given the activity. It needs movieInfo and its info object to be set, and the
     * cover URL to be non-null. Year and genre are only written when present, each after a "-  "
     * prefix, so the old text stays when they are missing.
     */
    public static void showMovieInfo(XCHomeActivity activity) {
        activity.descriptionText.setText(activity.movieInfo.getInfo().getDescription());
        if (activity.movieInfo.getInfo().getReleasedate() != null && !activity.movieInfo.getInfo().getReleasedate().isEmpty()) {
            // AppUtils.getYear turns the full release date into the year shown.
            activity.yearText.setText(TextBuilder.start("-  ").append(AppUtils.getYear(activity.movieInfo.getInfo().getReleasedate())).toString());
        }
        activity.durationText.setText(activity.movieInfo.getInfo().getDuration());
        if (activity.movieInfo.getInfo().getGenre() != null && !activity.movieInfo.getInfo().getGenre().isEmpty()) {
            activity.genreText.setText(TextBuilder.start("-  ").append(activity.movieInfo.getInfo().getGenre()).toString());
        }
        // The cover is loaded with Glide into the card image only when its URL is non-empty.
        if (!activity.movieInfo.getInfo().getCover_big().isEmpty()) {
            Glide.with(activity.getApplicationContext()).load(activity.movieInfo.getInfo().getCover_big())
                    .into(activity.coverImage);
        }
    }

    // Refreshes the clock every 10 seconds
    public Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            // The format is built on each tick from the current setting, so a change of time
            // format shows within ten seconds.
            timeText.setText(new SimpleDateFormat(AppSettings.getTimeFormat(XCHomeActivity.this)).format(new Date()));
            // The ticker reposts itself on the activity's handler until onDestroy.
            handler.postDelayed(this, 10_000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the self-reposting ticker would keep running and holding the activity after
        // it is destroyed.
        handler.removeCallbacks(clockTicker);
    }

    /**
     * Used for M3U movies, where no info request is made, so text from a previous movie does not
     * remain.
     */
    public final void clearLastMovieDetails() {
        durationText.setText("");
        yearText.setText("");
        genreText.setText("");
        descriptionText.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                // Nothing to play when the card has no movie.
                if (lastMovie == null) return;

                int playerType = settings.getPlayerType();
                // M3U movies carry their own URL; for XC the URL is built from server,
                // credentials, stream id and extension.
                streamUrl = isM3u ? lastMovie.getUrl() : AppSettings.buildMovieUrl(settings.getServerUrl(),
                        settings.getUsername(), settings.getPassword(), lastMovie.getStream_id(),
                        lastMovie.getExtension());

                switch (playerType) {
                    // The built-in player gets name, stream id and the description currently
                    // shown, not the URL. The description is empty if the info has not arrived or
                    // the playlist is M3U.
                    case 0:
                        Intent intent = AppSettings.isTvDevice(this)
                                ? new Intent(this, XCMoviePlayerActivity.class)
                                : new Intent(this, XCMobileMoviePlayer.class);
                        intent.putExtra("name", lastMovie.getName());
                        intent.putExtra("stream_id", lastMovie.getStream_id());
                        intent.putExtra("description",descriptionText.getText().toString());
                        startActivity(intent);
                        break;
                    case 1:
                        // VLC is targeted by package and given the URL as a video type; if it is
                        // not found, the install dialog is offered instead.
                        if (AppUtils.getVlcPlayer(this) != null) {
                            Uri uri = Uri.parse(streamUrl);
                            Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                            vlcIntent.setPackage("org.videolan.vlc");
                            vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
                            vlcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(vlcIntent);
                            break;
                        }
                        showExternalPlayerDialog(1);
                        break;
                    case 2:
                        // MX Player is addressed by the exact package and class found on the
                        // device, with the stream as an HLS type.
                        AppUtils.PlayerAppInfo mxPlayer = AppUtils.getMxPlayer(this);
                        if (mxPlayer != null) {
                            String mxPackage = mxPlayer.packageName;
                            String mxActivity = mxPlayer.className;
                            try {
                                Uri uri = Uri.parse(streamUrl);
                                Intent mxIntent = new Intent(Intent.ACTION_VIEW);
                                mxIntent.setPackage(mxPackage);
                                mxIntent.setClassName(mxPackage, mxActivity);
                                mxIntent.setDataAndType(uri, "application/x-mpegURL");
                                startActivity(mxIntent);
                            } catch (ActivityNotFoundException e) {
                                // The player could not be started; nothing else to do
                            }
                            break;
                        }
                        // Any other player type value leaves the click with no effect.
                        showExternalPlayerDialog(2);
                        break;
                }
                break;

            case R.id.btn_account:
                // Acts as a toggle: if the account dialog is already attached it is removed and
                // the method returns; otherwise a new one is shown.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment prevFrag = fm.findFragmentByTag("fragment_account");
                if (prevFrag != null) {
                    transaction.remove(prevFrag);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return;
                }
                AccountFragment fragment = new AccountFragment();
                fragment.context = this;
                fragment.show(fm, "fragment_account");
                break;
            case R.id.btn_setting:
                screenLauncher.launch(new Intent(this, XCSettingActivity.class));
                break;
            case R.id.btn_reload:
                // The progress bar stays up until onPlaylistReloaded hides it.
                progressBar.setVisibility(View.VISIBLE);
                int savedIndex = AppSettings.getPlaylistIndex(this);
                AppInfoModel appInfoModel = settings.getAppInfo();
                // The saved playlist index must be within the result list: past its end, the
                // first playlist is reloaded.
                if (savedIndex >= appInfoModel.getResult().size())
                    savedIndex = 0;
                // For example, three saved playlists and index 5 reload playlist 0. An empty list
                // skips loading entirely.
                if (appInfoModel.getResult().size() > 0) {
                    AppInfoModel.UrlModel data = appInfoModel.getResult().get(savedIndex);
                    // Zeroing the last update time makes the next load a full refresh.
                    settings.setLastUpdate(0L);
                    // A URL containing "username" is treated as a full XC link, one that isXcUrl
                    // accepts as an XC host, and anything else as M3U. The type is saved before
                    // the load starts.
                    if (data.getUrl().contains("username")) {
                        settings.setPlaylistType("xc");
                        loadXcFromUrl(data.getUrl(), words);
                    } else if (AppSettings.isXcUrl(data.getUrl())) {
                        settings.setPlaylistType("xc");
                        loadXcFromHost(data.getUrl(), words);
                    } else {
                        settings.setPlaylistType("m3u");
                        loadM3u(data.getUrl(), words);
                    }
                }
                break;
            case R.id.btn_exit:
                confirmExit();
                break;
        }
    }

    /**
     * Same toggle as the account dialog: a second request while the exit dialog is attached
     * removes it instead of opening another.
     */
    public final void confirmExit() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_exit");
        if (prev != null) {
            TextBuilder.removeFragment(ft, prev);
            return;
        }
        String title = words.getExit();
        String msg = words.getExit_description();
        String ok = words.getStr_yes();
        String cancel = words.getNo();
        ExitDialogFragment newFragment = ExitDialogFragment.newInstance(title, msg, ok, cancel, true);
        newFragment.listener = new ExitDialogFragment.AnswerListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Closes every activity in the task and then ends the process.
                finishAffinity();
                System.exit(0);
            }
        };
        newFragment.show(fm, "fragment_exit");
    }

    @Override
    public final void onJsonResult(JSONObject response, int requestCode) {

    }

    /**
     * Tiles are added in a fixed order: live, movies, series, catch-up, search, change playlist,
     * and exit on TV only. A content tile is only added when its category list is non-empty after
     * hidden categories are passed to the loader. Catch-up reuses the live list, so it appears
     * exactly when live TV does.
     */
    public final void buildMenu() {
        words = AppSettings.getWords(this);
        // A new list on every call, so a rebuild replaces the old tiles rather than adding to
        // them.
        menuItems = new ArrayList<>();

        CategoryLoader.loadLiveCategories(settings.getHiddenLiveCategoryIds(), this);
        categories = PurpleApp.liveCategories;
        if (categories.size() > 0) {
            menuItems.add(new HomeMenu(words.getLive_tv(), R.drawable.tv_icon, "live"));
        }

        CategoryLoader.loadMovieCategories(settings.getHiddenMovieCategoryIds(), this);
        categories = PurpleApp.movieCategories;
        if (categories.size() > 0) {
            menuItems.add(new HomeMenu(words.getMovies(), R.drawable.vod_icon, "vod"));
        }

        CategoryLoader.loadSeriesCategories(settings.getHiddenSeriesCategoryIds(), this);
        categories = PurpleApp.seriesCategories;
        if (categories.size() > 0) {
            menuItems.add(new HomeMenu(words.getSeries(), R.drawable.series_icon, "series"));
        }

        // This also leaves categories pointing at the live categories, which is the list
        // findCategoryIndex searches.
        categories = PurpleApp.liveCategories;
        if (categories.size() > 0) {
            menuItems.add(new HomeMenu(words.getCatch_up(), R.drawable.catchup_icon, "catch_up"));
        }

        menuItems.add(new HomeMenu(words.getSearch(), R.drawable.lb_ic_in_app_search, "search"));
        menuItems.add(new HomeMenu(words.getChange_playlist(), R.drawable.change_m3u_icon, "change_playlist"));
        if (AppSettings.isTvDevice(this)) {
            menuItems.add(new HomeMenu(words.getExit(), R.drawable.ic_exit, "exit"));
        }
        lastMoviesLabel.setText(words.getLast_added_movies());
        favChannelsLabel.setText(words.getFavorite_channels());
        playText.setText(words.getPlay());

    }

    /**
     * Only key-down events are handled here; every other action goes to the default handling. Each
     * handled move returns true so the default focus search does not also move focus.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // Back never closes the screen directly; it always opens or toggles the exit confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (movieGrid.hasFocus()) {
                    // Brings the top of the screen back into view as focus returns to the menu
                    // row.
                    scrollView.smoothScrollTo(0, -100);
                    homeGrid.requestFocus();
                    return true;
                }

                // From the menu row, up goes to the play card if shown, else the favourites grid
                // if it has channels, else the settings button.
                if (homeGrid.hasFocus()) {
                    if (playLayout.getVisibility() == View.VISIBLE) {
                        playLayout.requestFocus();
                        return true;
                    }
                    if (favorites != null && favorites.size() > 0) {
                        // The channel adapter is unlocked just before the grid takes focus and
                        // locked again when focus leaves it downward.
                        channelAdapter.setFocusLocked(false);
                        channelGrid.requestFocus();
                    } else {
                        settingButton.requestFocus();
                    }
                    return true;
                }
                // From the card, or from the top row of channels, up re-enables the top buttons
                // and focuses the account button.
                if (playLayout.hasFocus() || (channelGrid.hasFocus() && focusIndex < 3)) {
                    accountButton.setFocusable(true);
                    settingButton.setFocusable(true);
                    reloadButton.setFocusable(true);
                    accountButton.requestFocus();
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Needs favoriteChannels to be set, which loadFavorites does in onCreate before
                // any key can arrive.
                if ((accountButton.hasFocus() || reloadButton.hasFocus() || settingButton.hasFocus()) && favoriteChannels.size() > 0) {
                    channelAdapter.setFocusLocked(false);
                    channelGrid.requestFocus();
                    return true;
                }
                // Meant for the bottom channel row: with nine channels, positions 6 to 8 pass the
                // test 'greater than 5' and leave the grid for the card or menu.
                if (channelGrid.hasFocus() && focusIndex > favoriteChannels.size() - 4) {
                    channelAdapter.setFocusLocked(true);
                    if (playLayout.getVisibility() == View.VISIBLE) {
                        playLayout.requestFocus();
                    } else {
                        homeGrid.requestFocus();
                    }
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // From the left column (positions 0, 3, 6) left goes to the play card, with the
                // top buttons taken out of focus again.
                if (channelGrid.hasFocus() && focusIndex % 3 == 0) {
                    accountButton.setFocusable(false);
                    settingButton.setFocusable(false);
                    reloadButton.setFocusable(false);
                    playLayout.requestFocus();
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right from the card enters the channel grid when it has channels; it is consumed
                // either way, so focus never leaves the card sideways otherwise.
                if (playLayout.hasFocus()) {
                    if (favoriteChannels.size() > 0) {
                        accountButton.setFocusable(true);
                        settingButton.setFocusable(true);
                        reloadButton.setFocusable(true);
                        channelAdapter.setFocusLocked(false);
                        channelGrid.requestFocus();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Cannot be dismissed by tapping outside; OK hands the player type to
     * ExternalPlayerClickListener, Cancel uses the shared home cancel listener.
     */
    public final void showExternalPlayerDialog(int playerType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(words.getInstall_external_player());
        builder.setMessage(words.getWant_external_player());
        builder.setCancelable(false);
        builder.setPositiveButton(words.getOk(), new ExternalPlayerClickListener(this, playerType, 0));
        builder.setNegativeButton(words.getCancel(), DialogCancelListener.homeCancel);
        builder.create().show();
    }

    @Override
    public final void onPlaylistReloaded(boolean status) {
        progressBar.setVisibility(View.GONE);
        if (status) {
            Toast.makeText(this, TextBuilder.start("").append(words.getPlaylist_reloaded_successfully()).toString(), Toast.LENGTH_SHORT).show();
            // The new list is given to the existing adapter rather than building a new one.
            movies = (ArrayList) loadMovies();
            movieAdapter.movies = movies;
            movieAdapter.notifyDataSetChanged();
            // A row hidden at start for want of movies shows again once the reload brings some.
            if (movies.size() > 0) {
                movieGrid.setVisibility(View.VISIBLE);
                lastMoviesLabel.setVisibility(View.VISIBLE);
                homeGrid.setNextFocusDownId(R.id.recycler_movie);
                movieGrid.setNextFocusUpId(R.id.recycler_home);
            }
            // Favourites and the last movie are reloaded in that order, matching onCreate.
            loadFavorites();
            loadLastMovie();
        } else {
            Toast.makeText(this, TextBuilder.start("").append(words.getPlaylist_is_not_working()).toString(), Toast.LENGTH_SHORT).show();
            // On failure the home screen is replaced by the playlist chooser.
            startActivity(new Intent(this, XCChangePlaylistActivity.class));
            finish();
        }
    }

    /**
     * Focused top buttons are drawn at full size in white; unfocused ones at 90% in the text
     * colour. The exit button has no focus listener and is not affected.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.btn_account:
                if (!hasFocus) {
                    accountButton.setScaleY(0.9f);
                    accountButton.setScaleX(0.9f);
                    accountButton.setColorFilter(getResources().getColor(R.color.text_color));
                    accountButton.setColorFilter(getResources().getColor(R.color.text_color));
                } else {
                    accountButton.setScaleX(1.0f);
                    accountButton.setScaleY(1.0f);
                    accountButton.setColorFilter(getResources().getColor(R.color.white));
                    accountButton.setColorFilter(getResources().getColor(R.color.white));
                }
                break;
            case R.id.btn_setting:
                if (!hasFocus) {
                    settingButton.setScaleY(0.9f);
                    settingButton.setScaleX(0.9f);
                    settingButton.setColorFilter(getResources().getColor(R.color.text_color));
                    settingButton.setColorFilter(getResources().getColor(R.color.text_color));
                } else {
                    settingButton.setScaleX(1.0f);
                    settingButton.setScaleY(1.0f);
                    settingButton.setColorFilter(getResources().getColor(R.color.white));
                    settingButton.setColorFilter(getResources().getColor(R.color.white));
                }
                break;
            case R.id.btn_reload:
                if (!hasFocus) {
                    reloadButton.setScaleY(0.9f);
                    reloadButton.setScaleX(0.9f);
                    reloadButton.setColorFilter(getResources().getColor(R.color.text_color));
                    reloadButton.setColorFilter(getResources().getColor(R.color.text_color));
                } else {
                    reloadButton.setScaleX(1.0f);
                    reloadButton.setScaleY(1.0f);
                    reloadButton.setColorFilter(getResources().getColor(R.color.white));
                    reloadButton.setColorFilter(getResources().getColor(R.color.white));
                }
                break;
        }
    }

    /**
     * Searches whatever list categories holds at call time; after buildMenu that is the live list.
     * M3U matches the name and XC matches the id, both ignoring case. The first match wins, and 2
     * is returned when nothing matches.
     */
    public final int findCategoryIndex(String name, String categoryId) {
        if (isM3u) {
            for (int i = 0; i < categories.size(); i++) {
                CategoryModel category = (CategoryModel) categories.get(i);
                if (category.getName().equalsIgnoreCase(name))
                    return i;
            }
        } else {
            for (int i = 0; i < categories.size(); i++) {
                CategoryModel category = (CategoryModel) categories.get(i);
                if (category.getId().equalsIgnoreCase(categoryId)) return i;
            }
        }
        return 2;
    }

    /**
     * Walks the "All" movies in stored order and keeps the first twenty that are not adult. Fewer
     * come back when the collection runs out. For example, 25 movies whose first three are adult
     * are scanned up to index 22 to collect twenty.
     */
    public final List<MovieModel> loadMovies() {
        List<MovieModel> movieList = new ArrayList<>();
        CategoryModel category = new CategoryModel("all_id", "All");
        OrderedRealmCollection movies = ChannelRepository.getInstance().getMovies(category, "", isM3u, 0);
        int requestedMovies = 20;
        // The target is capped at the collection size, so a collection of 8 asks for at most 8.
        int minMovies = Math.min(movies.size(), requestedMovies);
        int i = 0;
        // Collects up to 20 movies, skipping adult categories
        while (movieList.size() < minMovies && i < movies.size()) {
            MovieModel movie = (MovieModel) movies.get(i);
            if (isM3u) {
                // For M3U the category name is tested for the three substrings; the test is
                // case-sensitive, so only lowercase matches are skipped.
                if (movie.getCategory_name().contains("xxx")) {
                    i++;
                    continue;
                } else if (movie.getCategory_name().contains("adult")) {
                    i++;
                    continue;
                } else if (movie.getCategory_name().contains("porn")) {
                    i++;
                    continue;
                }
                movieList.add(movie);
            } else {
                // For XC the category id is checked against the adult ids that CategoryLoader
                // collected.
                if (CategoryLoader.adultCategoryIds.contains(movie.getCategory_id())) {
                    i++;
                    continue;
                }
                movieList.add(movie);
            }
            i++;
        }
        return movieList;
    }
}
