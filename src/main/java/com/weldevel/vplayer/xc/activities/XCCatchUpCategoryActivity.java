package com.weldevel.vplayer.xc.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.CategoryAdapter;
import app.adapters.ChannelAdapter;
import app.data.ChannelRepository;
import app.dispatch.CallbackDispatcher;
import app.home.CategoryLoader;
import base.BaseActivity;
import ime.bridge.EventDispatcher;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;

/**
 * Catch-up from the home: the live categories, then the channels of the picked one (ime
 * EventDispatcher kind 14) in the same list; a picked channel opens its archive
 * (XCCatchUpDetailActivity, CallbackDispatcher's channel callback). Back returns from the
 * channels to the categories, then closes. The search box filters the list shown.
 */
public class XCCatchUpCategoryActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    public ImageButton backButton;
    public TextView categoryText;
    public EditText searchField;
    public LiveVerticalGridView categoryList;
    public AppSettings2 settings;
    public WordModels words = new WordModels();
    public List<CategoryModel> categories = new ArrayList<>();
    public CategoryAdapter categoryAdapter;
    public ChannelAdapter channelAdapter;
    public boolean inChannelMode = false;
    public int selectedCategoryIndex = 0;
    /** Focused row of the category list. */
    public int focusedCategoryIndex = 0;
    /** Focused row of the channel list. */
    public int focusedChannelIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xccatch_up_category);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        backButton = findViewById(R.id.btn_back);
        categoryText = findViewById(R.id.txt_category);
        searchField = findViewById(R.id.et_search);
        categoryList = findViewById(R.id.recycler_category);

        categoryText.setText(words.getCatch_up());
        searchField.setHint(words.getSearch());
        CategoryLoader.loadLiveCategories(settings.getHiddenLiveCategoryIds(), this);
        // categories keeps the full list; the adapter below gets its own copy, which the search
        // replaces.
        categories = new ArrayList<>(PurpleApp.liveCategories);

        categoryAdapter = new CategoryAdapter(this, new ArrayList<>(categories), true, false, false, -1, new EventDispatcher(this, 14));
        // The one list shows categories or channels by swapping adapters; showCategories puts
        // categoryAdapter back.
        channelAdapter = new ChannelAdapter(this, new ArrayList<>(), -1, false, new CallbackDispatcher(this, 12));
        categoryList.setLoop(false);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setSelectedPosition(0);
        categoryList.requestFocus();

        backButton.setOnClickListener(this);
        searchField.addTextChangedListener(this);
    }

    /** Back from the channels to the categories. */
    public final void showCategories() {
        // This is cleared before the search text below, because that setText runs
        // afterTextChanged, which then restores the full category list.
        inChannelMode = false;
        searchField.setText("");
        categoryText.setText(words.getCatch_up());
        categoryList.setAdapter(categoryAdapter);
        // Back lands on the category row that was focused before the channels were shown.
        categoryList.setSelectedPosition(focusedCategoryIndex);
        categoryList.requestFocus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackKey();
        }
    }

    public final void onBackKey() {
        if (inChannelMode) {
            showCategories();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String filter = s.toString();
        if (inChannelMode) {
            // selectedCategoryIndex is read against the full categories list; the repository does
            // the channel filtering.
            channelAdapter.setChannels(ChannelRepository.getInstance().getChannels(categories.get(selectedCategoryIndex), filter, false), -1);
        } else {
            List<CategoryModel> shown = new ArrayList<>();
            for (CategoryModel category : categories) {
                // Case-insensitive substring match in the default locale; an empty filter keeps
                // every category.
                if (category.getName().toLowerCase().contains(filter.toLowerCase())) {
                    shown.add(category);
                }
            }
            // This replaces the adapter's rows outright; categories itself never changes.
            categoryAdapter.items = shown;
            categoryAdapter.notifyDataSetChanged();
        }
    }
}
