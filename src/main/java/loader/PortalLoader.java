package loader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs in to a Stalker middleware portal with a MAC address and reads its live TV (run off the
 * main thread): handshake (token), get_profile (an unknown MAC has no profile id), itv
 * get_genres and get_all_channels. Gives a {@link Portal}, or null when the portal refused the
 * MAC or did not answer.
 */
public final class PortalLoader implements Callable<Object> {

    /** The live categories (recent / all / favourite, then the genres) and the channel rows. */
    public static final class Portal {
        public final List<CategoryModel> categories = new ArrayList<>();
        public final List<EPGChannel> channels = new ArrayList<>();
    }

    public final String portalUrl;
    public final String mac;
    public final WordModels words;
    /**
     * One client is shared by the four requests of a load.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Set from the handshake answer. Every later request sends it in the Authorization header, so
     * the handshake must come first.
     */
    private String token = "";

    public PortalLoader(String portalUrl, String mac, WordModels words) {
        this.portalUrl = portalUrl;
        this.mac = mac;
        this.words = words;
    }

    @Override
    public Object call() {
        try {
            JsonElement handshake = js(call("stb", "handshake"));
            if (handshake == null || !handshake.isJsonObject() || !handshake.getAsJsonObject().has("token")) {
                return null;
            }
            token = handshake.getAsJsonObject().get("token").getAsString();
            JsonElement profile = js(call("stb", "get_profile"));
            // A missing or JSON-null id means the portal has no profile for this MAC, and the load
            // stops with null.
            if (profile == null || !profile.isJsonObject() || !profile.getAsJsonObject().has("id")
                    || profile.getAsJsonObject().get("id").isJsonNull()) {
                return null;
            }
            Portal portal = new Portal();
            portal.categories.add(new CategoryModel("resume_id", words.getRecently_viewed()));
            portal.categories.add(new CategoryModel("all_id", words.getAll()));
            portal.categories.add(new CategoryModel("fav_id", words.getFavorite()));
            Map<String, String> genres = new HashMap<>();
            // The genre and channel answers are not shape-checked. A missing js member or another
            // shape throws, and the catch below turns that into null.
            for (JsonElement e : js(call("itv", "get_genres")).getAsJsonArray()) {
                JsonObject genre = e.getAsJsonObject();
                String id = genre.get("id").getAsString();
                // "*" is the portal's own "all channels" entry.
                if (!id.equals("*")) {
                    // Titles are kept by id so each channel can name its category.
                    genres.put(id, genre.get("title").getAsString());
                    portal.categories.add(new CategoryModel(id, genre.get("title").getAsString()));
                }
            }
            JsonArray data = js(call("itv", "get_all_channels")).getAsJsonObject().getAsJsonArray("data");
            for (JsonElement e : data) {
                JsonObject item = e.getAsJsonObject();
                EPGChannel channel = new EPGChannel();
                // Each channel must carry number, name, id, logo, tv_genre_id and cmd. A missing
                // or JSON-null member throws, and the whole load gives null.
                channel.setNum(item.get("number").getAsInt());
                channel.setName(item.get("name").getAsString());
                channel.setStream_id(item.get("id").getAsString());
                channel.setStream_icon(item.get("logo").getAsString());
                String genre = item.get("tv_genre_id").getAsString();
                channel.setCategory_id(genre);
                // A genre id absent from get_genres, including "*", gives an empty category name.
                channel.setCategory_name(genres.containsKey(genre) ? genres.get(genre) : "");
                // cmd is "ffmpeg <url>" (or the bare URL).
                String cmd = item.get("cmd").getAsString().trim();
                channel.setUrl(cmd.startsWith("ffmpeg ") ? cmd.substring(7).trim() : cmd);
                portal.channels.add(channel);
            }
            return portal;
        } catch (IOException | RuntimeException e) {
            // Any failure gives null, never a partly filled Portal.
            return null;
        }
    }

    private String call(String type, String action) throws IOException {
        // HttpUrl.get throws IllegalArgumentException on a malformed portal URL, which call()
        // catches as a RuntimeException.
        HttpUrl url = HttpUrl.get(portalUrl).newBuilder()
                .addQueryParameter("type", type)
                .addQueryParameter("action", action)
                .addQueryParameter("JsHttpRequest", "1-xml")
                .build();
        Request request = new Request.Builder().url(url)
                .header("Cookie", "mac=" + mac + "; stb_lang=en; timezone=UTC")
                .header("Authorization", "Bearer " + token)
                .header("X-User-Agent", "Model: MAG250; Link: WiFi")
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx answer becomes an IOException, so the load gives null.
                throw new IOException("portal answered " + response.code());
            }
            return response.body().string();
        }
    }

    /** The "js" member of a portal answer. */
    private static JsonElement js(String answer) {
        // A non-JSON answer throws JsonSyntaxException, a RuntimeException. A root that is not an
        // object gives null.
        JsonElement root = JsonParser.parseString(answer);
        return root.isJsonObject() ? root.getAsJsonObject().get("js") : null;
    }
}
