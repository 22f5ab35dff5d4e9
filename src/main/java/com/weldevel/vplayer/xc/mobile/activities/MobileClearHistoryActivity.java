/*
 * Offers three history actions: clearing recent live channels, resumable movies and resumable
 * series. Each row shows a hover view while pressed and acts on release. Channels are cleared at
 * once, with a toast. Movies and series open a HistorySelectFragment in mode 1 or 2, but only when
 * AppSettings2 has resume entries; otherwise a toast says there are none. showClearHistoryDialog
 * keys the dialog by the "hide_group" tag.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import playLayout.TextBuilder;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dispatch.MovieProgressMode;
import app.ui.browse2.HistorySelectFragment;

import settings.AppSettings;
import settings.AppSettings2;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import base.BaseActivity;
import app.data.ChannelRepository;

import utils.AppUtils;

public class MobileClearHistoryActivity extends BaseActivity implements View.OnTouchListener {

    public ImageButton backButton;
    public AppSettings2 settings;
    public WordModels words = new WordModels();
    public ConstraintLayout liveLayout, vodLayout, seriesLayout;
    public TextView nameText, liveText, vodText, seriesText;
    /**
     * Highlight overlays for each row, visible only between the down event and the following up or
     * cancel event.
     */
    public View liveHover, vodHover, seriesHover;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppSettings.isTablet(MobileClearHistoryActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_mobile_clear_history);
        AppUtils.setupActivity(MobileClearHistoryActivity.this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(MobileClearHistoryActivity.this);
        backButton = findViewById(R.id.btn_back);
        liveLayout = findViewById(R.id.ly_live);
        vodLayout = findViewById(R.id.ly_vod);
        seriesLayout = findViewById(R.id.ly_series);
        nameText = findViewById(R.id.txt_name);
        liveText = findViewById(R.id.str_live);
        vodText = findViewById(R.id.str_vod);
        seriesText = findViewById(R.id.str_series);
        liveHover = findViewById(R.id.view_live);
        vodHover = findViewById(R.id.view_vod);
        seriesHover = findViewById(R.id.view_series);

        backButton.setOnTouchListener(this);
        liveLayout.setOnTouchListener(this);
        vodLayout.setOnTouchListener(this);
        seriesLayout.setOnTouchListener(this);

        nameText.setText(words.getClear_history());
        liveText.setText(words.getClear_history_channels());
        vodText.setText(words.getClear_history_movies());
        seriesText.setText(words.getClear_history_series());
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                // Returning true on the down event makes the view receive the rest of the gesture;
                // the press tint is cleared on cancel and on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    finish();
                }
                break;

            case R.id.ly_live:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    liveHover.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    liveHover.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    liveHover.setVisibility(View.GONE);
                    // Each recent channel id is passed to setRecent with false and
                    // MovieProgressMode.CLEAR, with no confirmation dialog. The toast shows even
                    // when the list was empty.
                    for (String streamId : ChannelRepository.getInstance().getRecentChannels()) {
                        ChannelRepository.getInstance().setRecent(streamId, false, MovieProgressMode.CLEAR);
                    }
                    Toast.makeText(MobileClearHistoryActivity.this, words.getRecent_channels_removed(), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ly_vod:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    vodHover.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    vodHover.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    vodHover.setVisibility(View.GONE);
                    // The dialog opens only when there is at least one resumable movie; mode 1
                    // selects movies.
                    if (settings.getResumeMovies().size() > 0) {
                        showClearHistoryDialog(1);
                    } else {
                        Toast.makeText(MobileClearHistoryActivity.this, words.getNo_recently_movies(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.ly_series:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    seriesHover.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    seriesHover.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    seriesHover.setVisibility(View.GONE);
                    // The same check applies to series, with mode 2.
                    if (settings.getResumeSeries().size() > 0) {
                        showClearHistoryDialog(2);
                    } else {
                        Toast.makeText(MobileClearHistoryActivity.this, words.getNo_recently_series(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * type becomes the dialog's mode: 1 for movies and 2 for series, as passed from onTouch.
     */
    public final void showClearHistoryDialog(int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The "hide_group" tag is the only handle used to find a dialog that this method showed
        // earlier.
        Fragment prev = fragmentManager.findFragmentByTag("hide_group");
        if (prev != null) {
            // An open dialog is handled instead of showing a second one
            TextBuilder.removeFragment(transaction, prev);
            return;
        }
        HistorySelectFragment historyDialog = new HistorySelectFragment();
        historyDialog.mode = type;
        // The mode and the context are both set before show, so they are in place before the
        // fragment is attached.
        historyDialog.context = MobileClearHistoryActivity.this;
        historyDialog.show(fragmentManager, "hide_group");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Phones are locked to portrait on every resume; tablets keep their orientation.
        if (AppSettings.isTablet(this)) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
