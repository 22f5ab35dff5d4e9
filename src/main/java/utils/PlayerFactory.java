package utils;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * The ExoPlayer pieces the live and movie players build their player from: the data source
 * factory of the stream URLs, the renderers factory and the flags of the MPEG-TS extractor.
 */
public final class PlayerFactory {

    /**
     * Reads http(s) stream URLs (following redirects between http and https, which IPTV
     * providers use) and local files / assets through one factory.
     */
    public static DataSource.Factory buildDataSourceFactory(Context context) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);
        // The application context keeps the factory from holding an activity.
        return new DefaultDataSource.Factory(context.getApplicationContext(), httpFactory);
    }

    /**
     * Default renderers; with preferExtensionRenderer an extension decoder (when one is in the
     * build) is tried before the platform one.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // ON also uses extension decoders but ranks them after the platform ones; PREFER ranks
        // them first.
        int mode = preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        return new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(mode);
    }

    /**
     * Flags for DefaultExtractorsFactory.setTsExtractorFlags: live TS streams may start without
     * an IDR frame and carry H.264 without access-unit delimiters.
     */
    public static int getExtractorFlags(Context context) {
        // The two flags are bits of one int and combine by OR.
        return DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES
                | DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS;
    }
}
