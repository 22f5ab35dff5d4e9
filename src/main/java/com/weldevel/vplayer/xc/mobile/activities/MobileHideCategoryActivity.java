/*
 * Shows three rows, for live, VOD and series categories; releasing a row opens a
 * CategorySelectFragment dialog in mode 0, 1 or 2. onTouch shows a row's overlay view while it is
 * pressed and hides it on release or cancel. The back button takes a tint while pressed and closes
 * the activity on release. showHideGroup keeps at most one such dialog under the tag "hide_group":
 * a tap while one is registered removes it instead of opening another. Labels come from the stored
 * word models.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import playLayout.TextBuilder;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import base.BaseActivity;

import settings.AppSettings;

import utils.AppUtils;

import app.ui.browse2.CategorySelectFragment;

public class MobileHideCategoryActivity extends BaseActivity implements View.OnTouchListener {

    public ConstraintLayout ly_live, ly_vod, ly_series;

    public TextView txt_name;
    public TextView str_live;
    public TextView str_vod;
    public TextView str_series;

    public ImageButton btn_back;

    /**
     * Overlay views, each shown while its matching row is pressed.
     */
    public View view_live, view_vod, view_series;

    public WordModels words = new WordModels();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is set only on phones here, as onResume does on every resume.
        if(!AppSettings.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_mobile_hide_category);
        AppUtils.setupActivity(MobileHideCategoryActivity.this);

        words = AppSettings.getWordModels(MobileHideCategoryActivity.this);


        btn_back = findViewById(R.id.btn_back);

        ly_live = findViewById(R.id.ly_live);
        ly_vod = findViewById(R.id.ly_vod);
        ly_series = findViewById(R.id.ly_series);

        txt_name = findViewById(R.id.txt_name);
        str_live = findViewById(R.id.str_live);
        str_vod = findViewById(R.id.str_vod);
        str_series = findViewById(R.id.str_series);

        view_live = findViewById(R.id.view_live);
        view_vod = findViewById(R.id.view_vod);
        view_series = findViewById(R.id.view_series);


        // Touch listeners let each row react separately to press, release and cancel.
        btn_back.setOnTouchListener(MobileHideCategoryActivity.this);
        ly_live.setOnTouchListener(this);
        ly_vod.setOnTouchListener(this);
        ly_series.setOnTouchListener(this);

        txt_name.setText(words.getHide_category());
        str_live.setText(words.getHide_live_category());
        str_vod.setText(words.getHide_vod_category());
        str_series.setText(words.getHide_series_category());

    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {


        // Returning true on ACTION_DOWN keeps the rest of the gesture coming here, so the
        // ACTION_UP branches run. All other events fall through and return false.
        switch (v.getId()) {
            case R.id.btn_back:

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    btn_back.setColorFilter(getResources().getColor(R.color.trans_parent));
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_back.setColorFilter(getResources().getColor(R.color.hover_color));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn_back.setColorFilter(getResources().getColor(R.color.trans_parent));
                    finish();
                }

                break;
            case R.id.ly_live:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view_live.setVisibility(View.GONE);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view_live.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view_live.setVisibility(View.GONE);
                    // Mode 0 goes with the live row, 1 with VOD and 2 with series.
                    showHideGroup(0);
                }
                break;
            case R.id.ly_vod:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view_vod.setVisibility(View.GONE);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view_vod.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view_vod.setVisibility(View.GONE);
                    showHideGroup(1);
                }
                break;
            case R.id.ly_series:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view_series.setVisibility(View.GONE);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view_series.setVisibility(View.VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view_series.setVisibility(View.GONE);
                    showHideGroup(2);
                }
                break;

        }

        return false;
    }


    /**
     * Toggles the dialog instead of stacking it. While "hide_group" is present, the call only
     * passes that fragment to TextBuilder.removeFragment and returns, so mode is ignored.
     */
    public final void showHideGroup(int mode) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("hide_group");
        if (prev != null) {
            TextBuilder.removeFragment(ft, prev);
            return;
        }

        // Create and show the dialog.
        CategorySelectFragment newFragment = new CategorySelectFragment();
        // mode and context are set before show, so the dialog has them when it is displayed.
        newFragment.mode = mode;
        newFragment.context = MobileHideCategoryActivity.this;
        newFragment.show(fm, "hide_group");
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (AppSettings.isTablet(this)) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
