package com.weldevel.vplayer.xc.mobile.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import app.data.ChannelRepository;
import app.ui.adapter.ChannelAdapter;
import app.ui.adapter.MovieAdapter;
import app.ui.adapter.SeriesAdapter;
import app.ui.callbacks.SearchChannelActions;
import app.ui.callbacks.SearchMovieActions;
import app.ui.callbacks.SearchSeriesActions;
import base.BaseActivity;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;

/**
 * The mobile search (from the Live TV and Series tabs): a text box and three tabs, channels, movies
 * and series of the local database whose name contains the text. A channel plays in the mobile live
 * player, a movie or a series opens its info screen; the hearts toggle favourites
 * (SearchChannelActions / SearchMovieActions / SearchSeriesActions). An empty text lists nothing.
 */
public class MobileSearchActivity extends BaseActivity implements View.OnClickListener {

    public AppSettings2 preferences;
    /**
     * Starts as an empty model so the field is never null. onCreate then replaces it with the
     * saved words.
     */
    public WordModels words = new WordModels();
    public boolean isNotXc;

    public EditText searchField;
    public ImageButton backButton;
    public TextView channelTab, movieTab, seriesTab;
    public RecyclerView resultList;
    public ChannelAdapter channelAdapter;
    public MovieAdapter movieAdapter;
    public SeriesAdapter seriesAdapter;
    /** 0 channels, 1 movies, 2 series. */
    public int tab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are held in portrait, while tablets keep free rotation.
        if (!AppSettings.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_mobile_search);
        AppUtils.setupActivity(this);
        preferences = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        isNotXc = !preferences.getPlaylistType().equalsIgnoreCase("xc");

        searchField = findViewById(R.id.et_search);
        backButton = findViewById(R.id.btn_back);
        channelTab = findViewById(R.id.txt_channels);
        movieTab = findViewById(R.id.txt_movies);
        seriesTab = findViewById(R.id.txt_series);
        resultList = findViewById(R.id.recycler_search);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        searchField.setHint(words.getSearch());
        channelTab.setText(words.getChannels());
        movieTab.setText(words.getMovies());
        seriesTab.setText(words.getSeries());
        backButton.setOnClickListener(this);
        channelTab.setOnClickListener(this);
        movieTab.setOnClickListener(this);
        seriesTab.setOnClickListener(this);

        // The adapters start with no data. The lists stay empty until text is typed.
        channelAdapter = new ChannelAdapter(this, null, 2);
        // This listener carries an empty key until the first search replaces it.
        channelAdapter.listener = new SearchChannelActions(this, "");
        movieAdapter = new MovieAdapter(this, null, 3);
        movieAdapter.listener = new SearchMovieActions(this);
        seriesAdapter = new SeriesAdapter(this, null, 3);
        seriesAdapter.listener = new SearchSeriesActions(this);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs all three queries, whichever tab is showing.
                search(s.toString());
            }
        });
        // Must come after the adapters exist, because it sets one on the list.
        showTab(0);
    }

    /** Puts what matches the text in the three lists; an empty text empties them. */
    public final void search(String text) {
        // Text made only of spaces counts as empty. Other text is searched untrimmed, so " ab"
        // keeps its leading space.
        if (text.trim().isEmpty()) {
            channelAdapter.updateData(null);
            movieAdapter.setItems(null);
            seriesAdapter.updateData(null);
            return;
        }
        // This category stands for every category in the movie and series queries.
        CategoryModel all = new CategoryModel("all_id", "All");
        // The player rebuilds its channel list from the same text ("key").
        channelAdapter.listener = new SearchChannelActions(this, text);
        channelAdapter.updateData(ChannelRepository.getInstance().getChannelsByKey(text, isNotXc));
        movieAdapter.setItems(ChannelRepository.getInstance().getMovies(all, text, isNotXc, 3));
        seriesAdapter.updateData(ChannelRepository.getInstance().getSeries(all, text, isNotXc, 3));
    }

    public final void showTab(int index) {
        tab = index;
        TextView[] tabs = {channelTab, movieTab, seriesTab};
        for (int i = 0; i < tabs.length; i++) {
            // The chosen tab is drawn in yellow and the other two in white.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.yellow : R.color.white));
        }
        // Any index other than 0 or 1 shows the series list.
        resultList.setAdapter(index == 0 ? channelAdapter : index == 1 ? movieAdapter : seriesAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.txt_channels) {
            showTab(0);
        } else if (id == R.id.txt_movies) {
            showTab(1);
        } else if (id == R.id.txt_series) {
            showTab(2);
        }
    }
}
