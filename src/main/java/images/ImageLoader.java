package images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Loads a logo or poster into the target. The fallback view (the app's logo) shows until the
     * image is there, and stays when it cannot be loaded.
     */
    public static void load(Context context, ImageView target, String url, View fallback) {
        // Shown first, because a reused view may still have the fallback hidden from an earlier
        // load.
        fallback.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> glideTarget, boolean isFirstResource) {
                // Returning false lets Glide carry on with its own failure handling, and the
                // fallback stays visible.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> glideTarget, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide still set the drawable into target; true would leave
                // the target unset.
                fallback.setVisibility(View.GONE);
                return false;
            }
        }).into(target);
    }
}
