package com.weldevel.vplayer.xc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;
import com.weldevel.vplayer.xc.model.CatchUpEpg;
import com.weldevel.vplayer.xc.model.CatchUpEpgResponse;

import java.util.ArrayList;
import java.util.List;

import app.adapters.CatchUpAdapter;
import app.data.ChannelRepository;
import base.BaseActivity;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import data.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import settings.AppSettings;
import settings.AppSettings2;
import utils.AppUtils;

/**
 * The archive of one channel (extra "stream_id", an int): the programmes the provider keeps
 * (has_archive 1); a clicked one plays in XCCatchUpPlayerActivity.
 */
public class XCCatchUpDetailActivity extends BaseActivity implements View.OnClickListener,
        Callback<CatchUpEpgResponse>, Function3<CatchUpEpg, Integer, Boolean, Unit> {

    public ImageButton backButton;
    public TextView nameText;
    public ProgressBar progressBar;
    public LiveVerticalGridView programList;
    public CatchUpAdapter adapter;
    public AppSettings2 settings;
    public WordModels words = new WordModels();
    public String streamId;
    public EPGChannel channel;
    public List<CatchUpEpg> programs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xccatch_up_detail);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        // A missing extra gives "-1"; when no channel has the id, the name below shows empty. The
        // string form is what both the query and the request take.
        streamId = String.valueOf(getIntent().getIntExtra("stream_id", -1));
        channel = ChannelRepository.getInstance().realm.where(EPGChannel.class).equalTo("stream_id", streamId).findFirst();

        backButton = findViewById(R.id.btn_back);
        nameText = findViewById(R.id.txt_name);
        progressBar = findViewById(R.id.progress_bar);
        programList = findViewById(R.id.recycler_program);
        nameText.setText(channel != null ? channel.getName() : "");
        backButton.setOnClickListener(this);

        adapter = new CatchUpAdapter(this, programs, this);
        programList.setLoop(false);
        programList.setLayoutManager(new LinearLayoutManager(this));
        programList.setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getService(settings.getServerUrl()).getCatchUpEpg(settings.getUsername(), settings.getPassword(), streamId).enqueue(this);
    }

    @Override
    public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
        progressBar.setVisibility(View.GONE);
        // Cleared first, so a repeated response replaces the rows rather than adding to them.
        programs.clear();
        if (response.body() != null && response.body().getEpg_listings() != null) {
            for (CatchUpEpg epg : response.body().getEpg_listings()) {
                // Only programmes with an archive are kept: 40 listings of which 12 have
                // has_archive 1 give 12 rows.
                if (epg.getHas_archive() == 1) {
                    programs.add(epg);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // A missing body, missing listings or no archived programme all end here, with focus on
        // Back.
        if (programs.isEmpty()) {
            Toast.makeText(this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
            backButton.requestFocus();
        } else {
            // The latest programme first in view: the archive ends just before now.
            programList.setSelectedPosition(programs.size() - 1);
            programList.requestFocus();
        }
    }

    @Override
    public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
        backButton.requestFocus();
    }

    @Override
    public Unit invoke(CatchUpEpg epg, Integer position, Boolean clicked) {
        if (clicked) {
            Intent intent = new Intent(this, XCCatchUpPlayerActivity.class);
            // position indexes programs, the archived-only list sent whole beside it, so index and
            // list always match.
            intent.putExtra("position", position.intValue());
            intent.putExtra("stream_id", streamId);
            intent.putExtra("epg_model", new Gson().toJson(programs));
            startActivity(intent);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
