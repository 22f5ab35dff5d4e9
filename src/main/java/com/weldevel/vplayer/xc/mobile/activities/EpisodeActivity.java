/*
 * Shows one season's episodes of a series in a two-column grid and works out the stream address
 * for a chosen episode. onCreate reads the series name, season name and zero-based season position
 * from the launching intent, picks the episode source by playlist type, and hands the list to
 * EpisodeAdapter. getEpisodeUrl and showExternalPlayerDialog take a position in that same episodes
 * list, so they depend on onCreate having filled it first.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EpisodeAdapter;
import app.ui.browse.ActionDispatcher;
import app.callbacks.DialogCancelListener;
import app.callbacks.ExternalPlayerClickListener;

import settings.AppSettings;
import settings.AppSettings2;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.EpisodeModel;

import base.BaseActivity;
import app.data.ChannelRepository;
import utils.AppUtils;
import touch.SelectAllTouchListener;

import java.util.ArrayList;
import java.util.List;

public class EpisodeActivity extends BaseActivity {

    public TextView nameText;
    public RecyclerView episodesRecycler;
    public EpisodeAdapter episodesAdapter;
    public List<EpisodeModel> episodes;

    public AppSettings2 settings;
    /**
     * True for every playlist type other than "xc", compared without regard to case, so M3U and
     * any other non-XC type take the M3U path.
     */
    public boolean isM3u = false;
    public WordModels words = new WordModels();
    public String seriesName, seasonName;
    /**
     * Zero-based position of the season; the title shows it plus one.
     */
    public int seasonPos;

    public ImageButton backButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_episode);
        AppUtils.setupActivity(EpisodeActivity.this);
        settings = new AppSettings2(this);
        isM3u = !settings.getPlaylistType().equalsIgnoreCase("xc");
        words = AppSettings.getWordModels(this);
        nameText = findViewById(R.id.txt_name);
        episodesRecycler = findViewById(R.id.recycler_episodes);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnTouchListener(new SelectAllTouchListener(this, 2));

        seriesName = getIntent().getStringExtra("series_name");
        seasonName = getIntent().getStringExtra("season_name");
        // With the default of 1 and a series named "Drama", the title becomes "Drama S2".
        seasonPos = getIntent().getIntExtra("season_pos", 1);
        nameText.setText(String.format("%s S%d", seriesName, seasonPos + 1));
        // M3U episodes are looked up by series and season name in the shared repository; XC
        // episodes come from the list that AppSettings2 holds.
        episodes = isM3u ? ChannelRepository.getInstance().getEpisodes(seriesName, seasonName) : settings.getEpisodes();
        // The adapter starts with an empty list and receives the real episodes and season position
        // on the next line.
        episodesAdapter = new EpisodeAdapter(EpisodeActivity.this, new ArrayList<>(), true, seriesName, new ActionDispatcher(this, 4));
        episodesAdapter.setEpisodes(episodes, seasonPos);
        episodesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        episodesRecycler.setAdapter(episodesAdapter);

    }

    /**
     * M3U entries carry a complete URL. For XC, the URL is built from the saved server address and
     * credentials plus the episode's id and container extension. pos must be a valid index into
     * episodes.
     */
    public final String getEpisodeUrl(int pos) {
        if (isM3u) {
            return episodes.get(pos).getUrl();
        } else {
            return (AppSettings.buildStreamUrl(settings.getServerUrl(),
                    settings.getUsername(),
                    settings.getPassword(),
                    episodes.get(pos).getId(),
                    episodes.get(pos).getContainer_extension()));
        }
    }

    public final void showExternalPlayerDialog(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(words.getInstall_external_player());
        builder.setMessage(words.getWant_external_player());
        // The dialog cannot be cancelled, so it closes only through its OK or Cancel button. OK
        // passes the episode position on to ExternalPlayerClickListener.
        builder.setCancelable(false);
        builder.setPositiveButton(words.getOk(), new ExternalPlayerClickListener(EpisodeActivity.this, pos, 1));
        builder.setNegativeButton(words.getCancel(), DialogCancelListener.episodeCancel);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Portrait is forced on every resume on phones only, which keeps the tablet
        // exemption applied in onCreate.
        if (AppSettings.isTablet(this)) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
