/*
 * Settings screen showing a grid of localized setting tiles, four per row, and opening
 * hide-category and clear-history dialogs. onCreate loads the stored settings, app info and words,
 * sets up the grid, builds the tiles and hands them to a SettingsAdapter whose
 * SettingsDialogListener receives this activity. dispatchKeyEvent moves focus between the grid and
 * the back button using focusIndex and the four-column layout. Both ways out refuse to leave while
 * the progress indicator is visible; otherwise they return RESULT_OK with type "setting".
 */
package com.weldevel.vplayer.xc.activities;

import playLayout.TextBuilder;

import app.home.HomeMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import app.callbacks.NoOpCallback;
import app.callbacks.SelectedViewHighlighter;
import app.callbacks.SettingsDialogListener;
import dialogs.ClearHistoryFragment;
import dialogs.HideCategoryFragment;
import lists.SettingsAdapter;

import settings.AppSettings;
import settings.AppSettings2;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.parent.view.LiveVerticalGridView;

import base.BaseActivity;

import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class XCSettingActivity extends BaseActivity implements View.OnClickListener {
    public ImageButton backButton;
    public TextView settingsTitle;
    public TextView macAddressText;
    public LiveVerticalGridView settingsGrid;
    public GifImageView progressBar;
    public AppSettings2 settings;
    /**
     * Raw list holding the HomeMenu tiles returned by buildSettingItems.
     */
    public ArrayList settingItems;
    public SettingsAdapter settingsAdapter;
    public WordModels words = new WordModels();
    /**
     * Grid position read by dispatchKeyEvent: values below 3 let UP reach the back button, and
     * multiples of 4 mark the left column.
     */
    public int focusIndex = 0;
    public AppInfoModel appInfo;
    public SimpleDateFormat expiryFormat = new SimpleDateFormat("yyyy-MM-dd");
    public double uiScale;
    public double baseScale;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcsetting);
        AppUtils.setupActivity(this);
        settings = new AppSettings2(this);
        appInfo = settings.getAppInfo();
        words = AppSettings.getWordModels(this);
        backButton = findViewById(R.id.btn_back);
        settingsTitle = findViewById(R.id.txt_setting);
        macAddressText = findViewById(R.id.txt_mac_address);
        progressBar = findViewById(R.id.progress_bar);

        backButton.setOnClickListener(this);

        settingsGrid = findViewById(R.id.recycler_setting);
        if (AppSettings.isTvDevice(this)) {
            // Four columns on TV match the phone GridLayoutManager span and the modulo-4 check in
            // dispatchKeyEvent.
            settingsGrid.setNumColumns(4);

            settingsGrid.setPreserveFocusAfterLayout(true);
            final View[] lastSelectedView = new View[1];
            // One-element array used as a mutable holder, so the highlighter can keep the
            // previously selected view between callbacks.
            settingsGrid.setOnChildViewHolderSelectedListener(new SelectedViewHighlighter(lastSelectedView));
        } else {
            settingsGrid.setLayoutManager(new GridLayoutManager(this, 4));

        }


        macAddressText.setText(words.getMac_address() + ": " + settings.getMacAddress());
        // Must run after settingsTitle is found and settings is created, because buildSettingItems
        // sets the title and reads the parental-control state.
        settingItems = (ArrayList) buildSettingItems(words);


        PurpleApp.cache.init();

        // A scale below 1.0 passes 15 to the adapter, otherwise -1; for example, "0.8" gives 15
        // and "1.0" gives -1.
        uiScale = Double.parseDouble(PurpleApp.scale);
        baseScale = 1.0f;
        settingsAdapter = new SettingsAdapter(settingItems, (1.0 > uiScale) ? 15 : -1, new SettingsDialogListener(this, 0));
        settingsGrid.setAdapter(settingsAdapter);
        settingsGrid.setSelectedPosition(0);
        // The back button stays unfocusable until UP reaches it, so focus starts in the grid at
        // position 0.
        backButton.setFocusable(false);
        try {
            // A missing or malformed expiry date throws here and is ignored, so onCreate finishes
            // either way.
            long expire_date = expiryFormat.parse(appInfo.getExpiredDate()).getTime();
        } catch (Exception e) {

        }

    }


    /**
     * Also sets the screen title and replaces the words field. The list has 14 fixed tiles, then a
     * parental-control tile whose label shows the action opposite to the current state, then a
     * theme tile on non-TV devices only. That makes 15 or 16 tiles, each with a label, an icon and
     * a key string.
     */
    public final List<HomeMenu> buildSettingItems(WordModels wordModels) {

        words = wordModels;
        // Set title
        settingsTitle.setText(wordModels.getSettings());

        List<HomeMenu> items = new ArrayList<>();

        // Add setting items
        items.add(new HomeMenu(wordModels.getParent_control(), R.drawable.image_lock, "parental_control"));
        items.add(new HomeMenu(wordModels.getChange_playlist(), R.drawable.image_playlist, "change_playlist"));
        items.add(new HomeMenu(wordModels.getChange_language(), R.drawable.image_languange, "change_language"));

        items.add(new HomeMenu(wordModels.getHide_live_category(), R.drawable.image_hiding, "hide_live_category"));
        items.add(new HomeMenu(wordModels.getHide_vod_category(), R.drawable.image_hiding, "hide_vod_category"));
        items.add(new HomeMenu(wordModels.getHide_series_category(), R.drawable.image_hiding, "hide_series_category"));

        items.add(new HomeMenu(wordModels.getClear_history_channels(), R.drawable.image_delete, "clear_live"));
        items.add(new HomeMenu(wordModels.getClear_history_movies(), R.drawable.image_delete, "clear_movie"));
        items.add(new HomeMenu(wordModels.getClear_history_series(), R.drawable.image_delete, "clear_series"));

        items.add(new HomeMenu(wordModels.getLive_stream_format(), R.drawable.icon_live, "live_stream_format"));
        items.add(new HomeMenu(wordModels.getExternal_player(), R.drawable.image_external_player, "external_player"));
        items.add(new HomeMenu(wordModels.getAutomatic(), R.drawable.image_auto, "automatic"));
        items.add(new HomeMenu(wordModels.getTime_format(), R.drawable.image_timmer, "time_format"));
        items.add(new HomeMenu(wordModels.getSubtitle_settings(), R.drawable.image_subtitle, "subtitle_setting"));
        if (settings.isParentControlOn()) {
            items.add(new HomeMenu(wordModels.getParent_control_off(), R.drawable.image_lock, "parent_control_setting"));
        } else {
            items.add(new HomeMenu(wordModels.getParent_control_on(), R.drawable.image_lock, "parent_control_setting"));
        }

        // theme change is not offered on TV devices
        if (!AppUtils.isTv(this)) {
            items.add(new HomeMenu(wordModels.getChange_theme(), R.drawable.ic_change_layout, "change_theme"));
        }


        return items;
    }

    /**
     * If a dialog with this tag already exists, it is removed and the method returns without
     * showing a new one on that call. Otherwise the dialog gets this activity, the kind index and
     * a callback that does nothing.
     */
    public final void showHideCategoryDialog(int kind) {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("fragment_hide_category");
        if (fragment != null) {
            TextBuilder.removeFragment(transaction, fragment);
            return;
        }
        HideCategoryFragment dialog = new HideCategoryFragment();
        dialog.activity = this;
        dialog.index = kind;
        dialog.savedCallback = NoOpCallback.INSTANCE;
        dialog.show(fm, "fragment_hide_category");
    }


    /**
     * Follows the same remove-or-show rule as showHideCategoryDialog under its own tag, without
     * setting a callback.
     */
    public final void showClearHistoryDialog(int kind) {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("fragment_clear_history");
        if (fragment != null) {
            TextBuilder.removeFragment(transaction, fragment);
            return;
        }
        ClearHistoryFragment dialog = new ClearHistoryFragment();
        dialog.activity = this;
        dialog.index = kind;
        dialog.show(fm, "fragment_clear_history");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // Leaving is refused with a toast while the progress indicator is visible.
            if (progressBar.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, "" + words.getPlaylist_is_loading(), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("type", "setting");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * UP from the first grid positions makes the back button focusable and focuses it. DOWN from
     * the back button makes it unfocusable again and returns to the grid. LEFT is swallowed in the
     * left column: focusIndex 8 gives 8 % 4 == 0 and is blocked, while 9 passes. RIGHT is
     * swallowed on the back button.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (focusIndex < 3) {
                        backButton.setFocusable(true);
                        backButton.requestFocus();
                        return true;
                    } else {
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (backButton.hasFocus()) {
                        backButton.setFocusable(false);
                        settingsGrid.requestFocus();
                        return true;
                    } else {
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (settingsGrid.hasFocus() && focusIndex % 4 == 0) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (backButton.hasFocus()) {
                        return true;
                    }
                    break;
                // Back is refused while the playlist is loading. The event still passes to super
                // otherwise, after finish().
                case KeyEvent.KEYCODE_BACK:
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        Toast.makeText(this, words.getPlaylist_is_loading(), Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("type", "setting");
                        setResult(RESULT_OK, intent);
                        // After finish(), control breaks out of the switch, so the back key event
                        // still reaches super.dispatchKeyEvent.
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
