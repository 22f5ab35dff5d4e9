package com.weldevel.vplayer.parent.apps;

import android.app.Application;
import android.content.pm.PackageManager;

import com.weldevel.vplayer.R;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import app.util.SubtitleUrls;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import playlist.PlaylistItem;

/**
 * The application. Holds the state the screens share for one run: the app version, the index of
 * the maker's server that answered, the EPG time offset and the category lists the loaders fill.
 */
public class PurpleApp extends Application {

    /**
     * Null until onCreate runs; Cache.init depends on it being set.
     */
    public static PurpleApp instance;

    /** The app's version name; sent to the maker's server and shown in the settings. */
    public static String version = "";
    /** Index into each of AppUtils' maker-server lists; raised when a server does not answer. */
    public static int serverIndex = 0;
    /** Milliseconds added to EPG times before they are shown. */
    public static long timeOffset = 0;
    /** The font scale, as text. */
    public static String scale = "1.0";
    public static String catchUpChannelName;

    /**
     * Filled by CategoryLoader: live (liveCategories), movie (movieCategories) and series
     * (seriesCategories) categories minus the hidden ones.
     */
    public static ArrayList<CategoryModel> liveCategories = new ArrayList<>();
    public static ArrayList<CategoryModel> movieCategories = new ArrayList<>();
    public static ArrayList<CategoryModel> seriesCategories = new ArrayList<>();

    /** The app version as the maker's server payloads name it (set with {@link #version}). */
    public static String appId = "", appType = "", appName = "", keySuffix = "";
    /** The maker's server lists' own indexes (the registration one is {@link #serverIndex}). */
    public static int urlIndex = 0, keyIndex = 0, baseUrlIndex = 0;

    /**
     * Created when the class loads, before any instance exists; init() must wait for onCreate.
     */
    public static final Cache cache = new Cache();

    /** The entries of the last loaded M3U playlist, split by kind (app.dispatch.ActionDispatcher.onLoaded). */
    public List<PlaylistItem> liveChannels = new ArrayList<>();
    public List<PlaylistItem> movieChannels = new ArrayList<>();
    public List<PlaylistItem> seriesChannels = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before cache.init(), which does nothing while instance is null.
        instance = this;
        cache.init();
        // Read once at start, so screens that start after Application.onCreate see the resource
        // values.
        AppUtils.makerServer = getString(R.string.maker_server);
        SubtitleUrls.subtitleServer = getString(R.string.subtitle_server);
        app.home.CategoryLoader.setCreditsServer(getString(R.string.credits_server));
    }

    public static final class Cache {

        /** Starts a run over: no categories loaded, the first server tried first. */
        public void reset() {
            // New lists replace the old ones rather than clearing them, so a list handed out
            // earlier keeps its items.
            liveCategories = new ArrayList<>();
            movieCategories = new ArrayList<>();
            seriesCategories = new ArrayList<>();
            // Only serverIndex goes back to 0; urlIndex, keyIndex, baseUrlIndex and timeOffset
            // keep their values.
            serverIndex = 0;
        }

        /** Reads the version and the font scale from the running app. */
        public void init() {
            if (instance == null) {
                return;
            }
            try {
                String name = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
                // versionName can be null when the manifest sets none; the empty string is used
                // then.
                version = name == null ? "" : name;
                // All four payload names take the version name.
                appId = appType = appName = keySuffix = version;
            } catch (PackageManager.NameNotFoundException e) {
                // On this path appId, appType, appName and keySuffix keep the values they had.
                version = "";
            }
            // Read once; a font scale of 1.15 gives "1.15", and later system changes show only
            // after init runs again.
            scale = String.valueOf(instance.getResources().getConfiguration().fontScale);
        }
    }
}
