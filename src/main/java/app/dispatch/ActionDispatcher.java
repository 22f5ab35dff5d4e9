/*
 * Routes callbacks from background loads, network replies, list events and favorite changes to the
 * screen or request held in target, choosing the handler body by the integer kind. The caller
 * passes target and kind together, and each method casts target to the class it expects, so a
 * mismatched pair fails with a ClassCastException. onLoaded sorts a loaded playlist into live,
 * movie and series lists, then either shows the cached EPG channels or starts a reload task.
 * onResponse and onErrorResponse pass Volley results to the request's own callback, and
 * onItemAction handles both branches of a list event.
 */
package app.dispatch;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.Gson;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.SubTitleUserModel;
import com.weldevel.vplayer.xc.activities.XCCatchUpPlayerActivity;
import com.weldevel.vplayer.xc.activities.XCHomeActivity;
import com.weldevel.vplayer.xc.activities.XCLiveActivity;
import com.weldevel.vplayer.xc.activities.XCMovieActivity;
import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;
import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;
import com.weldevel.vplayer.xc.activities.XCSearchActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesPlayActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileLiveActivity;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileMoviePlayer;
import com.weldevel.vplayer.xc.activities.mobile.XCMobileSeriesPlayer;
import com.weldevel.vplayer.xc.mobile.activities.MobileChangePlaylistActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileEditPlaylistActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileEpisodePlayerActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileVodInfoActivity;
import com.weldevel.vplayer.xc.model.CatchUpEpg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import events.SearchChannelOpener;

import kotlin.jvm.functions.Function3;

import org.json.JSONObject;

/**
 * Several small callbacks in one class; {@link #kind} selects which one runs.
 */
public final class ActionDispatcher
    implements tasks.BackgroundTask.Callback, Response.Listener, Response.ErrorListener,
               kotlin.jvm.functions.Function3, data.JsonRequest.Listener, app.actions.ActionCallback,
               app.ui.browse.AudioTrackFragment.OnTrackSelectedListener, app.ui.browse.ExitDialogFragment.AnswerListener {
    /**
     * Selects the branch in each callback method; onLoaded, onLoginReply and onErrorResponse
     * ignore it and cast target to a single type.
     */
    public final int kind;
    /**
     * The screen, fragment or request the callbacks act on; its runtime class has to match kind,
     * because each branch casts it without checking.
     */
    public final Object target;

    /**
     * Arguments come target first and kind second, the reverse of the field order.
     */
    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Stores the chosen aspect-ratio index on the player of kind 17, kind 21 or any other kind,
     * then maps it to a ratio and resize mode. Indices 2 to 5 keep RESIZE_MODE_FIXED_HEIGHT with a
     * fixed ratio, for example 1.7777778 for index 2 and 1.3333334 for index 4; index 1 and any
     * index above 5 fall through to RESIZE_MODE_FIT with ratio 0.
     */
    @Override
    public final void onIndexSelected(int index) {
        // index 0 zooms without a fixed ratio, index 1 fits without a fixed ratio
        switch (kind) {
            case 17: {
                XCMoviePlayerActivity moviePlayer = (XCMoviePlayerActivity) target;
                moviePlayer.aspectRatioIndex = index;
                String label = (String) utils.AppUtils.getAspectRatioNames().get(index);
                float ratio = 0.0f;
                // Ratio 0 is kept for index 0, index 1 and indices above 5; AspectRatioFrameLayout
                // does not resize for a ratio of 0 or less, so only the resize mode takes effect
                // there.
                int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                if (index != 0) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index != 4) {
                                if (index != 5) {
                                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                                } else {
                                    ratio = 1.5f;
                                }
                            } else {
                                ratio = 1.3333334f;
                            }
                        } else {
                            ratio = 1.6f;
                        }
                    } else {
                        ratio = 1.7777778f;
                    }
                } else {
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                }
                // The ratio goes to the frame and the mode to the player view, so index 3 gives
                // the frame 1.6 while the view stays in FIXED_HEIGHT.
                moviePlayer.aspectRatioLayout.setAspectRatio(ratio);
                moviePlayer.playerView.setResizeMode(resizeMode);
                moviePlayer.aspectRatioLabel.setText(label);
                // The label shows until the countdown runnable hides it.
                moviePlayer.aspectRatioLabel.setVisibility(View.VISIBLE);
                // The pending hide runnable is removed before a new one runs, so repeated ratio
                // changes leave one countdown, which restarts at 2 each time.
                moviePlayer.handler.removeCallbacks(moviePlayer.hideLabelRunnable);
                moviePlayer.labelCountdown = 2;
                (moviePlayer.hideLabelRunnable = new player.listeners.PlayerTask(moviePlayer, 10)).run();
                break;
            }
            // Kind 21 applies the same mapping to the mobile series player but shows no label and
            // starts no countdown.
            case 21: {
                XCMobileSeriesPlayer seriesPlayer = (XCMobileSeriesPlayer) target;
                seriesPlayer.aspectRatioIndex = index;
                utils.AppUtils.getAspectRatioNames().get(index);
                float ratio = 0.0f;
                int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                if (index != 0) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index != 4) {
                                if (index != 5) {
                                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                                } else {
                                    ratio = 1.5f;
                                }
                            } else {
                                ratio = 1.3333334f;
                            }
                        } else {
                            ratio = 1.6f;
                        }
                    } else {
                        ratio = 1.7777778f;
                    }
                } else {
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                }
                seriesPlayer.aspectRatioLayout.setAspectRatio(ratio);
                seriesPlayer.playerView.setResizeMode(resizeMode);
                break;
            }
            // Every other kind treats target as the mobile episode player, with the same mapping
            // and no label.
            default: {
                MobileEpisodePlayerActivity episodePlayer = (MobileEpisodePlayerActivity) target;
                episodePlayer.aspectRatioIndex = index;
                utils.AppUtils.getAspectRatioNames().get(index);
                float ratio = 0.0f;
                int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                if (index != 0) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index != 4) {
                                if (index != 5) {
                                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                                } else {
                                    ratio = 1.5f;
                                }
                            } else {
                                ratio = 1.3333334f;
                            }
                        } else {
                            ratio = 1.6f;
                        }
                    } else {
                        ratio = 1.7777778f;
                    }
                } else {
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                }
                episodePlayer.aspectRatioLayout.setAspectRatio(ratio);
                episodePlayer.playerView.setResizeMode(resizeMode);
                break;
            }
        }
    }

    /**
     * Receives the loaded playlist and reads target as the catalog controller whatever kind is. An
     * empty list hides the progress view and shows the incorrect-user message, and a destroyed
     * controller gets no channel updates.
     */
    @Override
    public final void onLoaded(Object result) {
        app.home.CatalogController owner = (app.home.CatalogController) target;
        List<playlist.PlaylistItem> list = (List<playlist.PlaylistItem>) result;
        if (list.size() == 0) {
            owner.setProgressVisible(false);
            Toast.makeText(owner.getApplicationContext(), owner.words.getUser_incorrect(), Toast.LENGTH_SHORT).show();
        } else if (!owner.destroyed) {
            // Each item goes into exactly one of these lists, or into none when its url is null or
            // empty.
            ArrayList<playlist.PlaylistItem> live = new ArrayList<>();
            ArrayList<playlist.PlaylistItem> movie = new ArrayList<>();
            ArrayList<playlist.PlaylistItem> series = new ArrayList<>();
            for (playlist.PlaylistItem item : list) {
                String url = item.url;
                // -1 = no url, 0 = live, 1 = movie, 2 = series
                int type = -1;
                if (url != null && url.length() > 0) {
                    // The movie markers are tested before "series/", so a url holding both, such
                    // as "x/vod/series/5.mp4", counts as a movie; "x/series/7/1.mkv" gives 2, and
                    // a url matching neither, such as "x/live/9.ts", gives 0.
                    type = url.contains("movie/") || url.contains("=movie") || url.contains("==movie") || url.contains("movies/")
                        || url.contains("vod/") || url.contains("video/") ? 1
                        : url.contains("series/") ? 2 : 0;
                }
                if (type != -1) {
                    if (type == 0) {
                        live.add(item);
                    } else if (type == 1) {
                        movie.add(item);
                    } else {
                        series.add(item);
                    }
                }
            }
            // The three lists replace the app-wide ones outright, so earlier entries are dropped
            // rather than merged.
            owner.app.liveChannels = live;
            owner.app.movieChannels = movie;
            owner.app.seriesChannels = series;
            // Every cached EPG channel is read from Realm, along with the hidden live category
            // ids; both feed either the reload job or the direct display below.
            io.realm.RealmResults channels = owner.realm.where(EPGChannel.class).findAll();
            List<String> disabled = owner.preferenceHelper.getHiddenLiveCategoryIds();
            // the cached EPG channels are reloaded when missing or outdated
            if (channels.size() == 0 || ((System.currentTimeMillis() / 1000L) > (owner.preferenceHelper.getLastUpdateTime() + (owner.preferenceHelper.getAutoUpdateIndex() * 86400L)))) {
                // The age test works in seconds: with a last update at 1,000 and an auto-update
                // index of 2, the cache stays current until 1,000 + 2 × 86,400 = 173,800, and an
                // index of 0 reloads on any call after that last-update second. An unfinished
                // earlier task gets cancel() before loadTask is overwritten, after which the
                // controller holds no reference to it.
                tasks.BackgroundTask previous = owner.loadTask;
                if (previous != null && !previous.finished) {
                    previous.cancel();
                }
                // The job gets the controller, the cached channels and the hidden ids, and its
                // result goes to LoadResultHandler with kind 1; work and callback are set before
                // start().
                tasks.SimpleTask task = new tasks.SimpleTask(0);
                owner.loadTask = task;
                task.work = new loader.M3uLiveRowsJob(owner, channels, disabled);
                task.callback = new loader.LoadResultHandler(owner, 1);
                task.start();
            } else if (!owner.destroyed) {
                // A current cache is shown directly, copied into an ArrayList instead of passing
                // the RealmResults itself.
                owner.showChannels(new ArrayList<>(channels));
            }
        }
        // Runs on every path, including empty and destroyed ones, so the loading state never stays
        // set.
        app.home.CatalogController.setLoggingIn(false);
    }

    /**
     * Function3 entry point; it forwards all three arguments to onItemAction and returns null as
     * the result.
     */
    @Override
    public final Object invoke(Object item, Object position, Object selected) {
        onItemAction(item, position, selected);
        return null;
    }

    /**
     * Handles a list event in which position is an Integer and selected is a Boolean: the true
     * branch launches or plays something, and the false branch, where present, only records the
     * position. Only kinds 14, 18 and 22 read item.
     */
    public final void onItemAction(Object item, Object position, Object selected) {
        switch (kind) {
            case 14: {
                XCHomeActivity home = (XCHomeActivity) target;
                EPGChannel channel = (EPGChannel) item;
                Integer channelPosition = (Integer) position;
                Boolean clicked = (Boolean) selected;
                // The focus index is recorded on both branches, before selected is tested.
                home.focusIndex = channelPosition;
                if (clicked) {
                    loader.LocaleHelper.apply(home.settings.getLanguage(), home);
                    boolean hasFavorites = false;
                    // Scans the shared live categories for the id "fav_id", stopping at the first
                    // match.
                    Iterator iterator = PurpleApp.liveCategories.iterator();
                    while (iterator.hasNext()) {
                        if (((CategoryModel) iterator.next()).getId().equalsIgnoreCase("fav_id")) {
                            hasFavorites = true;
                            break;
                        }
                    }
                    Intent intent;
                    if (settings.AppSettings.isTvDevice(home)) {
                        intent = new Intent(home, XCLiveActivity.class);
                    } else {
                        intent = new Intent(home, XCMobileLiveActivity.class);
                    }
                    // When a favorites category exists, the live screen opens at category 2 with
                    // the incoming position as channel_pos, and the name lookup below is skipped.
                    if (hasFavorites) {
                        intent.putExtra("category_pos", 2);
                        intent.putExtra("channel_pos", channelPosition);
                        home.screenLauncher.launch(intent);
                        break;
                    }
                    intent.putExtra("category_pos", home.findCategoryIndex(channel.getCategory_name(), channel.getCategory_id()));
                    int categoryPosition = home.findCategoryIndex(channel.getCategory_name(), channel.getCategory_id());
                    String name = channel.getName();
                    io.realm.OrderedRealmCollection channels = app.data.ChannelRepository.getInstance().getChannels((CategoryModel) home.categories.get(categoryPosition), "", home.isM3u);
                    // The channel is matched by name, ignoring case, inside its category's list;
                    // the first match wins, and channel_pos stays 0 when no name matches.
                    int channelIndex = 0;
                    for (int i = 0; i < channels.size(); i++) {
                        if (name.equalsIgnoreCase(((EPGChannel) channels.get(i)).getName())) {
                            channelIndex = i;
                            break;
                        }
                    }
                    intent.putExtra("channel_pos", channelIndex);
                    home.screenLauncher.launch(intent);
                }
                break;
            }
            case 18: {
                XCSearchActivity search = (XCSearchActivity) target;
                EPGChannel channel = (EPGChannel) item;
                Boolean clicked = (Boolean) selected;
                // Kind 18 acts only on the true branch, marking the channel as a favorite by name
                // with a SearchChannelOpener of kind 7 as the completion callback.
                if (clicked) {
                    app.data.ChannelRepository.getInstance().setFavorite(channel.getName(), true, new SearchChannelOpener(search, channel, 7));
                }
                break;
            }
            case 19: {
                XCSeriesPlayActivity seriesPlay = (XCSeriesPlayActivity) target;
                Integer episodePosition = (Integer) position;
                Boolean clicked = (Boolean) selected;
                if (clicked) {
                    // Choosing the episode that is already playing does nothing; another episode
                    // releases the current player before playEpisode runs, then the controls and
                    // episode panel are hidden.
                    if (seriesPlay.episodeIndex != episodePosition.intValue()) {
                        seriesPlay.releasePlayer();
                        seriesPlay.playEpisode(seriesPlay.episodeIndex = episodePosition);
                        seriesPlay.showControls(false);
                        seriesPlay.episodePanel.setVisibility(View.GONE);
                    }
                } else {
                    // On the false branch, the pending hide runnable is removed before
                    // startHideTimer, so repeated focus changes keep a single timer.
                    seriesPlay.focusedEpisode = episodePosition;
                    seriesPlay.handler.removeCallbacks(seriesPlay.hideRunnable);
                    seriesPlay.startHideTimer();
                }
                break;
            }
            case 22: {
                fragments.CatchUpFragment fragment = (fragments.CatchUpFragment) target;
                CatchUpEpg epg = (CatchUpEpg) item;
                Integer epgPosition = (Integer) position;
                Boolean clicked = (Boolean) selected;
                if (clicked) {
                    // Only entries whose has_archive equals 1 open the catch-up player, which
                    // receives the chosen position, the stream id as a String and the whole EPG
                    // list as Gson JSON.
                    if (epg.getHas_archive() == 1) {
                        Intent intent = new Intent(fragment.context, XCCatchUpPlayerActivity.class);
                        intent.putExtra("position", epgPosition);
                        intent.putExtra("stream_id", String.valueOf(fragment.streamId));
                        intent.putExtra("epg_model", new Gson().toJson(fragment.epgList));
                        fragment.startActivity(intent);
                    } else {
                        Toast.makeText(fragment.context, "" + fragment.labels.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default: {
                MobileChangePlaylistActivity changePlaylist = (MobileChangePlaylistActivity) target;
                Integer playlistPosition = (Integer) position;
                Boolean clicked = (Boolean) selected;
                if (clicked) {
                    // A playlist whose is_protected equals "1", ignoring case, only shows a toast;
                    // any other value opens the editor for that position through playlistLauncher.
                    if (changePlaylist.playlists.get(playlistPosition).getIs_protected().equalsIgnoreCase("1")) {
                        Toast.makeText(changePlaylist, changePlaylist.words.getPlaylist_protected(), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(changePlaylist, MobileEditPlaylistActivity.class);
                        intent.putExtra("position", playlistPosition);
                        changePlaylist.playlistLauncher.launch(intent);
                    }
                } else {
                    // The false branch only stores the position in selectedPosition.
                    changePlaylist.selectedPosition = playlistPosition;
                }
                break;
            }
        }
    }

    /**
     * Runs when a favorite change completes and copies the repository's current favorite movies
     * into the screen's settings for kinds 16 and 20. Every other kind also switches the info
     * screen's label to its remove-from-favorites text and tints the icon before saving.
     */
    @Override
    public final void onComplete() {
        switch (kind) {
            case 16:
                ((XCMovieInfoActivity) target).settings.setFavoriteMovies(app.data.ChannelRepository.getInstance().getFavoriteMovies());
                break;
            case 20:
                ((XCMobileMoviePlayer) target).preferences.setFavoriteMovies(app.data.ChannelRepository.getInstance().getFavoriteMovies());
                break;
            default: {
                MobileVodInfoActivity vodInfo = (MobileVodInfoActivity) target;
                vodInfo.favText.setText(vodInfo.strings.getRemove_favorites());
                vodInfo.favImage.setColorFilter(Color.parseColor("#FFE91E63"));
                vodInfo.userPrefs.setFavoriteMovies(app.data.ChannelRepository.getInstance().getFavoriteMovies());
                break;
            }
        }
    }

    /**
     * Passes a Volley JSON reply to the request's own listener. If that listener throws, it is
     * called again with null so it still gets a result; an exception from the second call is not
     * caught and leaves this method.
     */
    @Override
    public final void onResponse(Object response) {
        switch (kind) {
            case 10: {
                // Kind 10 forwards the reply together with the request code the ApiRequest holds.
                app.data.ApiRequest request = (app.data.ApiRequest) target;
                JSONObject object = (JSONObject) response;
                try {
                    request.callback.onResponse(object, request.requestCode);
                } catch (Exception e) {
                    request.callback.onResponse(null, request.requestCode);
                    e.printStackTrace();
                }
                break;
            }
            default: {
                // Every other kind hands the reply to the JsonRequest listener's onLoginReply.
                data.JsonRequest request = (data.JsonRequest) target;
                JSONObject object = (JSONObject) response;
                try {
                    request.listener.onLoginReply(object);
                } catch (Exception e) {
                    request.listener.onLoginReply(null);
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Saves subtitle account data for the movie screen: a non-null reply is turned into
     * SubTitleUserModel by Gson through its string form, and a null reply leaves the stored value
     * unchanged.
     */
    @Override
    public final void onLoginReply(JSONObject jsonObject) {
        XCMovieActivity owner = (XCMovieActivity) target;
        if (jsonObject != null) {
            SubTitleUserModel model = new Gson().fromJson(jsonObject.toString(), SubTitleUserModel.class);
            owner.settings.setSubtitleUser(model);
        }
    }

    /**
     * Always treats target as an ApiRequest and reports any network error as a null reply with
     * code 1000 instead of the request's own requestCode.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        ((app.data.ApiRequest) target).callback.onResponse(null, 1000);
    }

}
