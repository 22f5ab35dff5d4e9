/*
 * Edits one stored playlist entry, chosen by the "position" extra. onCreate loads the saved app
 * info, picks the entry and fills the form; a URL that carries a username and password is split
 * into server, username and password fields. Releasing the update row calls save, which checks the
 * fields, builds the request data and sends it through ApiRequest with SAVE_REQUEST. The delete
 * row opens a confirmation dialog whose callback starts a separate request. Both replies reach
 * onResponse, which replaces or removes the entry in playlists, writes appInfo back through
 * AppSettings2 and finishes with RESULT_OK; a null reply shows a no-connection dialog. The fields
 * playlists, playlist, position, url and type are set before a request and read again when its
 * reply arrives.
 */
package com.weldevel.vplayer.xc.mobile.activities;

import playLayout.TextBuilder;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.browse.ExitDialogFragment;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import app.ui.callbacks.FocusListener;
import app.ui.callbacks.PlaylistDeleteCallback;

import app.dispatch.ActionDispatcher;

import settings.AppSettings;
import settings.AppSettings2;

import base.BaseActivity;

import app.data.ApiRequest;

import utils.AppUtils;
import app.util.SubtitleUrls;

import java.net.URL;
import java.util.List;


import org.json.JSONObject;

/**
 * Acts as its own touch listener for the back button and both action rows, and as the ApiRequest
 * callback for the save request.
 */
public class MobileEditPlaylistActivity extends BaseActivity implements View.OnTouchListener, ApiRequest.Callback {

    public ConstraintLayout ly_select, ly_delete;
    public EditText et_name;
    public EditText et_url;
    public EditText et_password;
    public EditText et_username;
    public TextView txt_name;
    public TextView str_delete;
    public TextView str_select;
    public TextView str_playlist;
    public TextView str_url;
    public TextView str_password;
    public TextView str_username;


    public ImageButton btn_back;
    public AppSettings2 mySharedPref;

    /**
     * Gates the update row: touches on ly_select do anything only while this is true.
     */
    public boolean isSelect = false;
    public View view_delete;
    public View view_hover;
    public WordModels words = new WordModels();
    public AppInfoModel appInfo;
    /**
     * Taken from appInfo in onCreate. onResponse changes this list and hands it back to appInfo
     * before saving it.
     */
    public List<AppInfoModel.UrlModel> playlists;
    /**
     * Index into playlists of the entry being edited. The delete path hands it back to the caller in
     * the result intent.
     */
    public int position = 0;
    /**
     * Entry as loaded in onCreate. save sends its id, onResponse copies its protection flag, and
     * the delete branch removes this same object.
     */
    public AppInfoModel.UrlModel playlist;
    /**
     * Flag for save requests. onResponse treats any other non-null flag as the delete reply.
     */
    public static final int SAVE_REQUEST = 1000;
    /**
     * Set in onCreate from the URL's contents. It decides whether save checks the credential
     * fields and builds the URL from them.
     */
    public boolean isXtream = false;
    public String playlistKey = "";
    public String name = "";
    /**
     * Reset to "general" at the start of each save, and set to "xc" only for the credential form.
     * onResponse stores it with the updated entry.
     */
    public String type = "general";
    public String password = "";
    public String username = "";
    public String url = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait here. onResume forces portrait again on every resume,
        // phones only.
        if(!AppSettings.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_mobile_edit_playlist);
        AppUtils.setupActivity(MobileEditPlaylistActivity.this);
        mySharedPref = new AppSettings2(MobileEditPlaylistActivity.this);
        // Joins the device key and the app type with an underscore. save feeds it into two of the
        // request keys.
        playlistKey = mySharedPref.getDeviceKey() + "_" + PurpleApp.appType;
        words = AppSettings.getWordModels(MobileEditPlaylistActivity.this);
        appInfo = mySharedPref.getAppInfo();


        ly_select = findViewById(R.id.ly_select);
        ly_delete = findViewById(R.id.ly_delete);
        btn_back = findViewById(R.id.btn_back);
        et_name = findViewById(R.id.et_name);
        et_url = findViewById(R.id.et_url);
        et_password = findViewById(R.id.et_password);
        et_username = findViewById(R.id.et_username);

        et_name.setOnFocusChangeListener(new FocusListener(this, 0));
        et_url.setOnFocusChangeListener(new FocusListener(this, 2));
        et_username.setOnFocusChangeListener(new FocusListener(this, 3));
        et_password.setOnFocusChangeListener(new FocusListener(this, 1));

        txt_name = findViewById(R.id.txt_name);
        str_playlist = findViewById(R.id.str_playlist);
        str_select = findViewById(R.id.str_select);
        str_url = findViewById(R.id.str_url);
        str_delete = findViewById(R.id.str_delete);
        str_password = findViewById(R.id.str_password);
        str_username = findViewById(R.id.str_username);


        view_hover = findViewById(R.id.view_hover);
        view_delete = findViewById(R.id.view_delete);

        // Touch listeners rather than click listeners let onTouch show a pressed state on down and
        // act on up.
        btn_back.setOnTouchListener(this);
        ly_select.setOnTouchListener(this);
        ly_delete.setOnTouchListener(this);

        str_delete.setText(words.getDelete_playlist());
        txt_name.setText(words.getStr_edit_playlist());
        str_playlist.setText(words.getPlaylist_name());
        str_url.setText(words.getEnter_m3u());
        str_select.setText(words.getStr_update_playlist());
        playlists = appInfo.getResult();
        // Defaults to 0 when the extra is missing. An index past the end of playlists makes get()
        // throw.
        position = getIntent().getIntExtra("position", 0);
        playlist = playlists.get(position);

        if (playlist.getUrl().contains("username") && playlist.getUrl().contains("password")) {//xtream
            isXtream = true;
            str_password.setVisibility(View.VISIBLE);
            et_password.setVisibility(View.VISIBLE);
            str_username.setVisibility(View.VISIBLE);
            et_username.setVisibility(View.VISIBLE);
            // Spaces are removed before parsing. Each helper returns "" on any exception, so a URL
            // that cannot be parsed leaves that field empty.
            et_url.setText(getServerUrl(playlist.getUrl().replaceAll(" ", "").trim()));
            et_username.setText(getUsername(playlist.getUrl().replaceAll(" ", "").trim()));
            et_password.setText(getPassword(playlist.getUrl().replaceAll(" ", "").trim()));
        } else {
            isXtream = false;
            str_password.setVisibility(View.GONE);
            et_password.setVisibility(View.GONE);
            str_username.setVisibility(View.GONE);
            et_username.setVisibility(View.GONE);
            // Other URLs are shown as stored, with the username and password rows hidden.
            et_url.setText(playlist.getUrl());
        }
       
        et_name.setText(playlist.getName());

        
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener,
        // which lets the ACTION_UP branches run. A cancelled gesture only clears the pressed
        // feedback, and every other event returns false.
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
                    // Back closes without saving and without setting a result.
                    finish();
                }

                break;
            case R.id.ly_select:
                if (isSelect) {

                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        view_hover.setVisibility(View.GONE);
                    }

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        view_hover.setVisibility(View.VISIBLE);

                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        view_hover.setVisibility(View.GONE);
                        // save may stop at a field error without sending anything.
                        save();
                    }
                }

                break;
            case R.id.ly_delete:
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view_delete.setVisibility(View.GONE);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    view_delete.setVisibility(View.VISIBLE);

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view_delete.setVisibility(View.GONE);

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // If the dialog is still registered, this touch only passes it to
                    // TextBuilder.removeFragment and opens nothing new.
                    Fragment prev = fm.findFragmentByTag("fragment_delete");
                    if (prev != null) {
                        TextBuilder.removeFragment(ft, prev);
                    } else {
                        // Create and show the dialog.
                        ExitDialogFragment newFragment = ExitDialogFragment.newInstance(words.getDelete_playlist() + "?", words.getWant_delete_playlist(), words.getOk(), words.getNo(), false);
                        // On confirmation the callback starts the delete request. Its response
                        // arrives in onResponse with a flag other than SAVE_REQUEST.
                        newFragment.listener = new PlaylistDeleteCallback(this, newFragment);
                        newFragment.show(fm, "fragment_delete");
                    }

                }

                break;
        }


        return false;
    }


    /**
     * Checks the fields in this order: name, URL, then username and password for the credential
     * form. The first empty one gets its error text from words, and no request is sent.
     */
    public final void save() {
        type = "general";
        if (et_name.getText().toString().isEmpty()) {
            et_name.setError(words.getPut_name());
        } else if (et_url.getText().toString().isEmpty()) {
            et_url.setError(words.getPut_m3u_url());
        } else {
            name = et_name.getText().toString().trim();
            // For the plain form, this trimmed text is the URL that gets sent. The credential form
            // overwrites it below.
            url = et_url.getText().toString().trim();
            if (isXtream) {
                type = "xc";
                if (et_username.getText().toString().isEmpty()) {
                    et_username.setError(words.getPut_username());
                } else if (et_password.getText().toString().isEmpty()) {
                    et_password.setError(words.getPut_password());
                } else {

                    username = et_username.getText().toString().trim();
                    password = et_password.getText().toString().trim();
                    // The URL sent and later stored comes from AppSettings.buildXcUrl, applied to
                    // the trimmed server field and the two credentials.
                    url = AppSettings.buildXcUrl(et_url.getText().toString().trim(), username, password).trim();

                    // time is read once, so every time-based key in this request uses the same
                    // millisecond value. Every key starts from the same hash seed, and CR and LF
                    // characters are stripped from each one.
                    long time = System.currentTimeMillis();
                    String sess_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this) + time + 2 * time).replaceAll("[\\n\\r]", "");
                    String sig_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this) + "___" + playlistKey).replaceAll("[\\n\\r]", "");
                    String rand_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this) + "___" + playlistKey + "__" + time).replaceAll("[\\n\\r]", "");
                    String secure_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this) + time).replaceAll("[\\n\\r]", "");
                    String track_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this)).replaceAll("[\\n\\r]", "");
                    String info_key = SubtitleUrls.encodeInfo(AppUtils.getHashSeed(MobileEditPlaylistActivity.this)).replaceAll("[\\n\\r]", "");


                    // The request targets the existing entry through playlist.getId(), and the MAC
                    // address is lowercased.
                    String playlistData = SubtitleUrls.buildPlaylistData(mySharedPref.getMacAddress().toLowerCase(), playlist.getId(), name, url, type, PurpleApp.appType);
                    ApiRequest apiRequest = new ApiRequest(MobileEditPlaylistActivity.this, SAVE_REQUEST);
                    apiRequest.send(SubtitleUrls.toJson(playlistData), AppUtils.getPlaylistUrls().get(PurpleApp.serverIndex), sess_key, sig_key, rand_key, secure_key, track_key, info_key);
                    // The reply comes back to onResponse with SAVE_REQUEST.
                    apiRequest.callback = this;
                }
            } else {
                // The plain form builds the same keys and request; name and url come from the
                // fields and type stays "general".
                long time = System.currentTimeMillis();
                String sess_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this) + time + 2 * time).replaceAll("[\\n\\r]", "");
                String sig_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this) + "___" + playlistKey).replaceAll("[\\n\\r]", "");
                String rand_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this) + "___" + playlistKey + "__" + time).replaceAll("[\\n\\r]", "");
                String secure_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this) + time).replaceAll("[\\n\\r]", "");
                String track_key = SubtitleUrls.encodeKey(AppUtils.getHashSeed(MobileEditPlaylistActivity.this)).replaceAll("[\\n\\r]", "");
                String info_key = SubtitleUrls.encodeInfo(AppUtils.getHashSeed(MobileEditPlaylistActivity.this)).replaceAll("[\\n\\r]", "");

                String playlistData = SubtitleUrls.buildPlaylistData(mySharedPref.getMacAddress().toLowerCase(), playlist.getId(), name, url, type, PurpleApp.appType);
                ApiRequest apiRequest = new ApiRequest(MobileEditPlaylistActivity.this, SAVE_REQUEST);
                apiRequest.send(SubtitleUrls.toJson(playlistData), AppUtils.getPlaylistUrls().get(PurpleApp.serverIndex), sess_key, sig_key, rand_key, secure_key, track_key, info_key);
                apiRequest.callback = this;
            }
        }

    }

    /**
     * Keeps only the scheme and authority, so a port survives while the path and query are
     * dropped. Returns "" when the URL cannot be parsed.
     */
    private String getServerUrl(String url) {
        String serverUrl = "";
        try {
            URL aURL = new URL(url);
            serverUrl = aURL.getProtocol() + "://" + aURL.getAuthority();
        } catch (Exception e) {
        }
        return serverUrl;
    }

    /**
     * Returns the value of the second query parameter, whatever its name. Returns "" when there is
     * no query, fewer than two parameters, or nothing after "=".
     */
    private String getPassword(String url) {
        String password = "";
        try {
            URL aURL = new URL(url);
            password = aURL.getQuery().split("&")[1].split("=")[1];
        } catch (Exception e) {
        }
        return password;
    }

    /**
     * Works like getPassword, but reads the first query parameter.
     */
    private String getUsername(String url) {
        String username = "";
        try {
            URL aURL = new URL(url);
            username = aURL.getQuery().split("&")[0].split("=")[1];
        } catch (Exception e) {
        }
        return username;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (AppSettings.isTablet(this)) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public final void onResponse(JSONObject response, int request_flag) {

        if (response != null) {
            if (request_flag == SAVE_REQUEST) {
                try {


                    // A new model replaces the old entry, so any field not set here is dropped
                    // from the stored entry.
                    AppInfoModel.UrlModel urlModel = new AppInfoModel.UrlModel();
                    // The saved entry takes its id from the server reply. A reply without "id"
                    // throws, and the activity then stays open without saving, showing the error.
                    urlModel.setId(response.getString("id"));
                    urlModel.setName(et_name.getText().toString().trim());
                    urlModel.setUrl(url);
                    // The edited entry keeps the type sent and the protection it had.
                    urlModel.setType(type);
                    urlModel.setIs_protected(playlist.getIs_protected());
                    // Replacing at position keeps the entry in the same place in the list.
                    playlists.set(position,urlModel);
                    appInfo.setResult(playlists);
                    mySharedPref.setAppInfo(appInfo);
                    // The save result carries no extras, unlike the delete result.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } catch (Exception e) {
                    Log.e("finish_error", "error");
                    if (!isDestroyed()) {
                        onResponse(null, request_flag);
                    }
                }


            } else {
                try {

                    // Removes the entry loaded in onCreate by object, not by index.
                    playlists.remove(playlist);
                    appInfo.setResult(playlists);
                    mySharedPref.setAppInfo(appInfo);
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {

                }

            }

        } else {


            // Same toggle as the delete dialog: a second failure replaces the dialog that is
            // already open.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("no_connection");
            if (prev != null) {
                TextBuilder.removeFragment(ft, prev);
                ExitDialogFragment newFragment = ExitDialogFragment.newInstance(this, words.getNo_connection());
                newFragment.listener = new ActionDispatcher(this, 24);
                newFragment.show(fm, "no_connection");
            } else {
                // Create and show the dialog.

                ExitDialogFragment newFragment = ExitDialogFragment.newInstance(this, words.getNo_connection());
                newFragment.listener = new ActionDispatcher(this, 24);


                newFragment.show(fm, "no_connection");
            }
        }


    }


}
