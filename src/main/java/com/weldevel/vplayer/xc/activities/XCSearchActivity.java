package com.weldevel.vplayer.xc.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import java.util.ArrayList;
import java.util.List;

import app.adapters.LiveSearchAdapter;
import app.adapters.SeriesSearchAdapter;
import app.adapters.VodAdapter;
import app.data.ChannelRepository;
import app.dispatch.ActionDispatcher;
import app.dispatch.CallbackDispatcher;
import base.BaseActivity;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;

/**
 * The TV search (from the home, or from live TV with "is_live"): the text typed finds channels,
 * movies and series of the local database by part of their name, in three rows. A channel opens in
 * live TV at its position (events.SearchChannelOpener kind 7: from live TV the result
 * "is_changed" = "from_search" goes back, the positions in the settings), a movie or a series opens
 * its info screen (movies of locked categories ask for the PIN first). An empty text lists nothing.
 */
public class XCSearchActivity extends BaseActivity {

    public AppSettings2 settings;
    public WordModels words = new WordModels();
    /**
     * Passed to every query. True for any playlist type other than "xc", compared ignoring case.
     */
    public boolean isNotXc;
    /** Opened from live TV: a channel's position goes back as the result instead of a new live screen. */
    public boolean isLive;

    public EditText searchField;
    public RecyclerView channelList, movieList, seriesList;
    public LiveSearchAdapter channelAdapter;
    public VodAdapter movieAdapter;
    public SeriesSearchAdapter seriesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcsearch);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        isNotXc = !settings.getPlaylistType().equalsIgnoreCase("xc");
        isLive = getIntent().getBooleanExtra("is_live", false);

        searchField = findViewById(R.id.et_search);
        searchField.setHint(words.getSearch());
        ((TextView) findViewById(R.id.str_channels)).setText(words.getChannels());
        ((TextView) findViewById(R.id.str_movies)).setText(words.getMovies());
        ((TextView) findViewById(R.id.str_series)).setText(words.getSeries());

        channelAdapter = new LiveSearchAdapter(this, new ArrayList<>(), new ActionDispatcher(this, 18));
        movieAdapter = new VodAdapter(this, new ArrayList<>(), new ime.bridge.EventDispatcher(this, 16));
        seriesAdapter = new SeriesSearchAdapter(this, new ArrayList<>(), new CallbackDispatcher(this, 20));
        channelList = row(R.id.recycler_channels, channelAdapter);
        movieList = row(R.id.recycler_movies, movieAdapter);
        seriesList = row(R.id.recycler_series, seriesAdapter);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches after every edit with no delay, so each keystroke queries all three
                // kinds.
                search(s.toString());
            }
        });
        searchField.requestFocus();
    }

    /**
     * One horizontal row per result kind.
     */
    private RecyclerView row(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    /** The category name of a movie found here, by its name ("UnNamed Category" when none): the info screen's favourite check reads it. */
    public final String movieCategoryName(String movieName) {
        MovieModel movie = ChannelRepository.getInstance().getMovieByName(movieName);
        for (CategoryModel category : PurpleApp.movieCategories) {
            if (movie != null && category.getId().equalsIgnoreCase(movie.getCategory_id())) {
                return category.getName();
            }
        }
        return "UnNamed Category";
    }

    /** Fills the three rows with what matches the text; an empty text empties them. */
    public final void search(String text) {
        List<EPGChannel> channels = new ArrayList<>();
        List<MovieModel> movies = new ArrayList<>();
        List<SeriesModel> series = new ArrayList<>();
        // A blank or whitespace-only text runs no query, and the empty lists below clear all three
        // rows.
        if (!text.trim().isEmpty()) {
            CategoryModel all = new CategoryModel("all_id", "All");
            // The untrimmed text is what gets searched.
            channels = ChannelRepository.getInstance().getChannelsByKey(text, isNotXc);
            movies = ChannelRepository.getInstance().getMovies(all, text, isNotXc, 3);
            series = ChannelRepository.getInstance().getSeries(all, text, isNotXc, 3);
        }
        // Each search swaps in new lists rather than editing the old ones, then redraws each row.
        channelAdapter.channels = channels;
        channelAdapter.notifyDataSetChanged();
        movieAdapter.movies = movies;
        movieAdapter.notifyDataSetChanged();
        seriesAdapter.seriesList = series;
        seriesAdapter.notifyDataSetChanged();
    }
}
