/*
 * Routes many unrelated listener interfaces through one object. The constructor stores an owner
 * and an integer type, and each callback casts owner to the screen, dialog or helper it serves,
 * then writes that object's fields, updates preferences or the Realm database, or starts the next
 * activity. Callbacks that switch on type pick the owner's class by case value and fall back to a
 * default class, so the owner and type must be chosen as a matching pair or the cast throws
 * ClassCastException when the callback fires. The two final fields are the only state here, and
 * the code enforces no call order.
 */
package app.dispatch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.Gson;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.SubTitleUserModel;
import com.weldevel.vplayer.xc.activities.XCCatchUpActivity;
import com.weldevel.vplayer.xc.activities.XCCatchUpCategoryActivity;
import com.weldevel.vplayer.xc.activities.XCCatchUpDetailActivity;
import com.weldevel.vplayer.xc.activities.XCCatchUpPlayerActivity;
import com.weldevel.vplayer.xc.activities.XCChangePlaylistActivity;
import com.weldevel.vplayer.xc.activities.XCHomeActivity;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;
import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;
import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;
import com.weldevel.vplayer.xc.activities.XCSearchActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesInfoActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesPlayActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;
import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;
import com.jaredrummler.materialspinner.MaterialSpinner;

import app.adapters.MovieAdapter;
import app.callbacks.ChannelClickListener;
import kotlin.jvm.functions.Function3;
import app.data.ApiRequest;
import app.data.ChannelRepository;
import app.data.SubtitleDownloader;
import app.data.SubtitleResponseHandler;
import playLayout.TextBuilder;
import playLayout.QueryHelper;
import app.callbacks.CategoryPinCallback;
import app.home.CategoryLoader;
import app.ui.browse.AudioTrackFragment;
import app.playlist.MovieFragment;
import app.playlist.SeriesFragment;
import settings.AppSettings;
import app.actions.ActionCallback;
import app.ui.browse2.VodGroupFragment;
import app.ui.browse.ParentControlDialog;
import app.ui.browse.PinDialog;
import app.ui.browse.SearchFragment;
import app.ui.browse.SubtitleSettingsDialog;
import utils.AppUtils;

import io.realm.Realm;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Shared callback object: {@code type} picks the behaviour of a call and
 * {@code owner} is the object that behaviour works on.
 */
public final class CallbackDispatcher
        implements AudioTrackFragment.OnTrackSelectedListener,
        Realm.Transaction,
        ApiRequest.Callback,
        ChannelClickListener,
        Response.Listener,
        Response.ErrorListener,
        Function3,
        ActionCallback,
        data.JsonRequest.Listener,
        VodGroupFragment.CategorySelectListener,
        MaterialSpinner.OnItemSelectedListener {

    /**
     * Target of every callback. Each method casts it without an instanceof check, so its runtime
     * class must be the one that method (and, where used, type) expects.
     */
    public final Object owner;
    /**
     * Only execute, onChannelChosen, invoke(item, index, confirmed) and onComplete branch on this
     * value; every other callback ignores it and always treats owner as one fixed class.
     */
    public final int type;

    /**
     * Pairs must match, for example type 4 with a retrofit2.Response whose body is a collection of
     * EPGChannel for execute, or a channel name String with any other type for execute.
     */
    public CallbackDispatcher(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    // ---------------------------------------------------------------
    // AudioTrackFragment.OnTrackSelectedListener - XCSeriesPlayActivity aspect ratio
    // ---------------------------------------------------------------
    @Override
    public void onIndexSelected(int index) {
        // index is a position in AppUtils.getAspectRatioNames(), and get(index) throws if it falls
        // outside that list.
        XCSeriesPlayActivity host = (XCSeriesPlayActivity) owner;
        host.aspectIndex = index;
        String label = AppUtils.getAspectRatioNames().get(index);
        float ratio = 0f;
        // The starting values, ratio 0 with RESIZE_MODE_FIT, stay in place for index 1 and for any
        // index above 5.
        int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        switch (index) {
            // Cases 2 to 5 fix a ratio and let the height drive the width. For example, index 4
            // gives 4/3, about 1.333, with RESIZE_MODE_FIXED_HEIGHT.
            case 2: ratio = 16f / 9f;   resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT; break;
            case 3: ratio = 1.6f;       resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT; break;
            case 4: ratio = 4f / 3f;    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT; break;
            case 5: ratio = 1.5f;       resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT; break;
            default: break;
        }
        // Index 0 overrides the defaults with ratio 0 and RESIZE_MODE_FILL, which stretches the
        // video to the view.
        if (index == 0) {
            ratio = 0.0f;
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
        }
        host.aspectFrame.setAspectRatio(ratio);
        host.playerView.setResizeMode(resizeMode);
        host.aspectText.setText(label);
        host.aspectText.setVisibility(View.VISIBLE);
        // The pending hide runnable is removed from overlay before hideTask is replaced, so the
        // old one cannot fire later. The new PlayerTask with code 15 is then run directly on this
        // thread rather than posted.
        host.overlay.removeCallbacks(host.hideTask);
        host.overlayState = 2;
        host.hideTask = new player.listeners.PlayerTask(host, 15);
        host.hideTask.run();
    }

    // ---------------------------------------------------------------
    // ApiRequest.Callback - ParentControlDialog save response
    // ---------------------------------------------------------------
    @Override
    public void onResponse(JSONObject resp, int errorCode) {
        // errorCode is not read. A null response, or an exception while reading "status", falls
        // through to the network error toast. A false status returns silently.
        ParentControlDialog dlg = (ParentControlDialog) owner;
        if (resp != null) {
            try {
                if (resp.getBoolean("status")) {
                    // The new password is written under "parent_control" only after the server
                    // reports success, then the three inputs are cleared and the dialog is closed.
                    SharedPreferences.Editor editor = dlg.appSettings.prefs.edit();
                    editor.putString("parent_control", dlg.pendingPassword);
                    editor.apply();
                    Toast.makeText(dlg.requireContext(),
                            dlg.strings.getParent_pass_changed(), Toast.LENGTH_SHORT).show();
                    dlg.newPasswordInput.setText("");
                    dlg.confirmInput.setText("");
                    dlg.passwordInput.setText("");
                    dlg.dismiss();
                }
                // Reached for both true and false status, so only a null response or a thrown
                // exception reaches the toast below.
                return;
            } catch (Exception ignored) {
            }
        }
        Toast.makeText(dlg.requireContext(), "Network Error!", Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------
    // data.JsonRequest.Listener - XCSeriesActivity subtitle loading
    // ---------------------------------------------------------------
    @Override
    public void onLoginReply(JSONObject response) {
        // Gson maps the whole JSON reply onto SubTitleUserModel by field name. A null reply leaves
        // the previously stored subtitle user unchanged.
        XCSeriesActivity host = (XCSeriesActivity) owner;
        if (response != null) {
            Gson gson = new Gson();
            SubTitleUserModel user = gson.fromJson(response.toString(), SubTitleUserModel.class);
            host.settings.setSubtitleUser(user);
        }
    }

    // ---------------------------------------------------------------
    // VodGroupFragment.CategorySelectListener - SeriesFragment category pick
    // ---------------------------------------------------------------
    @Override
    public void onCategorySelected(CategoryModel category, int index) {
        // Picking the index that is already selected does nothing, which avoids a reload and a
        // scroll reset.
        SeriesFragment fragment = (SeriesFragment) owner;
        if (fragment.selectedCategoryIndex != index) {
            fragment.selectedCategoryIndex = index;
            fragment.categoryText.setText(category.getName());
            // The list is scrolled to the top before the new results arrive, so the old scroll
            // offset is not kept against a different list.
            fragment.vodRecycler.scrollToPosition(0);
            // The query uses an empty search string, the fragment's mode flag and the stored
            // series order. The same results are kept in seriesList and handed to the adapter.
            io.realm.RealmResults results = fragment.seriesList = ChannelRepository.getInstance().getSeries(
                    category,
                    "",
                    fragment.notXcMode,
                    fragment.settingsStore.getSeriesOrder()
            );
            fragment.seriesAdapter.setItems(results);
        }
    }

    // ---------------------------------------------------------------
    // Realm.Transaction - channel replace / favorite flag
    // ---------------------------------------------------------------
    @Override
    public void execute(Realm realm) {
        // Runs inside the Realm transaction that the caller opens, so the delete and insert below
        // commit together.
        switch (type) {
            // Full replace of the channel table: every EPGChannel row is deleted, then the
            // response body is inserted. The body must be a Collection or the cast throws.
            case 4: {
                retrofit2.Response resp = (retrofit2.Response) owner;
                realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                realm.insert((Collection) resp.body());
                return;
            }
            default: {
                // owner is a channel name. The first EPGChannel whose "name" matches gets
                // is_favorite set to true, and no match leaves the database unchanged. This path
                // only sets the flag and never clears it.
                EPGChannel ch = (EPGChannel) QueryHelper.findFirst(realm, EPGChannel.class,
                        "name", (String) owner);
                if (ch != null) ch.setIs_favorite(true);
                return;
            }
        }
    }

    // ---------------------------------------------------------------
    // ChannelClickListener - SearchFragment / XCCatchUpCategoryActivity channel click
    // ---------------------------------------------------------------
    @Override
    public void onChannelChosen(Object channel, Object index, Object confirmed, Object extra) {
        // index and confirmed arrive boxed, and a null in either throws on unboxing. extra is
        // never read.
        switch (type) {
            case 8: {
                SearchFragment frag = (SearchFragment) owner;
                EPGChannel ch = (EPGChannel) channel;
                int selectedIndex = (Integer) index;
                boolean viaPlay = (Boolean) confirmed;
                // The index is recorded on every call, including focus moves. Only a confirmed
                // pick passes the channel to channelListener and dismisses the dialog.
                frag.selectedIndex = selectedIndex;
                if (viaPlay) {
                    frag.channelListener.onChannelSelected(ch);
                    frag.dismiss();
                }
                return;
            }
            default: {
                XCCatchUpCategoryActivity catchUpCategories = (XCCatchUpCategoryActivity) owner;
                EPGChannel ch = (EPGChannel) channel;
                int selectedIndex = (Integer) index;
                boolean viaPlay = (Boolean) confirmed;
                catchUpCategories.focusedChannelIndex = selectedIndex;
                if (viaPlay) {
                    Intent detail = new Intent(catchUpCategories, XCCatchUpDetailActivity.class);
                    // stream_id is parsed from a String, and a non-numeric value throws
                    // NumberFormatException before the activity starts.
                    detail.putExtra("stream_id", Integer.parseInt(ch.getStream_id()));
                    catchUpCategories.startActivity(detail);
                }
                return;
            }
        }
    }

    // ---------------------------------------------------------------
    // Function3 - catch-up, playlist, home, movie and search lists
    // ---------------------------------------------------------------
    @Override
    public Object invoke(Object item, Object index, Object confirmed) {
        // Every case returns null, and the return value carries nothing.
        switch (type) {
            case 11: {
                XCCatchUpActivity catchUp = (XCCatchUpActivity) owner;
                CatchUpEpg epg = (CatchUpEpg) item;
                Integer position = (Integer) index;
                Boolean viaPlay = (Boolean) confirmed;
                // Only a confirmed pick acts, and only an entry with has_archive equal to 1 opens
                // the player. Any other entry shows the no-EPG toast.
                if (viaPlay) {
                    if (epg.getHas_archive() == 1) {
                        Intent intent = new Intent(catchUp, XCCatchUpPlayerActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("stream_id", catchUp.selectedChannel.getStream_id());
                        // The player receives the whole filtered EPG list as JSON together with
                        // the picked position, so the position indexes into that list.
                        intent.putExtra("epg_model", new Gson().toJson(catchUp.filteredEpgs));
                        catchUp.startActivity(intent);
                    } else {
                        Toast.makeText(catchUp, catchUp.words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                    }
                }
                // The position is stored even when the pick is not confirmed, which keeps focus
                // tracking current.
                catchUp.selectedPosition = position;
                return null;
            }
            case 13: {
                XCChangePlaylistActivity playlists = (XCChangePlaylistActivity) owner;
                AppInfoModel.UrlModel urlModel = (AppInfoModel.UrlModel) item;
                Integer position = (Integer) index;
                Boolean viaPlay = (Boolean) confirmed;
                if (viaPlay) {
                    // picking the playlist that is already loaded goes straight home
                    if (playlists.playlistLoaded && playlists.selectedIndex == position.intValue()) {
                        playlists.startActivity(new Intent(playlists, XCHomeActivity.class));
                        playlists.finish();
                    } else {
                        // Clearing playlistLoaded keeps the shortcut above from firing until a
                        // load sets it true again.
                        playlists.playlistLoaded = false;
                        playlists.selectedIndex = position;
                        playlists.progressBar.setVisibility(View.VISIBLE);
                        // The URL is checked in order. A URL containing "username" goes to the
                        // full Xtream login even if isXcUrl would also match it, an Xtream host
                        // goes to the host login, and anything else loads as M3U.
                        if (urlModel.getUrl().contains("username")) {
                            playlists.settings.setPlaylistType("xc");
                            playlists.loginWithXtreamUrl(urlModel.getUrl(), playlists.words);
                        } else if (AppSettings.isXcUrl(urlModel.getUrl())) {
                            playlists.settings.setPlaylistType("xc");
                            playlists.loginWithXtreamHost(urlModel.getUrl(), playlists.words);
                        } else {
                            playlists.settings.setPlaylistType("m3u");
                            playlists.loadM3uPlaylist(urlModel.getUrl(), playlists.words);
                        }
                    }
                } else {
                    // An unconfirmed pick only records the focused row.
                    playlists.focusedIndex = position;
                }
                return null;
            }
            case 14: {
                XCHomeActivity home = (XCHomeActivity) owner;
                MovieModel movie = (MovieModel) item;
                Boolean viaPlay = (Boolean) confirmed;
                if (viaPlay) {
                    Intent intent = new Intent(home, XCMovieInfoActivity.class);
                    intent.putExtra("name", movie.getName());
                    intent.putExtra("stream_id", movie.getStream_id());
                    String catName;
                    // For non-M3U playlists, the category name comes from
                    // PurpleApp.movieCategories by case-insensitive id match and defaults to "All"
                    // when no id matches. M3U movies carry their own category name.
                    if (!home.isM3u) {
                        catName = "All";
                        String categoryId = movie.getCategory_id();
                        Iterator iterator = PurpleApp.movieCategories.iterator();
                        while (iterator.hasNext()) {
                            CategoryModel foundCat = (CategoryModel) iterator.next();
                            if (categoryId.equalsIgnoreCase(foundCat.getId())) {
                                catName = foundCat.getName();
                                break;
                            }
                        }
                    } else {
                        catName = movie.getCategory_name();
                    }
                    intent.putExtra("category_name", catName);
                    // Started through screenLauncher rather than startActivity.
                    home.screenLauncher.launch(intent);
                }
                return null;
            }
            case 15: {
                XCMovieActivity movies = (XCMovieActivity) owner;
                CategoryModel category = (CategoryModel) item;
                Integer position = (Integer) index;
                Boolean viaPlay = (Boolean) confirmed;
                movies.categoryPosition = position;
                String name = category.getName();
                // categoryIndex starts as the clicked position and is replaced by the first entry
                // in movies.categories with the same name, ignoring case. For example, a click at
                // position 3 whose name matches entry 7 gives 7.
                int categoryIndex = position;
                for (int i = 0; i < movies.categories.size(); i++) {
                    if (name.equalsIgnoreCase(((CategoryModel) movies.categories.get(i)).getName())) {
                        categoryIndex = i;
                        break;
                    }
                }
                // Only a confirmed pick of a category other than the current one acts. Re-picking
                // the open category does nothing.
                if (viaPlay && movies.categoryIndex != categoryIndex) {
                    // locked categories ask for the parental PIN first
                    if (CategoryLoader.adultCategoryIds.contains(category.getId()) && movies.settings.isParentControlOn()) {
                        FragmentManager fragmentManager = movies.getSupportFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // If a "fragment_lock" fragment already exists, it is handed to
                        // TextBuilder.removeFragment instead of opening a second PIN dialog.
                        Fragment existing = fragmentManager.findFragmentByTag("fragment_lock");
                        if (existing != null) {
                            TextBuilder.removeFragment(transaction, existing);
                        } else {
                            PinDialog pinDialog = PinDialog.newInstance(movies.settings.getPinCode());
                            // The resolved categoryIndex travels with the callback, so the
                            // category can be applied after the PIN is entered.
                            pinDialog.callback = new CategoryPinCallback(movies, categoryIndex);
                            pinDialog.show(fragmentManager, "fragment_lock");
                        }
                    } else {
                        // The unlocked path records the category, clears the search text and
                        // reloads the movies with the current sort order.
                        movies.categoryIndex = categoryIndex;
                        movies.searchField.setText("");
                        movies.movies = ChannelRepository.getInstance().getMovies(
                                category, "", movies.notXtreamCode, movies.sortOrder);
                        // The title shows the name and the count, for example "Action(42)" for 42
                        // movies.
                        movies.categoryTitle.setText(category.getName() + "(" + movies.movies.size() + ")");
                        movies.movieAdapter.setItems(movies.movies);
                        MovieAdapter adapter = movies.movieAdapter;
                        // The previous selection is saved before selectedPosition becomes -1, so
                        // the previously highlighted row is redrawn.
                        int previous = adapter.selectedPosition;
                        adapter.selectedPosition = -1;
                        adapter.notifyItemChanged(previous);
                        adapter.notifyItemChanged(adapter.selectedPosition);
                        movies.categoryGrid.setSelectedPosition(0);
                    }
                }
                return null;
            }
            default: {
                // index is not read here. Only the confirmed flag decides whether the details
                // screen opens.
                XCSearchActivity searchAct = (XCSearchActivity) owner;
                SeriesModel series = (SeriesModel) item;
                boolean showDetail = (Boolean) confirmed;
                if (showDetail) {
                    Intent intent = new Intent(searchAct, XCSeriesInfoActivity.class);
                    intent.putExtra("name", series.getName());
                    intent.putExtra("series_id", series.getSeries_id());
                    // This name stays in place when no entry in PurpleApp.seriesCategories has an
                    // id equal to the series category id, ignoring case.
                    String foundCatName = "UnNamed Category";
                    String currentCategoryID = series.getCategory_id();
                    Iterator iterator = PurpleApp.seriesCategories.iterator();
                    while (iterator.hasNext()) {
                        CategoryModel findCategory = (CategoryModel) iterator.next();
                        if (findCategory.getId().equalsIgnoreCase(currentCategoryID)) {
                            foundCatName = findCategory.getName();
                            break;
                        }
                    }
                    intent.putExtra("category_name", foundCatName);
                    searchAct.startActivity(intent);
                }
                return null;
            }
        }
    }

    // ---------------------------------------------------------------
    // OnItemSelectedListener - MovieFragment sort order change
    // ---------------------------------------------------------------
    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        // The spinner position is used directly as the sort order value.
        onOrderChanged(position);
    }

    /**
     * The order is saved under "vod_order" before the early return, so it persists even when no
     * categories are loaded.
     */
    public void onOrderChanged(int order) {
        MovieFragment fragment = (MovieFragment) owner;
        SharedPreferences.Editor editor = fragment.appSettings.prefs.edit();
        editor.putInt("vod_order", order);
        editor.apply();
        // With no categories, get(selectedIndex) below would throw, so the method stops after
        // saving.
        if (fragment.categoryList.size() == 0) {
            return;
        }
        // Only the currently selected category is reloaded, with the new order and an empty search
        // string.
        fragment.adapter.setItems(ChannelRepository.getInstance().getMovies(
                (CategoryModel) fragment.categoryList.get(fragment.selectedIndex),
                "",
                fragment.notXcMode,
                order
        ));
    }

    // ---------------------------------------------------------------
    // ActionCallback - favourite / resume saved
    // ---------------------------------------------------------------
    @Override
    public void onComplete() {
        switch (type) {
            case 16: {
                XCMovieInfoActivity movieInfo = (XCMovieInfoActivity) owner;
                // Case 16 refreshes the stored favourite movies from the repository after the
                // database action completes.
                movieInfo.settings.setFavoriteMovies(ChannelRepository.getInstance().getFavoriteMovies());
                return;
            }
            case 17: {
                XCMoviePlayerActivity player = (XCMoviePlayerActivity) owner;
                // Cases 17 and 21 do the same work for the TV and mobile players: they save the
                // repository's movie history as resume data.
                player.preferences.saveResumeMovies(
                        ChannelRepository.getInstance().getMovieHistory()
                );
                return;
            }
            case 21: {
                XCMobileMoviePlayer mobilePlayer = (XCMobileMoviePlayer) owner;
                mobilePlayer.preferences.saveResumeMovies(
                        ChannelRepository.getInstance().getMovieHistory()
                );
                return;
            }
            default: {
                // The default case puts the button back in its add-to-favourite state, with that
                // label and a white tint, then re-stores the favourite list.
                MobileVodInfoActivity mobileInfo = (MobileVodInfoActivity) owner;
                mobileInfo.favText.setText(mobileInfo.strings.getAdd_to_favorite());
                mobileInfo.favImage.setColorFilter(Color.parseColor("#ffffff"));
                mobileInfo.userPrefs.setFavoriteMovies(ChannelRepository.getInstance().getFavoriteMovies());
                return;
            }
        }
    }

    // ---------------------------------------------------------------
    // Response.ErrorListener - SubtitleDownloader failure
    // ---------------------------------------------------------------
    @Override
    public void onErrorResponse(VolleyError error) {
        // Any Volley error is reported to the listener as a null result, with no error details
        // passed on.
        SubtitleDownloader dl = (SubtitleDownloader) owner;
        dl.listener.onResult(null);
    }

    // ---------------------------------------------------------------
    // Response.Listener - SubtitleResponseHandler success
    // ---------------------------------------------------------------
    @Override
    public void onResponse(Object result) {
        // A result that is not a JSONObject throws here, outside the try block. Inside it, if
        // deliver throws, deliver is called again with null and the same code 1000.
        SubtitleResponseHandler handler = (SubtitleResponseHandler) owner;
        JSONObject response = (JSONObject) result;
        try {
            handler.callback.deliver(response, 1000);
        } catch (Exception ex) {
            handler.callback.deliver(null, 1000);
            ex.printStackTrace();
        }
    }

    // ---------------------------------------------------------------
    // SubtitleSettingsDialog - bar colours
    // ---------------------------------------------------------------
    public void refreshColors() {
        // Only delegates to run, so both entry points repaint the same two bars.
        run();
    }

    public void run() {
        // Color.parseColor throws IllegalArgumentException if either stored colour string is not a
        // valid colour.
        SubtitleSettingsDialog dlg = (SubtitleSettingsDialog) owner;
        dlg.topBar.setBackgroundColor(Color.parseColor(dlg.colors.getTopColor()));
        dlg.bottomBar.setBackgroundColor(Color.parseColor(dlg.colors.getBottomColor()));
    }
}
