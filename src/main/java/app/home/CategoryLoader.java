/*
 * Loads the live, series and movie category lists from AppSettings2 into the matching static lists
 * on PurpleApp, dropping any category whose id appears in a caller's exclusion list. It also holds
 * app-wide static values: decoded strings, a shared date formatter, two raw lists and the two
 * credits-service URLs that setCreditsServer derives from one base address. The three load methods
 * share no state with each other and may run in any order, but each call replaces its PurpleApp
 * list outright.
 */
package app.home;

import android.content.Context;

import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import decoder.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import settings.AppSettings2;

public final class CategoryLoader {

    /**
     * Every static field and static block runs once, in declaration order, when the class is first
     * initialized.
     */
    public static final String firstText = StringDecoder.decode(new byte[]{});

    public static final String secondText = StringDecoder.decode(new byte[]{});

    public static final String thirdText = StringDecoder.decode(new byte[]{});

    /**
     * HH is the 24-hour field, so three in the afternoon prints as 15. The field is static and not
     * final, so one formatter instance is shared by all callers and can be reassigned.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Ids of the adult categories (live and movies): they ask for the PIN while parental control is on. */
    public static final ArrayList<String> adultCategoryIds = new ArrayList<>();
    /**
     * Raw-typed list with no element type, so code reading from it must cast each element.
     */
    public static ArrayList secondCachedItems = new ArrayList();

    static {
        // Decoded value is not kept
        StringDecoder.decode(new byte[]{});
    }

    public static final String fourthText = StringDecoder.decode(new byte[]{});

    public static final String fifthText = StringDecoder.decode(new byte[]{});

    static {
        // Decoded value is not kept
        StringDecoder.decode(new byte[]{});
    }

    public static final String sixthText = StringDecoder.decode(new byte[]{});

    public static final String seventhText = StringDecoder.decode(new byte[]{});

    public static final String eighthText = StringDecoder.decode(new byte[]{});

    public static final String ninthText = StringDecoder.decode(new byte[]{});

    public static final String tenthText = StringDecoder.decode(new byte[]{});

    public static final String eleventhText = StringDecoder.decode(new byte[]{});

    public static final String twelfthText = StringDecoder.decode(new byte[]{});

    public static final String thirteenthText = StringDecoder.decode(new byte[]{});

    public static final String fourteenthText = StringDecoder.decode(new byte[]{});

    public static final String fifteenthText = StringDecoder.decode(new byte[]{});

    public static final String sixteenthText = StringDecoder.decode(new byte[]{});

    public static final String seventeenthText = StringDecoder.decode(new byte[]{});

    public static final String eighteenthText = StringDecoder.decode(new byte[]{});

    public static final String nineteenthText = StringDecoder.decode(new byte[]{});

    public static final String twentiethText = StringDecoder.decode(new byte[]{});

    public static final String twentyFirstText = StringDecoder.decode(new byte[]{});

    // Hidden addresses and keys the callers read (maker-server playlist delete, subtitle service,
    // movie credits and images). Not decoded: they stay empty.
    public static final String textR = StringDecoder.decode(new byte[]{});
    public static final String textV = StringDecoder.decode(new byte[]{});
    public static final String textN = StringDecoder.decode(new byte[]{});
    public static final String textL = StringDecoder.decode(new byte[]{});
    public static final String textH = StringDecoder.decode(new byte[]{});
    public static final String textJ = StringDecoder.decode(new byte[]{});
    public static final String textD = StringDecoder.decode(new byte[]{});
    public static final String textF = StringDecoder.decode(new byte[]{});
    public static final String urlHost = StringDecoder.decode(new byte[]{});
    public static final String urlPath = StringDecoder.decode(new byte[]{});
    public static final String paramName = StringDecoder.decode(new byte[]{});
    public static final String paramValue = StringDecoder.decode(new byte[]{});
    public static final String subtitleClient = StringDecoder.decode(new byte[]{});
    public static final String subtitleKey = StringDecoder.decode(new byte[]{});
    public static final String subtitleApiKey = StringDecoder.decode(new byte[]{});
    public static final String subtitleLanguage = StringDecoder.decode(new byte[]{});
    /** The credits service (TMDB-like): its address is a setting, resource credits_server, set by setCreditsServer. */
    public static String imageBaseUrl;
    /**
     * Both URLs stay null until setCreditsServer has run, so anything reading them earlier sees
     * null.
     */
    public static String tmdbBaseUrl;

    /** PurpleApp.onCreate passes the credits_server resource; tests pass the base URL of the stand-in. */
    public static void setCreditsServer(String base) {
        // For a base of B, tmdbBaseUrl becomes B/3/movie/ and imageBaseUrl becomes B/t/p/w185. A
        // base that ends in a slash gives a doubled slash, and a null base gives the literal text
        // null/3/movie/ through string concatenation.
        tmdbBaseUrl = base + "/3/movie/";
        imageBaseUrl = base + "/t/p/w185";
    }

    /**
     * Each call swaps in a new PurpleApp.liveCategories list filled from settings, then strips the
     * excluded ids from it.
     */
    public static void loadLiveCategories(List<String> excludedIds, Context context) {
        AppSettings2 appSettings2 = new AppSettings2(context);
        // The list is replaced rather than cleared, so any code still holding the previous list
        // keeps the old contents.
        PurpleApp.liveCategories = new ArrayList<>();
        List<CategoryModel> categories = appSettings2.getLiveCategories();
        PurpleApp.liveCategories.addAll(categories);
        // A null or empty exclusion list returns at once, leaving the full copy from settings.
        if (excludedIds == null || excludedIds.size() == 0) {
            return;
        }
        // The loop walks the settings list, not the copy, so removing from the copy never shifts
        // the index used here.
        for (int i = 0; i < categories.size(); i++) {
            CategoryModel categoryModel = categories.get(i);
            for (String str : excludedIds) {
                // The match ignores case, so an excluded "abc" removes a category whose id is
                // "ABC". A category with a null id is never matched, and a null entry in
                // excludedIds throws NullPointerException.
                if (str.equalsIgnoreCase(categoryModel.getId())) {
                    // remove(Object) drops only the first element equal to this model. A repeated
                    // id in excludedIds just calls remove again.
                    PurpleApp.liveCategories.remove(categoryModel);
                }
            }
        }
    }

    /**
     * Same steps as loadLiveCategories, applied to the series categories and
     * PurpleApp.seriesCategories.
     */
    public static void loadSeriesCategories(List<String> excludedIds, Context context) {
        AppSettings2 appSettings2 = new AppSettings2(context);
        PurpleApp.seriesCategories = new ArrayList<>();
        List<CategoryModel> categories = appSettings2.getSeriesCategories();
        PurpleApp.seriesCategories.addAll(categories);
        if (excludedIds == null || excludedIds.size() == 0) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            CategoryModel categoryModel = categories.get(i);
            for (String str : excludedIds) {
                if (str.equalsIgnoreCase(categoryModel.getId())) {
                    PurpleApp.seriesCategories.remove(categoryModel);
                }
            }
        }
    }

    /**
     * Same steps as loadLiveCategories, applied to the movie categories and
     * PurpleApp.movieCategories.
     */
    public static void loadMovieCategories(List<String> excludedIds, Context context) {
        AppSettings2 appSettings2 = new AppSettings2(context);
        PurpleApp.movieCategories = new ArrayList<>();
        List<CategoryModel> categories = appSettings2.getMovieCategories();
        PurpleApp.movieCategories.addAll(categories);
        if (excludedIds == null || excludedIds.size() == 0) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            CategoryModel categoryModel = categories.get(i);
            for (String str : excludedIds) {
                if (str.equalsIgnoreCase(categoryModel.getId())) {
                    PurpleApp.movieCategories.remove(categoryModel);
                }
            }
        }
    }
}
