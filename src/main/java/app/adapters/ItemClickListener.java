/*
 * Handles row clicks for many list adapters in one class. kind selects which adapter and item
 * types owner and item are cast to, so each caller must pair kind with the matching adapter or the
 * cast throws ClassCastException. Several kinds first move the adapter's selectedPosition and call
 * notifyItemChanged on the old and new rows to redraw their highlight, then report the click
 * through the adapter's callback. The movie kind may instead ask for a PIN, play a resumed movie
 * in the chosen player, or open its info screen.
 */
package app.adapters;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.MovieInfoPinCallback;
import app.home.CategoryLoader;
import settings.AppSettings;
import app.ui.browse.PinDialog;
import utils.AppUtils;

import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;
import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;
import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesInfoActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchupModel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import playLayout.TextBuilder;

import java.util.Objects;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 9 have their own case, and any other value falls
     * to the movie favorite toggle.
     */
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object item;
    /**
     * Adapter position captured at bind time; it is what gets selected and reported, not the
     * view's current position.
     */
    public final int position;

    public ItemClickListener(RecyclerView.Adapter owner, int position, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CatchupDateAdapter adapter = (CatchupDateAdapter) owner;
                CatchupModel model = (CatchupModel) item;
                // The old selection is kept so both rows redraw; -1 means none was selected, so
                // only the new row is refreshed. Example: with 2 selected, clicking 5 turns row 2
                // white and row 5 yellow.
                int previous = adapter.selectedPosition;
                adapter.selectedPosition = position;
                if (previous != -1) {
                    adapter.notifyItemChanged(previous);
                }
                adapter.notifyItemChanged(adapter.selectedPosition);
                // true marks a click; CatchupDateAdapter.highlightItem sends false for mere focus.
                adapter.onItemFocus.invoke(model, position, Boolean.TRUE);
                return;
            case 1:
                CatchUpEpgAdapter catchUpEpgAdapter = (CatchUpEpgAdapter) owner;
                CatchUpEpg catchUpEpg = (CatchUpEpg) item;
                // ItemFocusListener calls this same callback with false on focus; true here means
                // a click.
                catchUpEpgAdapter.onItemClick.invoke(catchUpEpg, position, Boolean.TRUE);
                break;
            case 2:
                ChannelAdapter channelAdapter = (ChannelAdapter) owner;
                EPGChannel channel = (EPGChannel) item;
                previous = channelAdapter.selectedPosition;
                channelAdapter.selectedPosition = position;
                channelAdapter.notifyItemChanged(previous);
                channelAdapter.notifyItemChanged(channelAdapter.selectedPosition);
                channelAdapter.onChannelClick.invoke(channel, position, true, false);
                break;
            case 3:
                SeriesAdapter seriesAdapter = (SeriesAdapter) owner;
                SeriesModel seriesModel = (SeriesModel) item;
                previous = seriesAdapter.selectedPosition;
                seriesAdapter.selectedPosition = position;
                seriesAdapter.notifyItemChanged(previous);
                seriesAdapter.notifyItemChanged(position);
                // The adapter's host is cast to the series activity's implementation so the info
                // screen can be started from that activity.
                XCSeriesActivity.SeriesHostImpl seriesListener = (XCSeriesActivity.SeriesHostImpl) seriesAdapter.host;
                Objects.requireNonNull(seriesListener.activity);
                Intent intent = new Intent(seriesListener.activity, XCSeriesInfoActivity.class);
                intent.putExtra("name", seriesModel.getName());
                intent.putExtra("series_id", seriesModel.getSeries_id());
                // Label used when no category matches.
                String name = "UnNamed Category";
                // For Xtream code portals the name is looked up by category id,
                // case-insensitively, in PurpleApp.seriesCategories, taking the first match; other
                // portals carry the name on the model.
                if (!seriesListener.activity.notXtreamCode) {
                    String category = seriesModel.getCategory_id();
                    for (CategoryModel categoryModel : PurpleApp.seriesCategories) {
                        if (category.equalsIgnoreCase(categoryModel.getId())) {
                            name = categoryModel.getName();
                            break;
                        }
                    }
                } else {
                    name = seriesModel.getCategory_name();
                }
                intent.putExtra("category_name", name);
                seriesListener.activity.startActivity(intent);
                break;
            case 4:
                MovieAdapter movieAdapter = (MovieAdapter) owner;
                MovieModel movieModel = (MovieModel) item;
                previous = movieAdapter.selectedPosition;
                movieAdapter.selectedPosition = position;
                movieAdapter.notifyItemChanged(previous);
                movieAdapter.notifyItemChanged(movieAdapter.selectedPosition);
                XCMovieActivity.MovieHostImpl movieListener = (XCMovieActivity.MovieHostImpl) movieAdapter.host;
                XCMovieActivity activity = movieListener.activity;
                // The adult check runs only while categoryIndex is at most 1; in later categories
                // the movie goes on without a PIN.
                if (activity.categoryIndex <= 1) {
                    boolean isAdult;
                    // String.valueOf turns a null category name into "null", so the substring
                    // checks below never see null.
                    String categoryName = String.valueOf(movieModel.getCategory_name()).toLowerCase();
                    String category = movieModel.getCategory_id();
                    if (activity.notXtreamCode) {
                        // Non-Xtream portals are judged by words in the lowercased category name,
                        // Xtream portals by whether the category id is in
                        // CategoryLoader.adultCategoryIds.
                        if (categoryName.contains("xxx") || categoryName.contains("porn") || categoryName.contains("adult")) {
                            isAdult = true;
                        } else {
                            isAdult = false;
                        }
                    } else {
                        isAdult = CategoryLoader.adultCategoryIds.contains(category);
                    }
                    if (isAdult && movieListener.activity.settings.isParentControlOn()) {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction trans = fragmentManager.beginTransaction();
                        // If a lock dialog is already attached, it is handed to
                        // TextBuilder.removeFragment and the click ends without a new dialog, so
                        // repeated clicks do not stack PIN prompts.
                        Fragment prev = fragmentManager.findFragmentByTag("fragment_lock");
                        if (prev != null) {
                            TextBuilder.removeFragment(trans, prev);
                            return;
                        }
                        PinDialog dialog = PinDialog.newInstance(activity.settings.getPinCode());
                        // The callback is given this click's activity, position and movie.
                        dialog.callback = new MovieInfoPinCallback(activity, position, movieModel);
                        dialog.show(fragmentManager, "fragment_lock");
                        return;
                    }
                }
                Objects.requireNonNull(movieListener.activity);
                // In the category whose id is "resume_id", a click plays the movie at once; every
                // other category opens the info screen below.
                if (((CategoryModel) activity.categories.get(activity.categoryIndex)).getId().equalsIgnoreCase("resume_id")) {
                    String url;
                    Intent playerIntent;
                    int playerType = activity.settings.getPlayerType();
                    // Non-Xtream movies carry a ready URL; Xtream URLs are built from the saved
                    // server, username, password, stream id and extension.
                    if (activity.notXtreamCode) {
                        url = movieModel.getUrl();
                    } else {
                        url = AppSettings.buildMovieUrl(activity.settings.getServerUrl(), activity.settings.getUsername(), activity.settings.getPassword(), movieModel.getStream_id(), movieModel.getExtension());
                    }
                    // playerType chooses the player. 0 is the built-in one, a TV or mobile
                    // activity depending on AppSettings.isTvDevice, and it gets the stream id
                    // rather than the URL. 1 is the org.videolan.vlc package, and 2 is the app
                    // found by AppUtils.getMxPlayer. Any other value returns without playing.
                    if (playerType == 0) {
                        if (AppSettings.isTvDevice(activity)) {
                            playerIntent = new Intent(activity, XCMoviePlayerActivity.class);
                        } else {
                            playerIntent = new Intent(activity, XCMobileMoviePlayer.class);
                        }
                        playerIntent.putExtra("name", movieModel.getName());
                        playerIntent.putExtra("description", "");
                        playerIntent.putExtra("stream_id", movieModel.getStream_id());
                        if (activity.notXtreamCode) {
                            name = movieModel.getCategory_name();
                        } else {
                            name = activity.getCategoryName(movieModel.getCategory_id());
                        }
                        playerIntent.putExtra("category_name", name);
                        activity.startActivity(playerIntent);
                        return;
                    }
                    if (playerType != 1) {
                        if (playerType != 2) {
                            return;
                        }
                        AppUtils.PlayerAppInfo playerAppInfo = AppUtils.getMxPlayer(activity);
                        // With no such app found, the activity is asked to prompt for it with code
                        // 2, and nothing plays.
                        if (playerAppInfo == null) {
                            activity.promptExternalPlayer(2);
                            return;
                        }
                        String packageName = playerAppInfo.packageName;
                        String className = playerAppInfo.className;
                        try {
                            Uri videoUri = Uri.parse(url);
                            Intent playerAppIntent = new Intent(Intent.ACTION_VIEW);
                            playerAppIntent.setPackage(packageName);
                            playerAppIntent.setClassName(packageName, className);
                            // The intent targets the found package and class explicitly and marks
                            // the stream as HLS. If that activity cannot be started,
                            // ActivityNotFoundException is caught and the click does nothing.
                            playerAppIntent.setDataAndType(videoUri, "application/x-mpegURL");
                            activity.startActivity(playerAppIntent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            return;
                        }
                    }
                    // Same pattern for code 1: prompt and stop when AppUtils.getVlcPlayer finds
                    // nothing.
                    if (AppUtils.getVlcPlayer(activity) == null) {
                        activity.promptExternalPlayer(1);
                        return;
                    }
                    name = movieModel.getName();
                    Uri vlcUri = Uri.parse(url);
                    Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                    vlcIntent.setPackage("org.videolan.vlc");
                    // setDataAndTypeAndNormalize lowercases the URI scheme and MIME type before
                    // setting them.
                    vlcIntent.setDataAndTypeAndNormalize(vlcUri, "video/*");
                    vlcIntent.putExtra("title", name);
                    vlcIntent.putExtra("from_start", true);
                    vlcIntent.putExtra("position", 90000L);
                    vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
                    activity.startActivity(vlcIntent);
                    return;
                }
                // Outside the resume category, the movie info screen opens with name, stream id
                // and a category name resolved as in the built-in player path.
                Intent infoIntent = new Intent(movieListener.activity, XCMovieInfoActivity.class);
                infoIntent.putExtra("name", movieModel.getName());
                infoIntent.putExtra("stream_id", movieModel.getStream_id());
                if (activity.notXtreamCode) {
                    name = movieModel.getCategory_name();
                } else {
                    name = activity.getCategoryName(movieModel.getCategory_id());
                }
                infoIntent.putExtra("category_name", name);
                movieListener.activity.startActivity(infoIntent);
                break;
            case 5:
                HomeChannelAdapter homeChannelAdapter = (HomeChannelAdapter) owner;
                EPGChannel homeChannel = (EPGChannel) item;
                // Home channels report clicks with true; ItemFocusListener sends false for focus.
                homeChannelAdapter.onItemClick.invoke(homeChannel, position, true);
                break;
            case 6:
                SeriesSearchAdapter seriesSearchAdapter = (SeriesSearchAdapter) owner;
                SeriesModel searchedSeries = (SeriesModel) item;
                // Same select-and-redraw steps as kinds 2 to 4, then the search callback with
                // true.
                previous = seriesSearchAdapter.selectedPosition;
                seriesSearchAdapter.selectedPosition = position;
                seriesSearchAdapter.notifyItemChanged(previous);
                seriesSearchAdapter.notifyItemChanged(seriesSearchAdapter.selectedPosition);
                seriesSearchAdapter.onItemClick.invoke(searchedSeries, position, Boolean.TRUE);
                break;
            case 7:
                app.ui.adapter.ChannelAdapter listChannelAdapter = (app.ui.adapter.ChannelAdapter) owner;
                EPGChannel listChannel = (EPGChannel) item;
                // The selection moves only when selection is enabled; with nothing selected yet
                // (-1) only the clicked row is redrawn. The click always reaches the
                // listener.
                if (listChannelAdapter.selectionEnabled) {
                    previous = listChannelAdapter.selectedPosition;
                    if (previous == -1) previous = position;
                    if (previous != -1) {
                        listChannelAdapter.selectedPosition = position;
                        listChannelAdapter.notifyItemChanged(previous);
                        listChannelAdapter.notifyItemChanged(listChannelAdapter.selectedPosition);
                    }
                }
                listChannelAdapter.listener.onChannelClick(listChannel, position);
                break;
            case 8:
                app.ui.adapter.CategoryGroupAdapter categoryGroupAdapter = (app.ui.adapter.CategoryGroupAdapter) owner;
                CategoryModel group = (CategoryModel) item;
                // Category groups keep no selection here; the click goes straight to the adapter's
                // listener.
                categoryGroupAdapter.listener.invoke(group, position);
                break;
            case 9:
                app.ui.adapter.SeriesAdapter favoriteSeriesAdapter = (app.ui.adapter.SeriesAdapter) owner;
                SeriesModel favoriteSeries = (SeriesModel) item;
                Objects.requireNonNull(favoriteSeriesAdapter);
                // Toggles by the current flag: a favorite is removed and any other series is
                // added. The flag itself is not changed here; only the listener is told.
                if (favoriteSeries.isIs_favorite()) {
                    favoriteSeriesAdapter.listener.onRemoveFavorite(favoriteSeries, position);
                    break;
                } else {
                    favoriteSeriesAdapter.listener.onAddFavorite(favoriteSeries, position);
                    break;
                }
            default:
                // Every kind without its own case lands here and is treated as a movie favorite
                // toggle, working like kind 9.
                app.ui.adapter.MovieAdapter movieListAdapter = (app.ui.adapter.MovieAdapter) owner;
                MovieModel favoriteMovie = (MovieModel) item;
                Objects.requireNonNull(movieListAdapter);
                if (favoriteMovie.isIs_favorite()) {
                    movieListAdapter.listener.onRemoveFavorite(favoriteMovie, position);
                    break;
                } else {
                    movieListAdapter.listener.onAddFavorite(favoriteMovie, position);
                    break;
                }
        }
    }

    /**
     * Stores the same four fields as the other constructor with item and position in swapped
     * order; the int and Object parameter types tell the two overloads apart.
     */
    public ItemClickListener(RecyclerView.Adapter owner, Object item, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }
}
