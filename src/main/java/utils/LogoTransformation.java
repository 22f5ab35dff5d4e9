package utils;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

/**
 * Glide transformation of the channel logo in the mobile player's control bar: the logo keeps its
 * proportions and fits inside the logo view.
 */
public final class LogoTransformation extends FitCenter {
}
