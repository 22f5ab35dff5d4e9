/*
 * Hosts four tabs (live groups, movies, series and settings) as fragments held in one list and
 * swapped into frame_layout by showFragment. onClick tints the chosen tab's text and icon in the
 * highlight colour, resets the other three to white, and shows the fragment at the matching index.
 * Key-down events are first offered to visible fragments through KeyAwareFragment.onKeyEvent
 * before normal dispatch. If the stored app info is not yet marked as synced, onCreate also sends
 * one sync request through ApiRequest, with this activity as the callback.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import base.BaseActivity;

import app.data.ApiRequest;

import utils.AppUtils;
import app.util.SubtitleUrls;

import java.util.ArrayList;

import org.json.JSONObject;

import app.playlist.KeyAwareFragment;
import app.playlist.LiveGroupFragment;
import app.playlist.SettingsFragment;
import app.playlist.MovieFragment;
import app.playlist.SeriesFragment;

import settings.AppSettings;
import settings.AppSettings2;

public class MobileHomeActivity extends BaseActivity implements View.OnClickListener, ApiRequest.Callback {

    public LinearLayout ly_channels;
    public LinearLayout ly_movies;
    public LinearLayout ly_series;
    public LinearLayout ly_settings;

    public TextView txt_channel;
    public TextView txt_movie;
    public TextView txt_series;
    public TextView txt_settings;

    public ImageView image_channel;
    public ImageView image_movie;
    public ImageView image_series;
    public ImageView image_settings;


    public WordModels words = new WordModels();
    public AppInfoModel appInfo;
    public AppSettings2 mySharedPref;
    public String playlistKey = "";
    /**
     * Raw list of the four tab fragments, created once in onCreate. Indexes 0 to 3 follow the
     * order they are added, and dispatchKeyEvent casts every entry to KeyAwareFragment.
     */
    public ArrayList fragments;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!AppSettings.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_mobile_home);
        AppUtils.setupActivity(MobileHomeActivity.this);
        mySharedPref = new AppSettings2(MobileHomeActivity.this);
        playlistKey = mySharedPref.getDeviceKey() + "_" + PurpleApp.appType;
        words = AppSettings.getWordModels(MobileHomeActivity.this);
        appInfo = mySharedPref.getAppInfo();

        ly_channels = findViewById(R.id.ly_channels);
        ly_movies = findViewById(R.id.ly_movies);
        ly_series = findViewById(R.id.ly_series);
        ly_settings = findViewById(R.id.ly_settings);

        txt_channel = findViewById(R.id.txt_channel);
        txt_movie = findViewById(R.id.txt_movie);
        txt_series = findViewById(R.id.txt_series);
        txt_settings = findViewById(R.id.txt_settings);

        image_channel = findViewById(R.id.image_channel);
        image_movie = findViewById(R.id.image_movie);
        image_series = findViewById(R.id.image_series);
        image_settings = findViewById(R.id.image_settings);

        ly_channels.setOnClickListener(this);
        ly_movies.setOnClickListener(this);
        ly_series.setOnClickListener(this);
        ly_settings.setOnClickListener(this);

        // Text
        txt_channel.setText(words.getChannels());
        txt_movie.setText(words.getMovies());
        txt_series.setText(words.getSeries());
        txt_settings.setText(words.getSettings());

        // Default tab
        fragments = new ArrayList();
        // The same instances are reused on every tab switch, so a tab shows the fragment object it
        // had before.
        fragments.add(new LiveGroupFragment());
        fragments.add(new MovieFragment());
        fragments.add(new SeriesFragment());
        fragments.add(new SettingsFragment());

        // Starts on the live groups fragment without changing any tab tint.
        showFragment((Fragment) fragments.get(0));

        // Sync with the parent when not synced yet
        if (appInfo.getParent_synced() == 0) {
            // A parent_synced value of 0 is the only case that sends. The data carries the MAC
            // address, device key, a fixed app label and PurpleApp.version.
            String url = SubtitleUrls.buildSyncData(mySharedPref.getMacAddress(),  mySharedPref.getDeviceKey(), "vu_tv", PurpleApp.version);
            // time is read once, so the time-based keys share one value. CR and LF characters are
            // stripped from each key.
            long time = System.currentTimeMillis();
            String sess_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileHomeActivity.this) + time + 2 * time).replaceAll("[\\n\\r]", "");
            String sig_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileHomeActivity.this) + "___" + playlistKey).replaceAll("[\\n\\r]", "");
            String rand_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileHomeActivity.this) + "___" + playlistKey + "__" + time).replaceAll("[\\n\\r]", "");
            String secure_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileHomeActivity.this) + time).replaceAll("[\\n\\r]", "");
            String track_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileHomeActivity.this)).replaceAll("[\\n\\r]", "");
            String info_key = SubtitleUrls.encodeInfo(AppUtils.getHashSeed(MobileHomeActivity.this)).replaceAll("[\\n\\r]", "");

            // Uses flag 1000 and the sync server at PurpleApp.serverIndex; the reply goes to
            // onResponse.
            ApiRequest apiRequest = new ApiRequest(MobileHomeActivity.this, 1000);
            apiRequest.send(SubtitleUrls.toJson(url), AppUtils.getSyncUrls().get(PurpleApp.serverIndex), sess_key, sig_key, rand_key, secure_key, track_key, info_key);
            apiRequest.callback = this;
        }

    }


    /**
     * Replaces whatever frame_layout holds with the given fragment. commit schedules the change
     * rather than applying it at once, and nothing is added to the back stack.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_layout, fragment);
        ft.setReorderingAllowed(true);
        ft.commit();
    }

    /**
     * These four helpers set a text colour or icon tint to "#F50261" for the selected tab, or to
     * white for the others.
     */
    public final void highlightText(TextView txt) {
        txt.setTextColor(Color.parseColor("#F50261"));
    }

    public final void resetText(TextView txt) {
        txt.setTextColor(Color.parseColor("#ffffff"));
    }

    public final void highlightIcon(ImageView imageView) {
        imageView.setColorFilter(Color.parseColor("#F50261"));
    }

    public final void resetIcon(ImageView imageView) {
        imageView.setColorFilter(Color.parseColor("#ffffff"));
    }

    @Override
    public void onClick(View v) {
        // Each case highlights its own text and icon, resets the other three of each, and shows
        // the fragment whose index matches the tab's place in the list.
        switch (v.getId()) {
            case R.id.ly_channels:
                highlightText(txt_channel);
                resetText(txt_movie);
                resetText(txt_series);
                resetText(txt_settings);

                highlightIcon(image_channel);
                resetIcon(image_movie);
                resetIcon(image_series);
                resetIcon(image_settings);

                showFragment((Fragment) fragments.get(0));
                break;
            case R.id.ly_movies:
                highlightText(txt_movie);
                resetText(txt_channel);
                resetText(txt_series);
                resetText(txt_settings);

                highlightIcon(image_movie);
                resetIcon(image_channel);
                resetIcon(image_series);
                resetIcon(image_settings);

                // The movies tab maps to index 1, which holds MovieFragment.
                showFragment((Fragment) fragments.get(1));
                break;

            case R.id.ly_series:
                highlightText(txt_series);
                resetText(txt_channel);
                resetText(txt_movie);
                resetText(txt_settings);

                highlightIcon(image_series);
                resetIcon(image_channel);
                resetIcon(image_movie);
                resetIcon(image_settings);

                showFragment((Fragment) fragments.get(2));
                break;
            case R.id.ly_settings:
                highlightText(txt_settings);
                resetText(txt_movie);
                resetText(txt_channel);
                resetText(txt_series);

                highlightIcon(image_settings);
                resetIcon(image_channel);
                resetIcon(image_movie);
                resetIcon(image_series);

                showFragment((Fragment) fragments.get(3));
                break;
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        if (AppSettings.isTablet(this)) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Every entry in the list must be a KeyAwareFragment, because the loop casts each one.
            for (KeyAwareFragment fragment: (ArrayList<KeyAwareFragment>) fragments) {
                if (fragment.isVisible()) {
                    if (fragment.onKeyEvent(event)) {
                        return true;
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onResponse(JSONObject response, int request_flag) {

    }
}
