package app.home;

import android.content.Context;

import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import decoder.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import settings.AppSettings2;

public final class Config {

    public static final String firstText = StringDecoder.decode(new byte[]{});

    public static final String secondText = StringDecoder.decode(new byte[]{});

    public static final String thirdText = StringDecoder.decode(new byte[]{});

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static ArrayList firstCachedItems = new ArrayList();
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

    public static void loadCategoriesExcluding(List<String> excludedIds, Context context) {
        AppSettings2 appSettings2 = new AppSettings2(context);
        PurpleApp.categories = new ArrayList<>();
        List<CategoryModel> categories = appSettings2.getCategories();
        PurpleApp.categories.addAll(categories);
        if (excludedIds == null || excludedIds.size() == 0) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            CategoryModel categoryModel = categories.get(i);
            for (String str : excludedIds) {
                if (str.equalsIgnoreCase(categoryModel.getId())) {
                    PurpleApp.categories.remove(categoryModel);
                }
            }
        }
    }

    public static void loadTabCategoriesExcluding(List<String> excludedIds, Context context) {
        AppSettings2 appSettings2 = new AppSettings2(context);
        PurpleApp.tabCategories = new ArrayList<>();
        List<CategoryModel> categories = appSettings2.getTabCategories();
        PurpleApp.tabCategories.addAll(categories);
        if (excludedIds == null || excludedIds.size() == 0) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            CategoryModel categoryModel = categories.get(i);
            for (String str : excludedIds) {
                if (str.equalsIgnoreCase(categoryModel.getId())) {
                    PurpleApp.tabCategories.remove(categoryModel);
                }
            }
        }
    }

    public static void loadRecentCategoriesExcluding(List<String> excludedIds, Context context) {
        AppSettings2 appSettings2 = new AppSettings2(context);
        PurpleApp.recentCategories = new ArrayList<>();
        List<CategoryModel> categories = appSettings2.getRecentCategories();
        PurpleApp.recentCategories.addAll(categories);
        if (excludedIds == null || excludedIds.size() == 0) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            CategoryModel categoryModel = categories.get(i);
            for (String str : excludedIds) {
                if (str.equalsIgnoreCase(categoryModel.getId())) {
                    PurpleApp.recentCategories.remove(categoryModel);
                }
            }
        }
    }
}
