package app.data;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.dispatch.CallbackDispatcher;
import app.util.SubtitleUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The subtitle service's search (GET base/subtitles?…): the players ask it for the subtitles of
 * the item they play. The reply (or null when the request failed) reaches {@link #callback} with
 * request code {@link #REQUEST_CODE}; CallbackDispatcher is the Volley listener.
 */
public final class SubtitleResponseHandler implements Response.ErrorListener {

    public static final int REQUEST_CODE = 1000;

    /** Receives the search reply ({"data": [...]}), or null when the request failed. */
    public interface Callback {
        void deliver(JSONObject response, int requestCode);
    }

    private static RequestQueue queue;

    public final Context context;
    public Callback callback;

    public SubtitleResponseHandler(Context context) {
        this.context = context;
    }

    /**
     * The search address: by TMDB id when the item has one, else by name; season and episode
     * numbers (1-based) narrow the search to one episode, 0 leaves them out.
     */
    public static String searchUrl(String tmdbId, String query, int season, int episode) {
        String url = SubtitleUrls.subtitleServer + "/subtitles?";
        // A non-empty tmdbId takes precedence over query, and both are URI-encoded. tmdbId "123"
        // gives …/subtitles?tmdb_id=123; a null tmdbId with query "a b" gives query=a%20b.
        url += tmdbId != null && !tmdbId.isEmpty() ? "tmdb_id=" + Uri.encode(tmdbId) : "query=" + Uri.encode(query);
        // Episode is added only together with season. Season 2, episode 5 appends
        // &season_number=2&episode_number=5. Season 1 with episode 0 still sends episode_number=0.
        if (season > 0) {
            url += "&season_number=" + season + "&episode_number=" + episode;
        }
        return url;
    }

    /** client and apiKey are the service's app name and key, token the account's (may be null). */
    public void search(String url, String client, String apiKey, String token) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Api-Key", apiKey);
        headers.put("User-Agent", client);
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new CallbackDispatcher(this, 0), this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        queue(context).add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error delivers null with REQUEST_CODE. callback must be set before a failure can
        // arrive.
        callback.deliver(null, REQUEST_CODE);
    }

    /**
     * Package-private so SubtitleDownloader can share this queue. It is created once, on the
     * application context.
     */
    static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
