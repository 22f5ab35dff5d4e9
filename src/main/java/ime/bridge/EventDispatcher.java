/*
 * Serves as one callback object for many unrelated screens: it implements a set of listener
 * interfaces and routes each call by the kind code and target given to the constructor. invoke,
 * onComplete, execute and onErrorResponse switch on kind and cast target to the type that branch
 * expects. onSelected, onCommitContent, onCategorySelected and onResponse ignore kind and always
 * cast target to one fixed type. An instance therefore only works through the interface its kind
 * and target were built for; any other method casts target to an unrelated class and throws
 * ClassCastException.
 */
package ime.bridge;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.adapters.CatchUpEpgAdapter;
import app.adapters.SeriesAdapter;
import app.callbacks.PinCheckCallback;
import app.actions.ActionCallback;
import settings.AppSettings2;
import app.data.ApiRequest;
import app.data.ChannelRepository;
import data.JsonRequest;
import app.data.SubtitleDownloader;
import app.home.CatalogController;
import app.home.CategoryLoader;
import app.playlist.SettingsFragment;
import app.playlist.MovieFragment;
import app.ui.browse.PinDialog;
import app.ui.browse2.VodGroupFragment;
import playLayout.TextBuilder;
import app.ui.lists.SortFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.activities.XCCatchUpActivity;
import com.weldevel.vplayer.xc.activities.XCCatchUpCategoryActivity;
import com.weldevel.vplayer.xc.activities.XCMovieInfoActivity;
import com.weldevel.vplayer.xc.activities.XCMoviePlayerActivity;
import com.weldevel.vplayer.xc.activities.XCSearchActivity;
import com.weldevel.vplayer.xc.activities.XCSeriesActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileLivePlayActivity;
import com.weldevel.vplayer.xc.model.CatchupModel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.ResumeModel;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.functions.Function3;

import org.json.JSONObject;

// Shared callback object; kind selects which owner and behaviour apply
public final class EventDispatcher implements InputConnectionCompat.OnCommitContentListener, Realm.Transaction,
        Response.ErrorListener, Response.Listener, Function3, ActionCallback, SortFragment.SortListener,
        VodGroupFragment.CategorySelectListener {
    /**
     * Branch codes read by the switches: 13, 14 and 16 in invoke, 15 in onComplete, 8 in execute
     * and 10 in onErrorResponse; any other value falls to the default branch of whichever method
     * is called.
     */
    public final int kind;
    /**
     * The owner the callback acts on, stored untyped; each branch casts it, so it must match the
     * kind chosen at construction.
     */
    public final Object target;

    /**
     * Maps the picked row to a stream format: 0 stores "ts" and every other index stores "m3u8".
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    @Override
    public final void onSelected(int index) {
        AppSettings2 appSettings = ((SettingsFragment) this.target).settings;
        String format = index == 0 ? "ts" : "m3u8";
        SharedPreferences.Editor edit = appSettings.preferences.edit();
        edit.putString("live_stream_format", format);
        edit.apply();
    }

    /**
     * Receives the item, the adapter position and a selected flag as boxed Objects; the Boolean is
     * unboxed, so a null flag throws NullPointerException. Every branch returns null.
     */
    @Override
    public final Object invoke(Object item, Object position, Object selectedFlag) {
        switch (kind) {
            case 13:
                {
                    XCCatchUpActivity activity = (XCCatchUpActivity) target;
                    CatchupModel catchupModel = (CatchupModel) item;
                    Integer index = (Integer) position;
                    Boolean selected = (Boolean) selectedFlag;
                    // On selection the chosen date's events replace the programme list; without
                    // selection only dateIndex below changes.
                    if (selected) {
                        activity.filteredEpgs = catchupModel.getEpgEvents();
                        // The loop does not break, so the last event flagged as now playing wins;
                        // flags 0, 1, 1 give nowPlaying 2.
                        int nowPlaying = -1;
                        for (int j = 0; j < activity.filteredEpgs.size(); j++) {
                            if (activity.filteredEpgs.get(j).getNow_playing() == 1) {
                                nowPlaying = j;
                            }
                        }
                        // With no live event, focus falls to the first row, while currentIndex
                        // below still receives -1.
                        if (nowPlaying == -1) {
                            activity.focusedProgramIndex = 0;
                        } else {
                            activity.focusedProgramIndex = nowPlaying;
                        }
                        CatchUpEpgAdapter epgAdapter = activity.epgAdapter;
                        epgAdapter.items = activity.filteredEpgs;
                        epgAdapter.notifyDataSetChanged();
                        // The list is repositioned after notifyDataSetChanged so the focused row
                        // refers to the new items.
                        activity.epgList.setSelectedPosition(activity.focusedProgramIndex);
                        int focused = epgAdapter.focusedIndex = activity.focusedProgramIndex;
                        epgAdapter.highlightSelected = false;
                        epgAdapter.notifyItemChanged(focused);
                        epgAdapter.currentIndex = nowPlaying;
                        epgAdapter.notifyItemChanged(nowPlaying);
                    }
                    activity.dateIndex = index;
                    return null;
                }
            case 14:
                {
                    XCCatchUpCategoryActivity activity = (XCCatchUpCategoryActivity) target;
                    CategoryModel categoryModel = (CategoryModel) item;
                    Integer index = (Integer) position;
                    Boolean selected = (Boolean) selectedFlag;
                    // focusedCategoryIndex is updated even when the item was not selected.
                    activity.focusedCategoryIndex = index;
                    if (selected) {
                        String name = categoryModel.getName();
                        // Starts from the adapter position and is replaced by the first entry in
                        // activity.categories whose name matches ignoring case; a clicked "Sports"
                        // at position 3 that sits at index 5 of the full list stores 5.
                        int categoryIndex = index;
                        for (int j = 0; j < activity.categories.size(); j++) {
                            if (name.equalsIgnoreCase(((CategoryModel) activity.categories.get(j)).getName())) {
                                categoryIndex = j;
                                break;
                            }
                        }
                        activity.selectedCategoryIndex = categoryIndex;
                        // From here the same list widget shows the chosen category's channels: the
                        // search text is cleared, the title shows the category name and the
                        // channel adapter takes over at row 0.
                        activity.inChannelMode = true;
                        activity.searchField.setText("");
                        activity.categoryText.setText(categoryModel.getName());
                        RealmResults<EPGChannel> channels = ChannelRepository.getInstance().getChannels(categoryModel, "", false);
                        activity.channelAdapter.setChannels(channels, -1);
                        activity.categoryList.setAdapter(activity.channelAdapter);
                        activity.categoryList.setSelectedPosition(0);
                        return null;
                    }
                    return null;
                }
            case 16:
                {
                    XCSearchActivity activity = (XCSearchActivity) target;
                    MovieModel movieModel = (MovieModel) item;
                    Boolean selected = (Boolean) selectedFlag;
                    if (selected) {
                        movieModel.getCategory_name();
                        String categoryId = movieModel.getCategory_id();
                        // Locked categories ask for the PIN first while parental control is on
                        if (!CategoryLoader.adultCategoryIds.contains(categoryId) || !activity.settings.isParentControlOn()) {
                            // Opens the info screen directly when the category is not locked or
                            // parental control is off.
                            Intent intent = new Intent(activity, XCMovieInfoActivity.class);
                            intent.putExtra("name", movieModel.getName());
                            intent.putExtra("stream_id", movieModel.getStream_id());
                            String movieCategoryId = movieModel.getCategory_id();
                            // The category name is looked up by case-insensitive id in
                            // PurpleApp.movieCategories; when no id matches, "UnNamed Category" is
                            // sent.
                            Iterator iterator = PurpleApp.movieCategories.iterator();
                            String categoryName;
                            while (true) {
                                if (!iterator.hasNext()) {
                                    categoryName = "UnNamed Category";
                                    break;
                                }
                                CategoryModel category = (CategoryModel) iterator.next();
                                if (category.getId().equalsIgnoreCase(movieCategoryId)) {
                                    categoryName = category.getName();
                                    break;
                                }
                            }
                            intent.putExtra("category_name", categoryName);
                            activity.startActivity(intent);
                            return null;
                        }
                        String name = movieModel.getName();
                        String streamId = movieModel.getStream_id();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // When a fragment tagged fragment_lock is already attached, it is handed
                        // to TextBuilder.removeFragment and no dialog opens. Otherwise a PinDialog
                        // built with the stored PIN is shown, and its PinCheckCallback carries the
                        // movie's name and stream id.
                        Fragment existing = fragmentManager.findFragmentByTag("fragment_lock");
                        if (existing != null) {
                            TextBuilder.removeFragment(transaction, existing);
                        } else {
                            PinDialog pinDialog = PinDialog.newInstance(activity.settings.getPinCode());
                            pinDialog.callback = new PinCheckCallback(activity, name, streamId);
                            pinDialog.show(fragmentManager, "fragment_lock");
                        }
                    }
                    return null;
                }
            default:
                {
                    // Any other kind serves the series screen: a selected category reloads the
                    // series list, and an unselected event only records the position.
                    XCSeriesActivity activity = (XCSeriesActivity) target;
                    CategoryModel categoryModel = (CategoryModel) item;
                    Integer index = (Integer) position;
                    Boolean selected = (Boolean) selectedFlag;
                    if (selected) {
                        // Choosing the category already shown does nothing, so the search text and
                        // list position survive a repeated click.
                        if (activity.selectedCategory != index.intValue()) {
                            activity.etSearch.setText("");
                            activity.selectedCategory = index;
                            // Reloads with the activity's notXtreamCode flag and current
                            // sortOrder; the title then shows the name with the count, such as
                            // "Drama(42)".
                            activity.seriesModels = ChannelRepository.getInstance().getSeries(categoryModel, "", activity.notXtreamCode, activity.sortOrder);
                            activity.txtCategory.setText(categoryModel.getName() + "(" + activity.seriesModels.size() + ")");
                            activity.seriesAdapter.setItems(activity.seriesModels);
                            SeriesAdapter seriesAdapter = activity.seriesAdapter;
                            // The old selected row is kept so it can be redrawn once
                            // selectedPosition is reset to -1, which clears its highlight.
                            int previous = seriesAdapter.selectedPosition;
                            seriesAdapter.selectedPosition = -1;
                            seriesAdapter.notifyItemChanged(previous);
                            seriesAdapter.notifyItemChanged(seriesAdapter.selectedPosition);
                            activity.recyclerSeries.setSelectedPosition(0);
                        }
                    } else {
                        activity.categoryPosition = index;
                    }
                    return null;
                }
        }
    }

    /**
     * Kind 15 copies the repository's favourite movies into the movie player's preferences. Any
     * other kind refreshes the live player's favourite icon and then stores the favourite
     * channels.
     */
    @Override
    public final void onComplete() {
        switch (kind) {
            case 15:
                ((XCMoviePlayerActivity) target).preferences.setFavoriteMovies(ChannelRepository.getInstance().getFavoriteMovies());
                return;
            default:
                {
                    MobileLivePlayActivity activity = (MobileLivePlayActivity) target;
                    activity.updateFavoriteIcon(true);
                    activity.settings.setFavoriteChannels(ChannelRepository.getInstance().getFavoriteChannels());
                    return;
                }
        }
    }

    /**
     * Realm calls this inside a write transaction, so the changes below commit together.
     */
    @Override
    public final void execute(Realm realm) {
        switch (kind) {
            case 8:
                {
                    // Kind 8: the first movie whose name equals the resume entry's name is marked
                    // recent and takes its progress and last position; when none matches, nothing
                    // is written.
                    ResumeModel resumeModel = (ResumeModel) target;
                    boolean loaded = CatalogController.loaded;
                    RealmQuery query = realm.where(MovieModel.class);
                    query.equalTo("name", resumeModel.getName());
                    MovieModel movieModel = (MovieModel) query.findFirst();
                    if (movieModel != null) {
                        movieModel.setIs_recent(true);
                        movieModel.setPro(resumeModel.getPro());
                        movieModel.setTime(resumeModel.getLast_position());
                    }
                    return;
                }
            default:
                {
                    // Replace the stored EPG channels with the response body
                    retrofit2.Response response = (retrofit2.Response) target;
                    // Deleting before inserting in the same transaction leaves the table holding
                    // exactly the response's channels.
                    realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                    realm.insert((Collection) response.body());
                    return;
                }
        }
    }

    /**
     * Hands content from the keyboard to the target view's content receiver. On API 25 and above
     * with bit 1 of flags set, read permission on the content is requested first. If that throws,
     * a warning is logged and false is returned without delivering anything.
     */
    public final boolean onCommitContent(InputContentInfoCompat contentInfo, int flags, Bundle opts) {
        View view = (View) target;
        int sdkInt = Build.VERSION.SDK_INT;
        boolean handled = false;
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                contentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return handled;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) contentInfo.unwrap();
            // The caller's bundle is copied rather than modified, and the unwrapped platform info
            // is attached under the androidx extra key.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // The content URI becomes a single-item ClipData with the content's description, and the
        // link URI and extras travel on the ContentInfoCompat.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentInfoCompat.Builder builder;
        builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(opts);
        // performReceiveContent returns whatever the view did not consume; null means everything
        // was taken, which is reported as handled.
        if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
            handled = true;
        }
        return handled;
    }

    /**
     * Volley failures become null results: kind 10 answers the request's callback with null and
     * its own request code, and any other kind sends a null login reply.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (kind) {
            case 10:
                {
                    ApiRequest apiRequest = (ApiRequest) target;
                    apiRequest.callback.onResponse(null, apiRequest.requestCode);
                    return;
                }
            default:
                ((JsonRequest) target).listener.onLoginReply(null);
                return;
        }
    }

    /**
     * Only stores both values; nothing checks that kind fits the target's type.
     */
    public EventDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reloads movies only when a different category index arrives. The title is updated, the list
     * scrolls to the top, and the adapter receives the category's movies using the fragment's mode
     * flag and saved sort order.
     */
    @Override
    public final void onCategorySelected(CategoryModel categoryModel, int index) {
        MovieFragment movieFragment = (MovieFragment) target;
        if (movieFragment.selectedIndex != index) {
            movieFragment.selectedIndex = index;
            movieFragment.titleText.setText(categoryModel.getName());
            movieFragment.itemList.scrollToPosition(0);
            movieFragment.adapter.setItems(ChannelRepository.getInstance().getMovies(categoryModel, "", movieFragment.notXcMode, movieFragment.appSettings.getSortOrder()));
        }
    }

    /**
     * Passes the JSON reply to the downloader's listener. If the listener throws, it is called a
     * second time with null and the stack trace is printed; an exception from that second call
     * propagates.
     */
    @Override
    public final void onResponse(Object response) {
        SubtitleDownloader subtitleDownloader = (SubtitleDownloader) target;
        JSONObject object = (JSONObject) response;
        try {
            subtitleDownloader.listener.onResult(object);
        } catch (Exception e) {
            subtitleDownloader.listener.onResult(null);
            e.printStackTrace();
        }
    }
}
