package app.data;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.dispatch.CallbackDispatcher;

import ime.bridge.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the subtitle service for one subtitle file (POST SubtitleUrls.forFile(fileId) with the
 * account's token). The reply ({"link": address of the file, …}) or null when the request failed
 * reaches {@link #listener}: EventDispatcher is the Volley listener, CallbackDispatcher the error
 * listener.
 */
public final class SubtitleDownloader {

    /** Receives the download reply, or null. */
    public interface Listener {
        void onResult(JSONObject result);
    }

    public final Context context;
    /** Set by the caller after download(); the reply is delivered later on the main thread. */
    public Listener listener;

    public SubtitleDownloader(Context context) {
        this.context = context;
    }

    public void download(String url, String client, String apiKey, String token) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Api-Key", apiKey);
        headers.put("User-Agent", client);
        // The token is always sent here. search leaves the header out when the token is null.
        headers.put("Authorization", "Bearer " + token);
        // No body: the file is named by the url alone.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                new EventDispatcher(this, 0), new CallbackDispatcher(this, 0)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        // Uses SubtitleResponseHandler's queue, so subtitle search and download share one queue,
        // separate from ApiRequest's.
        SubtitleResponseHandler.queue(context).add(request);
    }
}
