package data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.dispatch.ActionDispatcher;

import ime.bridge.EventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subtitle site's login, made when the movie and series screens open: a POST of
 * {paramName: paramValue} as JSON to the given address. The reply (the account's token) reaches
 * {@link #listener}; a failed request gives it null.
 */
public final class JsonRequest {

    /** Receives the login reply, or null when the request failed. */
    public interface Listener {
        void onLoginReply(JSONObject json);
    }

    /**
     * One Volley queue serves the whole process. It is built on first use from the application
     * context, so it holds no activity.
     */
    private static RequestQueue queue;

    public final Context context;
    /** Set by the caller after load(); the reply is delivered later on the main thread. */
    public Listener listener;

    public JsonRequest(Context context) {
        this.context = context;
    }

    /**
     * Volley delivers the reply on the main thread, so setting listener right after load() on that
     * thread is in time. A null paramName makes put throw, and the POST then goes out with an
     * empty body.
     */
    public void load(String url, String paramName, String paramValue) {
        JSONObject body = new JSONObject();
        try {
            body.put(paramName, paramValue);
        } catch (JSONException ignored) {
        }
        // ActionDispatcher's default response branch and EventDispatcher's default error branch
        // hand the reply (or null) to the listener.
        queue(context).add(new JsonObjectRequest(Request.Method.POST, url, body,
                new ActionDispatcher(this, 11), new EventDispatcher(this, 11)));
    }

    /**
     * Synchronized so two first calls cannot build two queues.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
