/*
 * Shows a series browser: a category list beside a five-column series grid, with a sort spinner
 * and two search fields above them. onCreate reads the playlist type and labels from settings and
 * picks a starting category. It then loads that category's series from ChannelRepository in the
 * saved sort order and wires the adapters, text watchers and spinner. The selection and sort state
 * lives in public fields, and the watchers and the series host all receive this activity. On TV
 * devices, dispatchKeyEvent moves focus between the fields, the spinner and both lists, and rewind
 * and fast forward move the selection in steps of ten.
 */
package com.weldevel.vplayer.xc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import settings.AppSettings;
import settings.AppSettings2;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.CustomSpinner;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;
import com.weldevel.vplayer.xc.model.SeriesModel;

import base.BaseActivity;

import data.JsonRequest;
import app.data.ChannelRepository;

import utils.AppUtils;
import app.util.SubtitleUrls;

import io.realm.RealmResults;

import app.callbacks.RowSelectionTracker;
import app.callbacks.ColumnSelectionTracker;
import app.callbacks.SeriesSearchWatcher;
import app.callbacks.SeriesFilterWatcher;

import app.dispatch.CallbackDispatcher;

import app.home.CategoryLoader;

import app.adapters.CategoryCountAdapter;
import app.adapters.SeriesAdapter;
import app.adapters.SortAdapter;

import ime.bridge.EventDispatcher;

import java.util.ArrayList;

/**
 * Implements View.OnTouchListener only for the back button, which onCreate registers with
 * setOnTouchListener(this).
 */
public class XCSeriesActivity extends BaseActivity implements View.OnTouchListener {

    public TextView txtCategory, txtSeries;
    public EditText etSearch, etCategorySearch;
    public LiveVerticalGridView recyclerCategory, recyclerSeries;
    public ImageButton btnBack;
    public SeriesAdapter seriesAdapter;
    public CategoryCountAdapter categoryAdapter;
    public CustomSpinner spinner;

    /**
     * selectedCategory indexes categories, and sortOrder is both the spinner position and the
     * order code passed to getSeries. categoryPosition and seriesPosition are read by the key
     * handler. Because seriesPosition starts at -1, the check seriesPosition < 5 holds until the
     * position is moved.
     */
    public int selectedCategory = 0, categoryPosition = 0, seriesPosition = -1, sortOrder = 0;
    public RealmResults<SeriesModel> seriesModels;
    public ArrayList<CategoryModel> categories;

    public WordModels words;

    /**
     * Replaced in onCreate by the list from AppSettings.getSortOptions. An item's position there
     * is the sortOrder value that selecting it applies.
     */
    public ArrayList<String> sortItems = new ArrayList<>();

    public boolean notXtreamCode = false;
    public AppSettings2 settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcseries);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(XCSeriesActivity.this);
        // The flag is true when the source type is anything other than "xc". The same value is
        // passed to every repository query and to the category adapter.
        notXtreamCode = !settings.getPlaylistType().equalsIgnoreCase("xc");
        txtCategory = findViewById(R.id.txt_category);
        txtSeries = findViewById(R.id.txt_series);
        etSearch = findViewById(R.id.et_search);
        etCategorySearch = findViewById(R.id.et_category_search);
        recyclerCategory = findViewById(R.id.recycler_category);
        recyclerSeries = findViewById(R.id.recycler_series);
        spinner = findViewById(R.id.sort_spinner);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnTouchListener(this);


        // TV devices use the grid views' own column and focus handling. Each one-element View
        // array is a mutable holder that a selection tracker keeps for its list. Other devices get
        // standard layout managers with the same five series columns.
        if (AppSettings.isTvDevice(this)) {
            btnBack.setVisibility(View.GONE);
            recyclerCategory.setNumColumns(1);
            recyclerCategory.setLoop(false);
            recyclerCategory.setPreserveFocusAfterLayout(true);
            View[] categorySelectedView = new View[]{null};
            recyclerCategory.setOnChildViewHolderSelectedListener(new RowSelectionTracker(categorySelectedView));

            recyclerSeries.setNumColumns(5);
            recyclerSeries.setLoop(false);
            recyclerSeries.setPreserveFocusAfterLayout(true);
            View[] seriesSelectedView = new View[]{null};
            recyclerSeries.setOnChildViewHolderSelectedListener(new ColumnSelectionTracker(seriesSelectedView));
        } else {
            btnBack.setVisibility(View.VISIBLE);
            recyclerCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerSeries.setLayoutManager(new GridLayoutManager(this, 5));
        }


        txtSeries.setText(words.getSeries());
        etSearch.setHint(words.getSearchSeries());
        etCategorySearch.setHint(words.getSearchCategory());

        etSearch.addTextChangedListener(new SeriesSearchWatcher(this));
        etCategorySearch.addTextChangedListener(new SeriesFilterWatcher(this));
        sortItems = (ArrayList) AppSettings.getSortOptions(words);


        CategoryLoader.loadSeriesCategories(settings.getHiddenSeriesCategoryIds(), this);

        // This assumes the category load above has filled PurpleApp.seriesCategories before this line runs. An
        // empty list makes categories.get(selectedCategory) below throw.
        categories = PurpleApp.seriesCategories;
        // start on the first category that has any series, or the first one if none has
        for (int i = 0; i < categories.size(); i++) {
            CategoryModel category = categories.get(i);
            // The query uses empty search text and order 0 because only the result size matters
            // while choosing the starting category.
            RealmResults<SeriesModel> categorySeries = ChannelRepository.getInstance().getSeries(category, "", notXtreamCode, 0);
            if (categorySeries.size() > 0) {
                selectedCategory = i;
                break;
            }
        }
        // The saved order is read only after the scan, so the scan itself always ran with order 0.
        sortOrder = settings.getSeriesOrder();
        seriesModels = ChannelRepository.getInstance().getSeries(categories.get(selectedCategory), "", notXtreamCode, sortOrder);

        // The header joins the name and count with no space: a category "Drama" holding 12 series
        // shows "Drama(12)".
        txtCategory.setText(categories.get(selectedCategory).getName() + "(" + seriesModels.size() + ")");

        // The same selectedCategory index goes to the adapter and, below, to
        // recyclerCategory.setSelectedPosition, so both start on the same row.
        categoryAdapter = new CategoryCountAdapter(this, categories, selectedCategory, notXtreamCode, false, new EventDispatcher(this, 17));
        recyclerCategory.setAdapter(categoryAdapter);

        recyclerCategory.setSelectedPosition(selectedCategory);
        seriesAdapter = new SeriesAdapter(this, seriesModels);

        // The host is assigned right after the adapter is built and before the grid receives the
        // adapter.
        seriesAdapter.host = new SeriesHostImpl(this);
        recyclerSeries.setAdapter(seriesAdapter);
        SortAdapter sortAdapter = new SortAdapter(this, sortItems);
        spinner.setAdapter(sortAdapter);
        spinner.setSelection(sortOrder);
        // The guard sortOrder != position skips a callback for the position already applied, such
        // as the one set by setSelection(sortOrder) above. Example: with order 0, choosing
        // position 2 sets sortOrder to 2 and saves it under "series_order". It then reloads the
        // category with the lower-cased search text, so any filter is kept, hands the results to
        // the adapter and scrolls to the top.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (sortOrder != position) {
                    sortOrder = position;
                    settings.preferences.edit().putInt("series_order", sortOrder).apply();
                    seriesModels = ChannelRepository.getInstance().getSeries(categories.get(selectedCategory),
                            etSearch.getText().toString().toLowerCase(), notXtreamCode, sortOrder);
                    seriesAdapter.setItems(seriesModels);
                    recyclerSeries.scrollToPosition(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // On TV both search fields start unfocusable, so the requestFocus below lands on the
        // category list. The key handler makes them focusable again only when it moves focus up or
        // left into them.
        if (AppSettings.isTvDevice(this))
            setSearchFocusable(false);
        recyclerCategory.requestFocus();

        // Sends a request with the login URL and CategoryLoader's parameter pair, and assigns a
        // CallbackDispatcher as its listener.
        JsonRequest request = new JsonRequest(this);
        request.load(SubtitleUrls.forLogin(),
                CategoryLoader.paramName, CategoryLoader.paramValue);
        request.listener = new CallbackDispatcher(this, 19);


    }

    /**
     * Only ACTION_DOWN events are examined. A branch that returns true consumes the key, while a
     * break passes the event on to the default handling in super.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // When focus leaves a search field, both fields are made unfocusable, so default
                // focus movement can't land back in them.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (etCategorySearch.hasFocus()) {
                        setSearchFocusable(false);
                        recyclerCategory.requestFocus();
                        return true;
                    } else if (etSearch.hasFocus()) {
                        setSearchFocusable(false);
                        spinner.requestFocus();
                        return true;
                    } else if (spinner.hasFocus()) {
                        recyclerSeries.requestFocus();
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // The grid has five columns, so positions 0 to 4 are its top row, and pressing
                    // up there moves focus to the spinner. From the first category row, up opens
                    // the category search field.
                    if (recyclerCategory.hasFocus() && categoryPosition == 0) {
                        setSearchFocusable(true);
                        etCategorySearch.requestFocus();
                        return true;
                    } else if (recyclerSeries.hasFocus() && seriesPosition < 5) {
                        spinner.requestFocus();
                        return true;
                    } else if (spinner.hasFocus()) {
                        setSearchFocusable(true);
                        etSearch.requestFocus();
                        return true;
                    }
                    break;
                }
                // Left on the category list is consumed, so focus stays on the list instead of
                // leaving the screen edge.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (spinner.hasFocus()) {
                        setSearchFocusable(true);
                        etCategorySearch.requestFocus();
                        return true;
                    } else if (recyclerCategory.hasFocus()) {
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right is consumed on the spinner and the series search field, which keeps
                    // focus in that top row.
                    if (etCategorySearch.hasFocus() || recyclerCategory.hasFocus()) {
                        recyclerSeries.requestFocus();
                        return true;
                    } else if (spinner.hasFocus() || etSearch.hasFocus()) {
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_REWIND: {
                    // A jump needs a position above 10: from 15 the selection goes to 5, but from
                    // 10 or less nothing moves. Neither seek key returns true, so super also
                    // receives the event.
                    if (recyclerCategory.hasFocus() && categoryPosition > 10) {
                        categoryPosition = categoryPosition - 10;
                        recyclerCategory.setSelectedPosition(categoryPosition);
                    } else if (recyclerSeries.hasFocus() && seriesPosition > 10) {
                        seriesPosition = seriesPosition - 10;
                        recyclerSeries.setSelectedPosition(seriesPosition);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    // Jumps of 10 forward: with 30 categories the jump is allowed only
                    // below position 20, so the furthest landing spot is the last index, 29, and
                    // the jump never passes it.
                    if (recyclerCategory.hasFocus() && (categoryPosition < categories.size() - 10)) {
                        categoryPosition = categoryPosition + 10;
                        recyclerCategory.setSelectedPosition(categoryPosition);
                    } else if (recyclerSeries.hasFocus() && (seriesPosition < (seriesModels.size() - 10))) {
                        seriesPosition = seriesPosition + 10;
                        recyclerSeries.setSelectedPosition(seriesPosition);
                    }
                    break;
                }
                // This case has no break or return. After finish() the switch ends and
                // super.dispatchKeyEvent still runs for the same event.
                case KeyEvent.KEYCODE_BACK: {
                    Intent intent = new Intent();
                    // Sends the same result as releasing the back button in onTouch.
                    intent.putExtra("type", "movie");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * ACTION_DOWN is consumed so that this view keeps receiving the gesture and the later
     * ACTION_UP arrives here. Any other action, or any other view, returns false.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        if (view.getId() == R.id.btn_back) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // The hover tint is shown while the button is pressed and reset to the transparent
                // colour on release.
                btnBack.setColorFilter(getResources().getColor(R.color.hover_color));
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                btnBack.setColorFilter(getResources().getColor(R.color.trans_parent));
                Intent intent = new Intent();
                intent.putExtra("type", "movie");
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        return false;
    }

    /**
     * Both search fields are toggled together, so the key handler never has only one of them
     * reachable.
     */
    public final void setSearchFocusable(boolean focusable) {
        etCategorySearch.setFocusable(focusable);
        etSearch.setFocusable(focusable);
    }

    /**
     * The series grid's host: the adapter, its focus, click and long-press listeners and the
     * favourite callbacks reach the screen through it.
     */
    public static class SeriesHostImpl implements SeriesAdapter.SeriesHost {
        /**
         * Final and set at construction, so each host refers to exactly one screen.
         */
        public final XCSeriesActivity activity;

        public SeriesHostImpl(XCSeriesActivity activity) {
            this.activity = activity;
        }
    }

}
