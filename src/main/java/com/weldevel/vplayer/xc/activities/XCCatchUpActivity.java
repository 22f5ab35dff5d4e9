package com.weldevel.vplayer.xc.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchupModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapters.CatchUpEpgAdapter;
import app.adapters.CatchupDateAdapter;
import app.callbacks.CatchUpEpgCallback;
import app.data.ChannelRepository;
import app.dispatch.CallbackDispatcher;
import app.ui.listeners.DialogActionClickListener;
import base.BaseActivity;
import data.ApiClient;
import ime.bridge.EventDispatcher;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;

/**
 * Catch-up of the channel the live screen plays (its name in PurpleApp.catchUpChannelName): the
 * days of its EPG (dates, ime EventDispatcher kind 13) and the programmes of the picked day
 * (CallbackDispatcher kind 11 plays one with an archive in XCCatchUpPlayerActivity). The EPG
 * comes from the provider (CatchUpEpgCallback). Back returns "is_changed" to the live screen
 * (DialogActionClickListener kind 11).
 */
public class XCCatchUpActivity extends BaseActivity {

    public ImageButton backButton;
    public TextView nameText;
    public ProgressBar progressBar;
    public LiveVerticalGridView dateList;
    /** The programme list of the picked day. */
    public LiveVerticalGridView epgList;
    public CatchupDateAdapter dateAdapter;
    public CatchUpEpgAdapter epgAdapter;
    public AppSettings2 settings;
    public WordModels words = new WordModels();
    /**
     * Weekday and month names follow the device language.
     */
    public SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    public SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
    public EPGChannel selectedChannel;
    /** The channel's whole EPG, in time order. */
    public List<CatchUpEpg> catchUpList = new ArrayList<>();
    /** One CatchupModel per day of catchUpList. */
    public List dates = new ArrayList<>();
    /** The programmes of the picked day (the programme list's rows). */
    public List<CatchUpEpg> filteredEpgs = new ArrayList<>();
    public int dateIndex = 0;
    /** The programme row focused when a day is shown: the one on now, else the first. */
    public int focusedProgramIndex = 0;
    /** The last focused or clicked programme row. */
    public int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xccatch_up);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);

        backButton = findViewById(R.id.btn_back);
        nameText = findViewById(R.id.txt_name);
        progressBar = findViewById(R.id.progress_bar);
        dateList = findViewById(R.id.recycler_date);
        epgList = findViewById(R.id.recycler_program);

        // This is the first channel with that exact name, or null when none matches; the null case
        // is handled below.
        selectedChannel = ChannelRepository.getInstance().realm.where(EPGChannel.class).equalTo("name", PurpleApp.catchUpChannelName).findFirst();
        nameText.setText(PurpleApp.catchUpChannelName);
        backButton.setOnClickListener(new DialogActionClickListener(this, 11));

        dateAdapter = new CatchupDateAdapter(this, new ArrayList<CatchupModel>(), new EventDispatcher(this, 13));
        // Loop off in both lists, so Up and Down stop at the first and last row instead of
        // wrapping.
        dateList.setLoop(false);
        dateList.setLayoutManager(new LinearLayoutManager(this));
        dateList.setAdapter(dateAdapter);
        // The adapter is given filteredEpgs itself rather than a copy.
        epgAdapter = new CatchUpEpgAdapter(this, filteredEpgs, new CallbackDispatcher(this, 11));
        epgList.setLoop(false);
        epgList.setLayoutManager(new LinearLayoutManager(this));
        epgList.setAdapter(epgAdapter);

        // Shown before either path below runs.
        progressBar.setVisibility(View.VISIBLE);
        if (selectedChannel != null) {
            ApiClient.getService(settings.getServerUrl()).getCatchUpEpg(settings.getUsername(), settings.getPassword(), selectedChannel.getStream_id()).enqueue(new CatchUpEpgCallback(this));
        } else {
            // Without a channel no request is made; the callback's failure path runs with a null
            // Call and a stated cause.
            new CatchUpEpgCallback(this).onFailure(null, new IllegalStateException("no channel"));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back goes through the back button, so a key press and a tap leave the same way and
            // hand the live screen the same result.
            backButton.performClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
