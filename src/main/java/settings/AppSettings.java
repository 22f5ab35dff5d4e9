package settings;

import android.content.Context;

import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the settings: the UI words of the chosen language, the device and layout
 * checks, time formats and the Xtream Codes URLs.
 */
public final class AppSettings {

    /**
     * The words of the stored language, from the list MainActivity saved under "language_model";
     * English, else the first language, when the stored one is missing. Never null.
     */
    public static WordModels getWordModels(Context context) {
        // Each call builds a new AppSettings2 and parses the whole language list from JSON again.
        AppSettings2 settings = new AppSettings2(context);
        List<LanguageModel> languages = settings.getLanguages();
        LanguageModel chosen = null;
        // The fallback order is the stored code, then "en", then the first language, then an empty
        // WordModels.
        int index = indexOf(languages, settings.getLanguage());
        if (index < 0) {
            index = indexOf(languages, "en");
        }
        if (index >= 0) {
            chosen = languages.get(index);
        } else if (languages.size() > 0) {
            chosen = languages.get(0);
        }
        // A language found with no words gives an empty WordModels rather than falling back to
        // English.
        if (chosen == null || chosen.getWords() == null) {
            return new WordModels();
        }
        return chosen.getWords();
    }

    /** Position of the stored language in the language list, 0 when it is not there. */
    public static int getLanguageIndex(Context context) {
        AppSettings2 settings = new AppSettings2(context);
        // A missing language counts as 0, even where getWordModels would pick English. For
        // example, code "xx" with English at 2 shows English words but reports index 0.
        return Math.max(0, indexOf(settings.getLanguages(), settings.getLanguage()));
    }

    private static int indexOf(List<LanguageModel> languages, String code) {
        // A null code matches nothing and gives -1. Codes are compared ignoring case.
        for (int i = 0; code != null && i < languages.size(); i++) {
            if (code.equalsIgnoreCase(languages.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }

    /** True on a television (decided once at the first start, pref "device_type"). */
    public static boolean isTvDevice(Context context) {
        // False while the device type is still unset (null).
        return "tv".equals(new AppSettings2(context).getDeviceType());
    }

    /** True when the horizontal (TV) screens are chosen rather than the portrait (phone) ones. */
    public static boolean isHorizontalTheme(Context context) {
        // An unset layout counts as not horizontal, so the portrait screens are used.
        return "horizontal".equals(new AppSettings2(context).prefs.getString("layout_type", ""));
    }

    public static boolean isTablet(Context context) {
        // Smallest screen width of at least 600dp counts as a tablet, whatever the orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** SimpleDateFormat pattern for clock and EPG times, 12- or 24-hour as chosen. */
    public static String getTimeFormat(Context context) {
        // Only index 1 gives 24-hour time; every other value gives 12-hour time with AM/PM.
        return new AppSettings2(context).getTimeFormatIndex() == 1 ? "HH:mm" : "hh:mm a";
    }

    /** Index of the saved playlist in use. */
    public static int getPlaylistIndex(Context context) {
        return new AppSettings2(context).prefs.getInt("playlist_position", 0);
    }

    /** The labels of the sort orders, in the order of the sort index. */
    public static List<String> getSortOptions(WordModels words) {
        List<String> options = new ArrayList<>();
        options.add(words.getOrder_by_number());
        options.add(words.getOrder_by_added());
        options.add(words.getOrder_by_rating());
        options.add(words.getSort_a_z());
        options.add(words.getSort_z_a());
        return options;
    }

    /** True for the address of an Xtream Codes panel endpoint. */
    public static boolean isXcUrl(String url) {
        String lower = url.toLowerCase();
        // The match can be anywhere in the string, query included; case is ignored.
        return lower.contains("get.php") || lower.contains("player_api.php") || lower.contains("xmltv.php");
    }

    /** The playlist URL stored for an Xtream Codes account. */
    public static String buildXcUrl(String host, String username, String password) {
        return trimSlash(host) + "/get.php?username=" + username + "&password=" + password + "&type=m3u_plus&output=ts";
    }

    /** A live stream; format "ts" or "m3u8". */
    public static String buildLiveUrl(String server, String username, String password, String streamId, String format) {
        return trimSlash(server) + "/live/" + username + "/" + password + "/" + streamId + "." + format;
    }

    public static String buildMovieUrl(String server, String username, String password, String streamId, String extension) {
        return trimSlash(server) + "/movie/" + username + "/" + password + "/" + streamId + "." + extension;
    }

    /** A series episode. */
    public static String buildStreamUrl(String server, String username, String password, String episodeId, String extension) {
        return trimSlash(server) + "/series/" + username + "/" + password + "/" + episodeId + "." + extension;
    }

    private static String trimSlash(String url) {
        // Removes one trailing slash only, so "a//" becomes "a/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    // The same calls under the other names the callers use.
    public static WordModels getWords(Context context) {
        return getWordModels(context);
    }
}
