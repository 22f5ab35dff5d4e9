/*
 * Drives the app's start screen. `onCreate` stores device-type and layout defaults, then checks
 * the storage permission. Either directly or through the permission callback, it reaches
 * `initSettings`, which asks a server for the account record through `requestServer`. `onResponse`
 * moves on to the next server on failure and, after index 2, falls back to `loadAppInfo`, which
 * uses a cached or stored record. `handleAppInfo` then shows a subscription notice or calls
 * `openPlaylist`, which stores the playlist type that `onPlaylistChecked` later uses to pick the
 * home screen. The `PurpleApp` statics `cache` and `serverIndex` are shared with the rest of the
 * app.
 */
package com.weldevel.vplayer;

import playLayout.TextBuilder;

import app.home.CatalogController;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dialogs.DescriptionFragment;
import app.ui.browse.ExitDialogFragment;

import listeners.ExitConfirmListener;

import settings.AppSettings;
import settings.AppSettings2;

import com.google.gson.Gson;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.stalker.activities.StalkerHomeActivity;
import com.weldevel.vplayer.xc.activities.XCChangePlaylistActivity;
import com.weldevel.vplayer.xc.activities.XCHomeActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileChangePlaylistActivity;
import com.weldevel.vplayer.xc.mobile.activities.MobileHomeActivity;

import app.data.ApiRequest;

import utils.AppUtils;
import app.util.SubtitleUrls;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends CatalogController implements ApiRequest.Callback {

    /**
     * Filled from the bundled `languages.json` in `initSettings` and also saved to preferences as
     * JSON.
     */
    public List<LanguageModel> languages = new ArrayList<>();
    /**
     * Last account record, parsed from the server reply, the cache or preferences; `openPlaylist`
     * reads its result list.
     */
    public AppInfoModel appInfo;
    public AppSettings2 settings;

    /**
     * Counts fallback attempts in `loadAppInfo`. `handleAppInfo` resets it, so the limit applies
     * only to consecutive failures.
     */
    public int retryCount = 0;
    /**
     * Position in `appInfo`'s result list of the playlist to open. It comes from settings and is
     * reset to 0 when it is out of range.
     */
    public int playlistIndex = 0;
    /**
     * Sent as the `app_type` field of the server request body.
     */
    public String appType = "vu_tv";
    /**
     * Its visibility also serves as state: while it is visible, the back key leaves for the
     * playlist-change screen instead of showing the exit dialog.
     */
    public GifImageView loadingGif;
    /**
     * Chooses between the TV-style activities (`XC…`) and the `Mobile…` ones everywhere an
     * activity is started here.
     */
    public boolean isTvLayout = true;

    public String titleText;
    public String descriptionText;
    public String portalUrl;
    public AppInfoModel.UrlModel currentPlaylist;

    public WordModels words = new WordModels();

    /**
     * Device type joined to `PurpleApp.version` with an underscore, for example a TV device gives
     * `tv_` followed by the version. It is mixed into the request hashes.
     */
    public String deviceVersion = "";

    public DescriptionFragment descriptionFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.setupActivity(this);
        loadingGif = (GifImageView) findViewById(R.id.image_gif);
        settings = new AppSettings2(this);
        // The device type is written only once, on the first launch. Later runs keep the stored
        // value.
        if (settings.getDeviceType() == null) {
            if (AppUtils.isTv(MainActivity.this))
                settings.prefs.edit().putString("device_type", "tv").apply();
            else
                settings.prefs.edit().putString("device_type", "mobile").apply();
        }
        // A stored non-empty `layout_type` is kept. Otherwise TVs and screens whose smallest width
        // is 600dp or more default to `horizontal`, and everything else to `portrait`.
        String layoutType = null;
        try {
            String storedLayout = settings.prefs.getString("layout_type", "");
            if (!storedLayout.isEmpty()) {
                layoutType = storedLayout;
            }
        } catch (Exception ignored) {
        }
        if (layoutType == null) {
            if (AppUtils.isTv(MainActivity.this))
                settings.setLayoutType("horizontal");
            else if (getResources().getConfiguration().smallestScreenWidthDp >= 600)
                settings.setLayoutType("horizontal");
            else
                settings.setLayoutType("portrait");
        }
        isTvLayout = AppSettings.isHorizontalTheme(this);
        
        // The shared cache is cleared and rebuilt before any request; `initSettings` does the same
        // again.
        PurpleApp.cache.reset();
        PurpleApp.cache.init();
        deviceVersion = this.settings.getDeviceType() + "_" + PurpleApp.version;

        // Below Android M the permission is granted at install time, so setup continues at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean granted = true;
          ArrayList<String> deniedPermissions = new ArrayList<>();
          if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
              granted = false;
            }
            }
            if (!granted) {
            ArrayList<String> deniedNames = new ArrayList<>();
            deniedNames.add("READ / WRITE SD CARD");
            }
            // When the storage permission is missing, setup pauses here.
            // `onRequestPermissionsResult` with code 124 then calls `initSettings`, whatever the
            // user chose.
            if (deniedPermissions.size() > 0) {
              requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 124);
              return;
            } else {
            initSettings();
          }

        } else {
            initSettings();
        }

        }


    /**
     * Fills in the defaults that are still missing, sends the first server request, and loads the
     * bundled language list.
     */
    public final void initSettings() {

        // A stored language is left as is. On the first run the device locale's language code (for
        // example `en`) becomes the default.
        String storedLanguage = this.settings.getLanguage();
        if (storedLanguage != null) {
            String language = this.settings.getLanguage();
        } else {
            String locale = Locale.getDefault().getLanguage();
            this.settings.setLanguage(locale);
            }
    // A stored value of 0 means no exit time has been set yet. TV devices get 46, low-end TVs get
    // 35 (overwriting the 46), and other devices get 12.
    int exitTime = this.settings.getExitTime();
        if (exitTime == 0)
            if (AppSettings.isTvDevice(this)) {

                this.settings.setExitTime(46);
                if (AppUtils.isLowEndDevice()) {
                this.settings.setExitTime(35);
                }
            } else {
                this.settings.setExitTime(12);
        }

        PurpleApp.cache.reset();
        PurpleApp.cache.init();

            // Starts at whatever server index `PurpleApp` holds. `onResponse` advances that same
            // static index when a server fails.
            int random = PurpleApp.serverIndex;
            requestServer(AppUtils.getServerUrls().get(random));


        // Any failure while parsing the language list is swallowed, leaving `languages` as the
        // empty list created just below.
        try {
            Gson gson = new Gson();
            this.languages = new ArrayList<>();
            String json = "";
            try {
                AssetManager assets = getAssets();
                InputStream input = assets.open("languages.json");
                // Sizes the buffer from `available()` and reads the asset in one call, then
                // decodes it as UTF-8.
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                input.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<LanguageModel> languageList = gson.fromJson(json, new LanguageListTypeToken().getType());
            this.languages = languageList;
            SharedPreferences.Editor editor = this.settings.prefs.edit();
            editor.putString("language_model", this.settings.gson.toJson(languageList));
            editor.apply();
        } catch (Exception e2) {
        }

    }


    /**
     * Builds and sends one request for the account record to `serverUrl`, with request code 1000,
     * which `onResponse` checks for.
     */
    public final void requestServer(String serverUrl) {
        String Signature = PurpleApp.version;
        long currentTimeMillis = System.currentTimeMillis();
        // Every header value is the result of `SubtitleUrls.hash` over the device id, combined
        // with the time or `deviceVersion`. Line breaks are stripped so each value is a single
        // line. For the time hash, with t = 1000 the input is the id followed by `1000` and
        // `2000`.
        String timeHashRaw = SubtitleUrls.hash(AppUtils.getDeviceId(this) + currentTimeMillis + (currentTimeMillis * 2));
        String timeHash = timeHashRaw.replaceAll("[\\n\\r]", "");
        String deviceHashRaw = SubtitleUrls.hash(AppUtils.getDeviceId(this) + "___" + this.deviceVersion);
        String deviceHash = deviceHashRaw.replaceAll("[\\n\\r]", "");
        String sessionHashRaw = SubtitleUrls.hash(AppUtils.getDeviceId(this) + "___" + this.deviceVersion + "__" + currentTimeMillis);
        String sessionHash = sessionHashRaw.replaceAll("[\\n\\r]", "");
        String stampHashRaw = SubtitleUrls.hash(AppUtils.getDeviceId(this) + currentTimeMillis);
        String stampHash = stampHashRaw.replaceAll("[\\n\\r]", "");
        String idHashRaw = SubtitleUrls.hash(AppUtils.getDeviceId(this));
        String idHash = idHashRaw.replaceAll("[\\n\\r]", "");
        String idCodeRaw = SubtitleUrls.encodeBase(AppUtils.getDeviceId(this));
        String idCode = idCodeRaw.replaceAll("[\\n\\r]", "");
        // The Android ID goes into the body Base64-encoded with flag 0 and trimmed, not hashed.
        String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
        byte[] bytes = androidId.getBytes(StandardCharsets.UTF_8);
        String encodedAndroidId = new String(Base64.encode(bytes, 0)).trim();
        String type = this.appType;

        JSONObject body = new JSONObject();
        try {
            body.put("app_device_id", encodedAndroidId);
            body.put("app_type", type);
            body.put("version", Signature);
            body.put("is_paid", false);
        } catch (Exception ignored) {
        }
        String encodedBody = new String(Base64.encode(body.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        // Random noise is spliced into the encoded body; its position and length are appended encoded
        int noiseLength = new Random().nextInt(20);
        int splitAt = new Random().nextInt(encodedBody.length());
        if (splitAt > 42) {
            splitAt = 42;
        }
        String head = encodedBody.substring(0, splitAt);
        String noise = SubtitleUrls.randomString(noiseLength);
        String tail = encodedBody.substring(splitAt);
        String splitCode = SubtitleUrls.encodeNumber(splitAt);
        String noiseCode = SubtitleUrls.encodeNumber(noiseLength);
        // `Base64.DEFAULT` wraps long output with newlines, so they are removed here, after the
        // split position has already been counted on the wrapped text.
        String payload = (head + noise + tail + splitCode + noiseCode).trim().replaceAll("[\\n\\r]", "");

        ApiRequest postRequest = new ApiRequest(this, 1000);
        String encryptedPayload = SubtitleUrls.encrypt(payload);

        postRequest.send(encryptedPayload, serverUrl, timeHash, deviceHash, sessionHash, stampHash, idHash, idCode);
              // `this` is set as the callback, so the reply arrives in `onResponse`.
              postRequest.callback = this;

    }

    @Override
    public final void onResponse(JSONObject response, int requestCode) {
        if (response != null) {
            // Non-null replies carrying another request code are ignored, with no retry.
            if (requestCode != 1000) {
                return;
            }
            if (!response.has("data")) {
                if (PurpleApp.serverIndex >= 2) {
                    loadAppInfo();
                    return;
                }
            } else {
                try {
                    String data = response.getString("data");
                    data = SubtitleUrls.decrypt(data);
                    this.appInfo = (AppInfoModel) new Gson().fromJson(data, AppInfoModel.class);
                    this.settings.saveAppInfo(this.appInfo);
                    // Device id, device key and (only when `parent_synced` is 1) parental-control
                    // data from the reply are stored in preferences for other screens.
                    SharedPreferences.Editor idEditor = this.settings.prefs.edit();
                    idEditor.putString("device_id", this.appInfo.getMac_address());
                    idEditor.apply();
                    SharedPreferences.Editor keyEditor = this.settings.prefs.edit();
                    keyEditor.putString("device_key", this.appInfo.getDevice_key());
                    keyEditor.apply();
                    if (this.appInfo.getParent_synced() == 1) {
                        SharedPreferences.Editor parentEditor = this.settings.prefs.edit();
                        parentEditor.putString("parent_control", this.appInfo.getParent_control());
                        parentEditor.apply();
                    }
                    AppUtils.setAppInfo(this.appInfo);
                    handleAppInfo(this.appInfo);
                    return;
                } catch (Exception e) {
                    if (PurpleApp.serverIndex >= 2) {
                        loadAppInfo();
                        return;
                    }
                }
            }
        } else if (PurpleApp.serverIndex >= 2) {
            loadAppInfo();
            return;
        }
        PurpleApp.serverIndex++;
        requestServer(AppUtils.getServerUrls().get(PurpleApp.serverIndex));
    }



    /**
     * Fallback when the servers fail. It prefers the Base64 app info cached in `AppUtils` and
     * otherwise uses the record saved in settings by an earlier successful reply.
     */
    public final void loadAppInfo() {
        if (AppUtils.getCachedAppInfo().isEmpty()) {
            this.appInfo = this.settings.getAppInfo();
            AppInfoModel appInfoModel = this.appInfo;
            if (appInfoModel != null) {
                handleAppInfo(appInfoModel);
            } else {
                // Pre-increment means the first two failures retry the current server and the
                // third shows the network-error toast instead.
                if (++this.retryCount < 3) {
                    requestServer(AppUtils.getServerUrls().get(PurpleApp.serverIndex));
                } else
                    Toast.makeText(this, "Network Error! Please check your internet connection!", 0).show();

            }
        } else {
            // The cached value is Base64 JSON. It is decoded as UTF-8 and parsed with the
            // `AppInfoTypeToken` type.
            String json = new String(Base64.decode(AppUtils.getCachedAppInfo(), 0), StandardCharsets.UTF_8).trim();
            this.appInfo = (AppInfoModel) new Gson().fromJson(json, new AppInfoTypeToken().getType());
            AppInfoModel decodedInfo = this.appInfo;
            if (decodedInfo != null) {
                handleAppInfo(decodedInfo);
                SharedPreferences.Editor editor = this.settings.prefs.edit();
                editor.putString("device_id", this.appInfo.getMac_address());
                editor.apply();
            } else {
                if (++this.retryCount < 3) {
                    requestServer(AppUtils.getServerUrls().get(PurpleApp.serverIndex));
                } else
                    Toast.makeText(this, "Network Error! Please check your internet connection!", 0).show();

            }
        }
    }

    /**
     * Chooses between an expiry notice, a remaining-days notice, a no-playlist notice and opening
     * the playlist directly. The choice depends on the expiry date, the `is_vu` flag and how many
     * playlists the record holds.
     */
    public final void handleAppInfo(AppInfoModel appInfoModel) {
        this.words = AppSettings.getWords(this);
        this.retryCount = 0;
        long time = 0;
        try {
            // If the date is missing or unparsable, `time` stays 0. The remaining time is then
            // negative, so the expired notice is shown unless the account is flagged as vu.
            time = new SimpleDateFormat("yyyy-MM-dd").parse(appInfoModel.getExpiredDate()).getTime();
        } catch (Exception ignored) {
        }
        // Less than a week left (or already expired) and not flagged as vu: show a notice instead of the playlist
        if ((time - new Date().getTime()) < 604800000 && !appInfoModel.getTestingModel().isIs_vu()) {
            // Within the outer branch, a remaining time of zero or less selects the expired or
            // trial-ended text. The notice is given -1 as its playlist count.
            if (((time - new Date().getTime()) <= 0) || ((time - new Date().getTime()) >= 604800000)) {
                if (appInfoModel.getIs_trial() == 1)
                    this.titleText = this.words.getTrial_ended();
                else
                    this.titleText = this.words.getTv_mac_expired();

                this.descriptionText = this.words.getTo_continue() + " \u20ac" + appInfoModel.getPrice() + " " + this.words.getVia_website();
                showDescriptionFragment(this.titleText, this.descriptionText, -1);
            } else {
                // Whole days, truncated by integer division. For example, 302,400,000 ms (3.5
                // days) becomes 302,400 s, then 84 h, then 3 days.
                int daysLeft = (int) (((time - new Date().getTime()) / 1000) / 3600 / 24);
                String title = this.words.getSub_remaining() + " " + daysLeft + " " + this.words.getDays();
                if (appInfoModel.getResult().size() > 0)
                    this.descriptionText = this.words.getTo_add_manage();
                else
                    this.descriptionText = this.words.getNo_playlist_description();

                showDescriptionFragment(title, this.descriptionText, appInfoModel.getResult().size());
            }
        } else if (appInfoModel.getResult().size() > 0)
            openPlaylist();
        else {
            this.titleText = "";
            this.descriptionText = this.words.getNo_playlist_description();
            showDescriptionFragment(this.titleText, this.descriptionText, 0);
        }
    }

    /**
     * Opens the stored playlist. It records the playlist's type in settings and starts the loader
     * matching that type. An account record with no playlists goes to the playlist-change screen,
     * and this activity finishes.
     */
    public final void openPlaylist() {
        this.loadingGif.setVisibility(View.VISIBLE);
        // A stored index past the end of the result list falls back to the first playlist.
        playlistIndex = AppSettings.getPlaylistIndex(this);
        AppInfoModel appInfoModel = this.appInfo;
        if (appInfoModel == null || appInfoModel.getResult() == null || this.appInfo.getResult().size() <= 0) {
            if (this.isTvLayout)
                startActivity(new Intent(this, XCChangePlaylistActivity.class));
            else
                startActivity(new Intent(this, MobileChangePlaylistActivity.class));
            finish();
            return;
        }
        if (playlistIndex >= this.appInfo.getResult().size())
            playlistIndex = 0;
        this.currentPlaylist = (AppInfoModel.UrlModel) this.appInfo.getResult().get(playlistIndex);
        // Checks run in order: portal type first, then URLs containing `username`, then `isXcUrl`.
        // Anything left over is treated as m3u, so a portal entry never reaches the xc checks.
        if (this.currentPlaylist.getType().equalsIgnoreCase("portal")) {
            this.settings.setPlaylistType("portal");
            this.portalUrl = AppUtils.normalizePortalUrl(AppUtils.trimUrl(this.currentPlaylist.getUrl()));
            this.settings.setPortalUrl(this.portalUrl);
            loadPortal(AppUtils.buildLoadUrl(this.portalUrl + (String) null), null);
            return;
        } else if (this.currentPlaylist.getUrl().contains("username")) {
            this.settings.setPlaylistType("xc");
            loadXcFromUrl(this.currentPlaylist.getUrl(), this.words);
            return;
        } else if (AppSettings.isXcUrl(this.currentPlaylist.getUrl())) {
            this.settings.setPlaylistType("xc");
            loadXcFromHost(this.currentPlaylist.getUrl(), this.words);
            return;
        } else {
            this.settings.setPlaylistType("m3u");
            loadM3u(this.currentPlaylist.getUrl(), this.words);
            return;
        }
    }

    /**
     * Shows the subscription or playlist notice after hiding the loader. When a notice is already
     * open, the call only removes it and returns, so alternate calls close and open it.
     */
    public final void showDescriptionFragment(String title, String description, int playlistCount) {
        this.loadingGif.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existing = fragmentManager.findFragmentByTag("fragment_description");
        if (existing != null) {
            TextBuilder.removeFragment(transaction, existing);
            return;
        }
        this.descriptionFragment = new DescriptionFragment();
        this.descriptionFragment.host = this;
        this.descriptionFragment.title = title;
        this.descriptionFragment.description = description;
        this.descriptionFragment.playlistCount = playlistCount;
        this.descriptionFragment.listener = new DescriptionFragment.Listener() {
            @Override
            public void onContinue() {
                MainActivity.this.openPlaylist();
            }
        };
        this.descriptionFragment.show(fragmentManager, "fragment_description");
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.loadingGif.getVisibility() == View.VISIBLE) {
                this.isExiting = true;
                if (isTvLayout)
                    startActivity(new Intent(this, XCChangePlaylistActivity.class));
                else
                    startActivity(new Intent(this, MobileChangePlaylistActivity.class));
                finish();
                return true;
            }
            isExiting = true;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment existing = fragmentManager.findFragmentByTag("fragment_exit");
            if (existing != null) {
                TextBuilder.removeFragment(transaction, existing);
            } else {
                ExitDialogFragment exitDialog = ExitDialogFragment.newInstance(this.words.getExit(), this.words.getExit_description(), this.words.getStr_yes(), this.words.getNo(), isTvLayout);
                exitDialog.listener = new ExitConfirmListener(MainActivity.this);
                exitDialog.show(fragmentManager, "fragment_exit");
            }
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public static void closeApp(MainActivity mainActivity) {
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
        ActivityManager activityManager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null && appTasks.size() > 0) {
                appTasks.get(0).setExcludeFromRecents(true);
            }
    }
        mainActivity.finishAndRemoveTask();
    }


    @Override
    public final void onPlaylistChecked(boolean isValid) {
        if (isValid) {
            // Login time is stored in seconds, not milliseconds.
            settings.setLastLoginTime(System.currentTimeMillis() / 1000);
            if (!settings.getPlaylistType().equalsIgnoreCase("portal") && !settings.getPlaylistType().equalsIgnoreCase("stalker")) {
                if (isTvLayout)
                    startActivity(new Intent(this, XCHomeActivity.class));
                else
                    startActivity(new Intent(this, MobileHomeActivity.class));
            } else {
                startActivity(new Intent(this, StalkerHomeActivity.class));
            }
        } else {
            loadingGif.setVisibility(View.GONE);
            Toast.makeText(
                    this,
                    words.getPlaylist_is_not_working() + "",
                    Toast.LENGTH_SHORT).show();
            if (isTvLayout)
                startActivity(new Intent(this, XCChangePlaylistActivity.class));
            else
                startActivity(new Intent(this, MobileChangePlaylistActivity.class));
        }
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs the deferred setup from `onCreate` whether or not the permission was granted.
        initSettings();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
