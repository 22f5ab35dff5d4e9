package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.weldevel.vplayer.R;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlay {

    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};

    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    /**
     * Wraps the context with the theme overlay set on the view, unless the context already
     * carries that overlay. A theme set on the view itself is applied on top of the overlay.
     *
     * @param context           The base context.
     * @param attrs            The attributes of the view.
     * @param defStyleAttr     The default style attribute.
     * @param defStyleRes     The default style resource.
     *
     * @return The wrapped context, or the given one if no overlay applies.
     */
    public static Context wrap(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        // The overlay attribute is read through the default style as well, so an overlay can come
        // from a style and not only from the view's XML.
        TypedArray a =
                context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeResId = a.getResourceId(0, 0);
        a.recycle();

        // If the context is already a wrapper carrying this same overlay, wrapping again would
        // stack an identical theme, so the context is returned as it is.
        boolean isOverlay = (context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeResId);

        if (themeResId != 0 && !isOverlay) {

            Context wrapped = new ContextThemeWrapper(context, themeResId);
            // The view's own theme is read from the original attributes without a default style,
            // so only a theme set directly on the view counts.
            a = context.obtainStyledAttributes(attrs, themeAttrs);
            int systemTheme = a.getResourceId(0, 0);
            int androidxTheme = a.getResourceId(1, 0);
            a.recycle();
            // android:theme wins over the app theme attribute when both are set.
            int appliedTheme = systemTheme != 0 ? systemTheme : androidxTheme;
            if (appliedTheme != 0) {
                // The view theme is applied with force, so its values override the overlay's where
                // both define an attribute.
                wrapped.getTheme().applyStyle(appliedTheme, true);
            }

            return wrapped;
        } else return context;
    }
}
