/*
 * Shows a two-pane movie browser: a list of movie categories beside a five-column grid of that
 * category's movies, with search fields for both panes and a sort spinner. onCreate lays out the
 * panes for a TV or a touch device, loads the categories, picks the first one that holds movies
 * and fills both grids from ChannelRepository using the saved sort order. The sort listener, the
 * search watchers and the key routing all read the shared fields categoryIndex, sortOrder and
 * notXtreamCode. On TV, dispatchKeyEvent moves D-pad focus between the search fields, the spinner
 * and the grids. The back key and the on-screen back button both finish with a result whose "type"
 * extra is "movie".
 */
package com.weldevel.vplayer.xc.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.home.CategoryLoader;

import settings.AppSettings;
import settings.AppSettings2;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.CustomSpinner;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;
import com.weldevel.vplayer.xc.model.MovieModel;

import base.BaseActivity;

import app.data.ChannelRepository;
import data.JsonRequest;

import utils.AppUtils;
import app.util.SubtitleUrls;

import io.realm.RealmResults;

import app.callbacks.InstallPlayerClickListener;
import app.callbacks.CancelDialogListener;
import app.callbacks.MovieSearchWatcher;
import app.callbacks.SearchTextWatcher;
import app.callbacks.CategoryGridSelectionTracker;
import app.callbacks.MovieGridSelectionTracker;

import java.util.ArrayList;
import java.util.Iterator;

import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;

import app.adapters.CategoryCountAdapter;
import app.adapters.MovieAdapter;
import app.adapters.SortAdapter;

/**
 * Implements OnTouchListener only for the back button, which is the one view registered with it.
 */
public class XCMovieActivity extends BaseActivity implements View.OnTouchListener {

    public TextView movieTitle, categoryTitle;
    public EditText searchField, categorySearchField;
    public LiveVerticalGridView categoryGrid, movieGrid;
    public ImageButton backButton;
    public CustomSpinner sortSpinner;
    /**
     * Replaced in onCreate by the list from AppSettings.getSortOptions; spinner positions index
     * into it.
     */
    public ArrayList sortOrders = new ArrayList();

    /**
     * Index into categories of the category whose movies fill the movie grid; every repository
     * query below uses it.
     */
    public int categoryIndex  = 0;
    /**
     * Key routing reads this: 0 means the top category row, where UP moves focus to the category
     * search field.
     */
    public int categoryPosition = 0;
    /**
     * Starts at -1, which also satisfies the "< 5" first-row test used for UP; with five columns,
     * positions 0 to 4 are the first row.
     */
    public int moviePosition    = -1;
    public CategoryCountAdapter categoryAdapter;
    public MovieAdapter movieAdapter;

    public WordModels words;
    public AppSettings2 settings;
    public RealmResults<MovieModel> movies;
    /**
     * Untyped list whose items are cast to CategoryModel wherever they are read.
     */
    public ArrayList categories;
    /**
     * Spinner position, also stored in preferences as "vod_order" when the user changes it.
     */
    public int sortOrder = 0;
    /**
     * True when the playlist type is anything other than "xc", compared case-insensitively; passed
     * to every movie query and to the category adapter.
     */
    public boolean notXtreamCode = false;

    // ── external player prompt ───────────────────────────────────────────────
    public final void promptExternalPlayer(int streamId) {
        // The dialog is not cancelable, so only OK or Cancel closes it; OK hands streamId and 0 to
        // InstallPlayerClickListener.
        AlertDialog.Builder builder =
            new AlertDialog.Builder(this);
        builder.setTitle(words.getInstall_external_player());
        builder.setMessage(words.getWant_external_player());
        builder.setCancelable(false);
        builder.setPositiveButton(words.getOk(),
            new InstallPlayerClickListener(this, streamId, 0));
        builder.setNegativeButton(words.getCancel(),
            CancelDialogListener.INSTANCE);
        builder.create().show();
    }

    // ── onCreate ─────────────────────────────────────────────────────────────
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_xcmovie);
        AppUtils.setupActivity(this);
        this.settings = new AppSettings2(this);
        this.words    = AppSettings.getWords(this);
        // getPlaylistType must return a non-null string here, or equalsIgnoreCase throws.
        this.notXtreamCode = !settings.getPlaylistType().equalsIgnoreCase("xc");

        this.movieTitle      = findViewById(R.id.txt_movie);
        this.categoryTitle   = findViewById(R.id.txt_category);
        this.searchField     = findViewById(R.id.et_search);
        this.categorySearchField = findViewById(R.id.et_category_search);
        this.categoryGrid    = findViewById(R.id.recycler_category);
        this.movieGrid       = findViewById(R.id.recycler_movie);
        this.backButton      = findViewById(R.id.btn_back);
        this.backButton.setOnTouchListener(this);
        this.sortSpinner     = findViewById(R.id.sort_spinner);

        // ── TV mode vs mobile mode ───────────────────────────────────────────
        if (AppSettings.isTvDevice(this)) {
            // On TV the remote's back key is handled in dispatchKeyEvent, so the on-screen button
            // is hidden.
            backButton.setVisibility(View.GONE);

            CategoryGridSelectionTracker categoryTracker;
            categoryGrid.setNumColumns(1);
            categoryGrid.setLoop(false);
            categoryGrid.setPreserveFocusAfterLayout(true);
            // A one-element holder whose single slot starts empty, handed to the category tracker.
            final View[] categoryFocusedView = {null};
            categoryTracker =
                new CategoryGridSelectionTracker(categoryFocusedView);
            categoryGrid.setOnChildViewHolderSelectedListener(categoryTracker);

            // movie grid: 5 columns
            movieGrid.setNumColumns(5);
            movieGrid.setLoop(false);
            movieGrid.setPreserveFocusAfterLayout(true);
            MovieGridSelectionTracker movieTracker =
                new MovieGridSelectionTracker(new View[]{null});
            movieGrid.setOnChildViewHolderSelectedListener(movieTracker);
        } else {
            backButton.setVisibility(View.VISIBLE);
            categoryGrid.setLayoutManager(new LinearLayoutManager(this));
            movieGrid.setLayoutManager(new GridLayoutManager(this, 5));
        }

        // ── labels ───────────────────────────────────────────────────────────
        movieTitle.setText(words.getMovies());
        searchField.setHint(words.getSearchMovies());
        categorySearchField.setHint(words.getSearchCategory());
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        categorySearchField.addTextChangedListener(new MovieSearchWatcher(this));

        sortOrders = (ArrayList) AppSettings.getSortOptions(words);

        // ── category list ────────────────────────────────────────────────────
        CategoryLoader.loadMovieCategories(settings.getHiddenMovieCategoryIds(), this);
        categories = PurpleApp.movieCategories;

        // Find first category that contains movies
        int firstNonEmpty = 0;
        // Scans in order with an empty filter and sort 0 and stops at the first category with
        // movies. If categories 0 and 1 are empty and category 2 has 12 movies, firstNonEmpty
        // becomes 2. If none has movies it stays 0, so the list must hold at least one category
        // because index 0 is still read below.
        for (int i = 0; i < categories.size(); i++) {
            RealmResults<MovieModel> check =
                ChannelRepository.getInstance().getMovies(
                    (CategoryModel) categories.get(i), "", notXtreamCode, 0);
            if (check.size() > 0) { firstNonEmpty = i; break; }
        }
        this.categoryIndex = firstNonEmpty;
        // The saved order is read after the scan because only the displayed query and the spinner
        // need it.
        this.sortOrder = settings.getSortOrder();

        this.movies = ChannelRepository.getInstance().getMovies(
            (CategoryModel) categories.get(categoryIndex),
            "", notXtreamCode, sortOrder);

        // Shows the name followed by the count, for example "Action(12)".
        categoryTitle.setText(
            ((CategoryModel) categories.get(categoryIndex)).getName()
            + "(" + movies.size() + ")");

        // category grid
        categoryAdapter = new CategoryCountAdapter(
            this, categories, categoryIndex, notXtreamCode, true,
            new CallbackDispatcher(this, 15));
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setSelectedPosition(categoryIndex);

        // movie grid
        movieAdapter = new MovieAdapter(this, movies);
        // The host is set before the adapter is attached to the grid.
        movieAdapter.host = new MovieHostImpl(this);
        movieGrid.setAdapter(movieAdapter);

        // sort spinner
        SortAdapter sortAdapter = new SortAdapter(this, sortOrders);
        sortSpinner.setAdapter(sortAdapter);
        // The selection is set before the listener is attached. Because onItemSelected only acts
        // when position differs from sortOrder, the initial selection callback does not requery.
        sortSpinner.setSelection(sortOrder);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {
                // Example: with sortOrder 0, picking position 2 stores vod_order 2. It then
                // requeries the current category with the lowercased movie search text and sort 2,
                // and scrolls the grid back to the top.
                if (sortOrder != position) {
                    sortOrder = position;
                    SharedPreferences.Editor editor = settings.preferences.edit();
                    editor.putInt("vod_order", position);
                    editor.apply();

                    movieAdapter.setItems(
                        ChannelRepository.getInstance().getMovies(
                            (CategoryModel) categories.get(categoryIndex),
                            searchField.getText().toString().toLowerCase(),
                            notXtreamCode, sortOrder));
                    movieGrid.scrollToPosition(0);
                }
            }
            @Override
            public final void onNothingSelected(AdapterView<?> parent) { /* nothing */ }
        });

        // Search fields start non-focusable on TV, so D-pad focus lands only on the grids. The key
        // routing turns focusability back on just before moving focus into a search field.
        if (AppSettings.isTvDevice(this)) setSearchFocusable(false);
        categoryGrid.requestFocus();

        // Responses from this request go to an ActionDispatcher bound to this activity.
        JsonRequest contentLoader = new JsonRequest(this);
        contentLoader.load(SubtitleUrls.forLogin(),
                  CategoryLoader.textJ, CategoryLoader.textD);
        contentLoader.listener = new ActionDispatcher(this, 15);
    }

    // ── key event routing ────────────────────────────────────────────────────
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Each key press is handled once; the matching key-up passes straight to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Branches that return true consume the press. A break lets it fall through to the
            // superclass, so the default focus search handles every other case.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP climbs from the top category row to the category search field, from the
                    // first movie row to the spinner, and from the spinner to the movie search
                    // field.
                    if (categoryGrid.hasFocus() && categoryPosition == 0) {
                        setSearchFocusable(true);
                        categorySearchField.requestFocus();
                        return true;
                    } else if (movieGrid.hasFocus() && moviePosition < 5) {
                        sortSpinner.requestFocus();
                        return true;
                    } else if (sortSpinner.hasFocus()) {
                        setSearchFocusable(true);
                        searchField.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN reverses UP. Leaving a search field makes both fields non-focusable
                    // again before focus moves to the category grid or the spinner.
                    if (categorySearchField.hasFocus()) {
                        setSearchFocusable(false);
                        categoryGrid.requestFocus();
                        return true;
                    } else if (searchField.hasFocus()) {
                        setSearchFocusable(false);
                        sortSpinner.requestFocus();
                        return true;
                    } else if (sortSpinner.hasFocus()) {
                        movieGrid.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT from the spinner jumps across to the category search field, since the
                    // spinner sits above the movie grid.
                    if (sortSpinner.hasFocus()) {
                        setSearchFocusable(true);
                        categorySearchField.requestFocus();
                        return true;
                    } else if (categoryGrid.hasFocus()) {
                        return true; // consume — do nothing at left edge
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT from either category control enters the movie grid. It is swallowed on
                    // the spinner and the movie search field, which have nothing to their right.
                    if (categorySearchField.hasFocus() || categoryGrid.hasFocus()) {
                        movieGrid.requestFocus();
                        return true;
                    } else if (sortSpinner.hasFocus() || searchField.hasFocus()) {
                        return true; // consume
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND: // jump 10 items back
                    if (!categoryGrid.hasFocus()) {
                        // Only positions above 10 jump: 25 goes to 15 and 15 goes to 5, while 10
                        // or below stays put. The same rule applies to categoryPosition in the
                        // branch below.
                        if (movieGrid.hasFocus() && moviePosition > 10) {
                            moviePosition = moviePosition - 10;
                            movieGrid.setSelectedPosition(moviePosition);
                        }
                    } else if (categoryPosition > 10) {
                        categoryPosition = categoryPosition - 10;
                        categoryGrid.setSelectedPosition(categoryPosition);
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: // jump 10 items forward
                    if (!categoryGrid.hasFocus()) {
                        // The "- 10" bound keeps the jumped-to index at most size - 1. With 30
                        // movies, position 19 jumps to 29, but position 20 stays put.
                        if (movieGrid.hasFocus() && moviePosition < movies.size() - 10) {
                            moviePosition = moviePosition + 10;
                            movieGrid.setSelectedPosition(moviePosition);
                        }
                    } else if (categoryPosition < categories.size() - 10) {
                        categoryPosition = categoryPosition + 10;
                        categoryGrid.setSelectedPosition(categoryPosition);
                    }
                    break;

                // The result tells the caller which section closed; the event still goes to super
                // afterwards.
                case KeyEvent.KEYCODE_BACK: {
                    // The same result as the on-screen back button, so the caller handles both
                    // exits alike.
                    Intent data = new Intent();
                    data.putExtra("type", "movie");
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // ── back button touch ────────────────────────────────────────────────────
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only the back button gets the pressed tint on touch-down. On release the tint is cleared
        // and the activity finishes with the "movie" result. Other actions, and touches on other
        // views, return false.
        if (view.getId() == R.id.btn_back) {
            // Returning true on ACTION_DOWN is required to receive the matching ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                Intent data = new Intent();
                data.putExtra("type", "movie");
                setResult(RESULT_OK, data);
                finish();
            }
        }
        return false;
    }

    // ── category name lookup ─────────────────────────────────────────────────
    public final String getCategoryName(String id) {
        // Linear scan of the shared category list, comparing ids case-insensitively; with
        // duplicate ids the first match wins. id must be non-null, since equalsIgnoreCase is
        // called on it.
        Iterator iter = PurpleApp.movieCategories.iterator();
        while (iter.hasNext()) {
            CategoryModel cat = (CategoryModel) iter.next();
            if (id.equalsIgnoreCase(cat.getId())) return cat.getName();
        }
        // Returned when no category has a matching id, including when the list is empty.
        return "UnNamed Category";
    }

    // ── helpers ──────────────────────────────────────────────────────────────
    public final void setSearchFocusable(boolean flag) {
        // Both fields always change together, so neither search field can take focus alone during
        // D-pad navigation.
        categorySearchField.setFocusable(flag);
        searchField.setFocusable(flag);
    }

    /**
     * The movie grid's host: the adapter, its focus, click and long-press listeners and the
     * favourite callbacks reach the screen through it.
     */
    public static class MovieHostImpl implements MovieAdapter.MovieHost {
        /**
         * The screen that the movie grid's adapter and its listeners reach through this host.
         */
        public final XCMovieActivity activity;

        public MovieHostImpl(XCMovieActivity activity) {
            this.activity = activity;
        }
    }
}
