package loader;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's chosen language (a language code such as "en") to the given context's
 * resources and the default locale, before another screen is opened.
 */
public final class LocaleHelper {

    public static void apply(String language, Context context) {
        // A null or empty code leaves the default locale and the resources untouched.
        if (language == null || language.isEmpty()) {
            return;
        }
        Locale locale = new Locale(language);
        // Changes the default locale for the whole process, not just this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
