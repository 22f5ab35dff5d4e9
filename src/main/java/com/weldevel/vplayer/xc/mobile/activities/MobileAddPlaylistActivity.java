/*
 * Lets the user add a playlist through one of two forms shown in a shared frame: an M3U form and
 * an Xtream form. Both fragments are created once in onCreate and kept in fragments, at index 0
 * for M3U and index 1 for Xtream. Each tab label swaps the underline and text colours and calls
 * showFragment with the matching entry. The screen opens on the M3U form, and the back button is
 * tinted while pressed and closes the activity on release.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.playlist.AddM3uFragment;
import app.playlist.AddXtreamFragment;

import settings.AppSettings;
import settings.AppSettings2;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import base.BaseActivity;
import utils.AppUtils;

import java.util.ArrayList;

public class MobileAddPlaylistActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener{

    public ImageButton backButton;
    public TextView nameText, m3uButton, xcButton, macLabel, macText;
    public AppSettings2 settings;
    /**
     * Holds the same two fragment instances for the activity's lifetime, so switching tabs
     * reattaches an existing form instead of building a new one.
     */
    public ArrayList fragments;
    public WordModels words = new WordModels();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.isTablet(MobileAddPlaylistActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_mobile_add_playlist);
        AppUtils.setupActivity(MobileAddPlaylistActivity.this);
        settings = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        backButton = findViewById(R.id.btn_back);
        nameText = findViewById(R.id.txt_name);
        m3uButton = findViewById(R.id.txt_add_m3u);
        xcButton = findViewById(R.id.txt_add_xc);
        macLabel = findViewById(R.id.str_mac);
        macText = findViewById(R.id.txt_mac);

        backButton.setOnTouchListener(this);
        xcButton.setOnClickListener(this);
        m3uButton.setOnClickListener(this);
        fragments = new ArrayList();
        fragments.add(new AddM3uFragment());
        fragments.add(new AddXtreamFragment());

        macText.setText(settings.getMacAddress());
        nameText.setText(words.getAdd_playlist());
        m3uButton.setText(words.getAdd_m3u());
        xcButton.setText(words.getXtreme_codes());
        macLabel.setText(words.getMac_address());

        // The M3U form is shown first, matching the tab that is highlighted initially.
        showFragment((Fragment) fragments.get(0));
    }

    /**
     * Replaces whatever fragment is in frame_layout, so only one form is attached at a time. The
     * commit is queued rather than applied immediately.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.commit();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_back:
                // A cancelled gesture clears the press tint without closing the screen.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                }
                // Returning true on the down event keeps this view receiving the rest of the
                // gesture, including the up event that closes the screen.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setColorFilter(getResources().getColor(R.color.trans_parent));
                    finish();
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The selected tab gets the underline and white text; the other tab gets a transparent
            // background and gray text.
            case R.id.txt_add_m3u:
                m3uButton.setBackgroundResource(R.drawable.item_bottom_line);
                xcButton.setBackgroundResource(R.color.trans_parent);
                m3uButton.setTextColor(getResources().getColor(R.color.white));
                xcButton.setTextColor(getResources().getColor(R.color.gray));
                showFragment((Fragment) fragments.get(0));
                break;
            case R.id.txt_add_xc:
                xcButton.setBackgroundResource(R.drawable.item_bottom_line);
                m3uButton.setBackgroundResource(R.color.trans_parent);
                xcButton.setTextColor(getResources().getColor(R.color.white));
                m3uButton.setTextColor(getResources().getColor(R.color.gray));
                showFragment((Fragment) fragments.get(1));
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Phones are locked to portrait on each resume; tablets are left alone.
        if (AppSettings.isTablet(this)) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
