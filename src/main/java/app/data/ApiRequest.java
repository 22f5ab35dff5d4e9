package app.data;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.dispatch.ActionDispatcher;

import ime.bridge.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST to the maker's server (registration, playlists, parental password, sync). The body is
 * {"data": E}; the six signature strings go as headers. The reply (or null on an error) reaches
 * {@link #callback} with the request code given to the constructor.
 */
public final class ApiRequest {

    /** Receives the server's JSON reply, or null when the request failed. */
    public interface Callback {
        void onResponse(JSONObject response, int requestCode);
    }

    private static RequestQueue queue;

    public final Context context;
    public final int requestCode;
    /** Set by the caller after send(); the reply is delivered later on the main thread. */
    public Callback callback;

    public ApiRequest(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    /** Posts {"data": data}: data is the already encrypted payload. */
    public void send(String data, String url, String timeHash, String deviceHash, String sessionHash,
                     String stampHash, String idHash, String idCode) {
        JSONObject body = new JSONObject();
        try {
            // With a fixed non-null key and a String value, put cannot throw here.
            body.put("data", data);
        } catch (JSONException ignored) {
        }
        send(body, url, timeHash, deviceHash, sessionHash, stampHash, idHash, idCode);
    }

    /** Posts the body as it is (SubtitleUrls.toJson builds it). */
    public void send(JSONObject body, String url, String timeHash, String deviceHash, String sessionHash,
                     String stampHash, String idHash, String idCode) {
        // A new map is built per call, so headers from one request never leak into another.
        final Map<String, String> headers = new HashMap<>();
        headers.put("X-Time-Hash", timeHash);
        headers.put("X-Device-Hash", deviceHash);
        headers.put("X-Session-Hash", sessionHash);
        headers.put("X-Stamp-Hash", stampHash);
        headers.put("X-Id-Hash", idHash);
        headers.put("X-Id-Code", idCode);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new ActionDispatcher(this, 10), new EventDispatcher(this, 10)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The map captured above is returned for every send, including Volley retries.
                return headers;
            }
        };
        queue(context).add(request);
    }

    /** The app's one Volley queue, on the application context (its threads start once). */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    // The same call under the other name a caller uses.
    public void execute(JSONObject body, String url, String timeHash, String deviceHash, String sessionHash,
                     String stampHash, String idHash, String idCode) {
        send(body, url, timeHash, deviceHash, sessionHash, stampHash, idHash, idCode);
    }
    public void post(JSONObject body, String url, String timeHash, String deviceHash, String sessionHash,
                     String stampHash, String idHash, String idCode) {
        send(body, url, timeHash, deviceHash, sessionHash, stampHash, idHash, idCode);
    }
}
