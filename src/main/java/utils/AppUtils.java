package utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Base64;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers: device id and class, the maker's server addresses, the cached registration
 * reply, portal URLs, external players, and the date and text formats of the EPG.
 */
public final class AppUtils {

    /**
     * Base address of the maker's server (setting `maker_server`), read at start by PurpleApp.
     * The real addresses are not in the tree; runs and tests point it at the stand-in.
     */
    public static String makerServer;

    /** Base64 JSON copy of the last registration reply, kept by setAppInfo; "" until one came. */
    public static String cachedAppInfo = "";

    public static final class PlayerAppInfo {
        public String packageName;
        public String className;

        public PlayerAppInfo(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }
    }

    public static final class YoutubeAppInfo {
        public String packageName;

        public YoutubeAppInfo(String packageName) {
            this.packageName = packageName;
        }
    }

    private AppUtils() {
    }

    /**
     * ANDROID_ID of Settings.Secure; getDeviceSerial and getHashSeed return this same value.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A TV is either in television UI mode or has the leanback feature; a missing UiModeManager
     * falls back to the feature check.
     */
    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /** A heap limit of 128 MB or less marks a low-end box. */
    public static boolean isLowEndDevice() {
        // 128L keeps the product in long: 134217728 bytes.
        return Runtime.getRuntime().maxMemory() <= 128L * 1024 * 1024;
    }

    public static boolean isSmallScreen(Context context) {
        // The mask keeps only the size bits; undefined, small and normal sizes all count as small.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    /** Called after setContentView: the app's screens run full screen. */
    public static void setupActivity(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The screen stays on while a player is open. */
    public static void enterPlayerMode(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void exitPlayerMode(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // The maker's server keeps three mirrors; the callers walk them by index.
    private static List<String> mirrors(String path) {
        // makerServer must be set before this runs; each call builds a new list, so callers may
        // change theirs.
        String url = makerServer + path;
        return new ArrayList<>(Arrays.asList(url, url, url));
    }

    /** Device registration. */
    public static List<String> getServerUrls() {
        return mirrors("/register");
    }

    /** Parent-control sync. */
    public static List<String> getSyncUrls() {
        return mirrors("/sync");
    }

    /** Playlist add and edit. */
    public static List<String> getPlaylistUrls() {
        return mirrors("/playlist");
    }

    /** Parental password change. */
    public static List<String> getBaseUrls() {
        return mirrors("/parent/password");
    }

    public static String getCachedAppInfo() {
        return cachedAppInfo;
    }

    public static void setAppInfo(AppInfoModel appInfo) {
        byte[] json = new Gson().toJson(appInfo).getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the encoded text on one line.
        cachedAppInfo = Base64.encodeToString(json, Base64.NO_WRAP);
    }

    /** Reduces a portal address to scheme, host and port: "http://h:8080/c/" gives "http://h:8080". */
    public static String trimUrl(String url) {
        // Without "://" the host starts at 0, so "h:8080/c" gives "h:8080". Text with no path is
        // returned trimmed.
        String text = url.trim();
        int hostStart = text.indexOf("://");
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int pathStart = text.indexOf('/', hostStart);
        return pathStart < 0 ? text : text.substring(0, pathStart);
    }

    /** Adds "http://" when no scheme is given and ends the address with "/". */
    public static String normalizePortalUrl(String url) {
        String text = url;
        if (!text.startsWith("http://") && !text.startsWith("https://")) {
            text = "http://" + text;
        }
        return text.endsWith("/") ? text : text + "/";
    }

    /**
     * The portal's load address ("<portal>/portal.php"). Callers pass the normalised portal
     * address followed by the MAC; the MAC goes to the loader separately, so what follows the
     * portal's last "/" is dropped.
     */
    public static String buildLoadUrl(String portalAndMac) {
        return portalAndMac.substring(0, portalAndMac.lastIndexOf('/') + 1) + "portal.php";
    }

    private static PlayerAppInfo findPackage(Context context, String packageName, String className) {
        try {
            // Only whether the package is installed matters, and a missing one gives null.
            // className may be null, as for the video apps.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return new PlayerAppInfo(packageName, className);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PlayerAppInfo getVlcPlayer(Context context) {
        return findPackage(context, "org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity");
    }

    /** MX Player Pro, else the free MX Player; null when neither is installed. */
    public static PlayerAppInfo getMxPlayer(Context context) {
        PlayerAppInfo pro = findPackage(context, "com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ActivityScreen");
        return pro != null ? pro : findPackage(context, "com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ActivityScreen");
    }

    /** YouTube, else YouTube for Android TV; null when neither is installed. */
    public static YoutubeAppInfo getYoutubeApp(Context context) {
        for (String packageName : new String[]{"com.google.android.youtube", "com.google.android.youtube.tv"}) {
            if (findPackage(context, packageName, null) != null) {
                return new YoutubeAppInfo(packageName);
            }
        }
        return null;
    }

    /** Names of the aspect-ratio choices, in the order the players map them: fill, fit, 16:9, 16:10, 4:3, 3:2. */
    public static ArrayList<String> getAspectRatioNames() {
        return new ArrayList<>(Arrays.asList("Fill", "Fit", "16:9", "16:10", "4:3", "3:2"));
    }

    /** Xtream Codes sends EPG titles and descriptions Base64-encoded; text that cannot be decoded is shown as it is. */
    public static String decodeText(String text) {
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which falls back to the
            // raw text.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** EPG times ("yyyy-MM-dd HH:mm:ss"); null when the text is not one. */
    public static Date parseDate(String text) {
        try {
            // A new formatter per call because SimpleDateFormat is not thread-safe. Locale.US
            // keeps the digits ASCII, and the time is read in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatTime(String pattern, long millis) {
        // Default locale, so month and day names follow the device.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Player position or length: "h:mm:ss", or "mm:ss" under an hour. */
    public static String formatDuration(long millis) {
        // 3725000 ms gives "1:02:05" and 65000 ms gives "01:05"; leftover milliseconds are
        // dropped.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Unix seconds (as the Xtream API sends them) as a date. */
    public static String formatTimestamp(long seconds) {
        // Formatted in the device's time zone.
        return formatTime("yyyy-MM-dd", seconds * 1000L);
    }

    /** An expiry date in Unix seconds as text; what is not a number is returned as it is. */
    public static String formatDate(String seconds) {
        try {
            // A null value also fails parseLong with NumberFormatException and is returned as
            // null.
            return formatTimestamp(Long.parseLong(seconds));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * Throws ParseException when value does not start with text matching inPattern.
     */
    public static String formatDate(String inPattern, String outPattern, String value) throws ParseException {
        Date date = new SimpleDateFormat(inPattern, Locale.US).parse(value);
        return new SimpleDateFormat(outPattern, Locale.US).format(date);
    }

    /** The year of a "yyyy-MM-dd" release date; other text is returned as it is. */
    public static String getYear(String releaseDate) {
        try {
            return formatDate("yyyy-MM-dd", "yyyy", releaseDate);
        } catch (ParseException e) {
            return releaseDate;
        }
    }

    public static int getProgressPercent(long position, long duration) {
        // 30000 of 120000 gives 25. Multiplying first keeps the fraction from being lost to
        // integer division. A zero duration throws ArithmeticException.
        return (int) (position * 100 / duration);
    }

    public static int getSeekPosition(int progress, long duration) {
        // Progress 25 of 120000 gives 30000; the multiplication comes first, in long.
        return (int) (duration * progress / 100L);
    }

    // The same calls under the other names the callers use.
    public static String getDeviceSerial(Context context) {
        return getDeviceId(context);
    }
    public static String getHashSeed(Context context) {
        return getDeviceId(context);
    }
    public static int progressPercent(long position, long duration) {
        return getProgressPercent(position, duration);
    }
    public static List<String> getKeys() {
        return getPlaylistUrls();
    }
    public static List<String> getApiUrls() {
        return getSyncUrls();
    }
}
