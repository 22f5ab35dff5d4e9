package data;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the Xtream Codes API (and the credits service): one {@link ApiService} per
 * base URL. Replies are delivered on the main thread, as on a device.
 */
public final class ApiClient {

    /**
     * Retrofit runs callbacks on this executor. Posting to the main looper lets them update views
     * directly.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private ApiClient() {
    }

    /**
     * Each call builds a new Retrofit instance and service. baseUrl must not be null, or endsWith
     * throws.
     */
    public static ApiService getService(String baseUrl) {
        // Retrofit resolves the relative paths against a base that ends with "/".
        if (!baseUrl.endsWith("/")) {
            // Retrofit.Builder.baseUrl throws when the URL's path does not end in "/".
            baseUrl = baseUrl + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(ApiService.class);
    }

    // The same call under the other name a caller uses.
    public static ApiService create(String baseUrl) {
        return getService(baseUrl);
    }
}
