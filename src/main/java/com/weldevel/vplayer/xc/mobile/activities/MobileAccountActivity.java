/*
 * Fills an account screen with localized labels and values for the selected playlist, the device
 * and the app licence. Everything is computed once in onCreate from AppSettings2. The playlist
 * name comes from the entry at the saved playlist index, and the playlist expiry is shown only for
 * XC logins. The status text comes from comparing the app expiry date with the current time.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ui.callbacks.ButtonTouchListener;

import settings.AppSettings;
import settings.AppSettings2;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.LoginModel;

import base.BaseActivity;
import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MobileAccountActivity extends BaseActivity {

    public LoginModel loginModel;
    public AppInfoModel appInfo;
    public AppSettings2 dbHelper;
    public TextView nameText, accountText, macText, deviceKeyText, stateText, expiryText, urlExpiryText;
    public TextView accountLabel, macLabel, deviceKeyLabel, stateLabel, expiryLabel, urlExpiryLabel;
    public WordModels words = new WordModels();
    public boolean isM3u = false;
    /**
     * Milliseconds since the epoch of the app expiry date, or 0 when that date cannot be parsed.
     */
    public long expiryDate = 0;
    public static final int defaultFlag = 0;

    /**
     * Expects the app expiry date as year, month and day separated by dashes.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd");
    public ImageButton backButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.isTablet(MobileAccountActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_mobile_account);
        AppUtils.setupActivity(MobileAccountActivity.this);
        dbHelper = new AppSettings2(this);
        words = AppSettings.getWordModels(this);
        backButton = findViewById(R.id.btn_back);
        nameText = findViewById(R.id.txt_name);
        accountText = findViewById(R.id.txt_account);
        macText = findViewById(R.id.txt_mac);
        deviceKeyText = findViewById(R.id.txt_device_key);
        stateText = findViewById(R.id.txt_state);
        expiryText = findViewById(R.id.txt_expiry);
        urlExpiryText = findViewById(R.id.txt_url_expiry);
        accountLabel = findViewById(R.id.str_account);
        macLabel = findViewById(R.id.str_mac);
        deviceKeyLabel = findViewById(R.id.str_device_key);
        stateLabel = findViewById(R.id.str_state);
        expiryLabel = findViewById(R.id.str_expiry);
        urlExpiryLabel = findViewById(R.id.str_url_expiry);

        backButton.setOnTouchListener(new ButtonTouchListener(MobileAccountActivity.this, defaultFlag));

        nameText.setText(words.getAccount());
        accountLabel.setText(words.getUsername());
        deviceKeyLabel.setText(words.getDevice_key());
        macLabel.setText(words.getMac_address());
        stateLabel.setText(words.getApp_status());
        expiryLabel.setText(words.getExpire_date());
        urlExpiryLabel.setText(words.getPlaylist_expire_date());
        appInfo = dbHelper.getAppInfo();
        loginModel = dbHelper.getLoginModel();
        isM3u = !dbHelper.getPlaylistType().equalsIgnoreCase("xc");
        int pos = AppSettings.getPlaylistIndex(MobileAccountActivity.this);
        // The saved playlist index must fall inside the result list, or get throws.
        AppInfoModel.UrlModel urlModel = appInfo.getResult().get(pos);
        accountText.setText(urlModel.getName());
        // M3U playlists have no expiry to show, so the field is blanked. For XC, the field keeps
        // its layout text when no login model is stored.
        if (isM3u) {
            urlExpiryText.setText("");
        } else {
            if (loginModel != null) {
                urlExpiryText.setText(AppUtils.formatDate(loginModel.getExp_date()));
            }
        }
        macText.setText(dbHelper.getMacAddress());
        deviceKeyText.setText(dbHelper.getDeviceKey());
        try {
            // Any parse failure, including a missing date, leaves expiryDate at 0.
            Date date = formatter.parse(appInfo.getExpiredDate());
            expiryDate = date.getTime();
        } catch (Exception ignored) {
            expiryDate = 0;
        }


        // Unless is_trial is 2, an expiry within one week counts as a trial. An expiry 3 days
        // ahead gives a difference of about 3 days, which is at most 7, so the text is "Free
        // Trial". A zero expiryDate gives a negative difference and also shows "Free Trial". When
        // is_trial equals 2, the text is always "Activate".
        if (appInfo.getIs_trial() != 2 && expiryDate - new Date().getTime() <= DateUtils.WEEK_IN_MILLIS) {
            stateText.setText("Free Trial");
        } else {
            stateText.setText("Activate");
        }

        try {
            expiryText.setText(appInfo.getExpiredDate());
        } catch (Exception e) {
            expiryText.setText("unlimited");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Phones are locked to portrait again on every resume; tablets keep whatever orientation
        // they have.
        if (AppSettings.isTablet(this)) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
