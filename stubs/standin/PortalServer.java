/*
 * Stand-in for a MAC portal (Stalker / Ministra middleware) that the app's "portal" playlists point
 * at. It answers portal.php (and the middleware's usual /stalker_portal/server/load.php) for the
 * calls the app sends: type=stb handshake (a token) and get_profile (the account of the MAC in the
 * "mac" cookie: only the MACs listed in catalogue.json "portal_macs" have one), type=itv get_genres
 * and get_all_channels (the live categories and channels of catalogue.json). Every call after the
 * handshake needs "Authorization: Bearer <token>" (401 otherwise). Channel logos are absolute URLs
 * under /stalker_portal/misc/logos/120/ (logo.png; the JDK server refuses the "//" a relative logo
 * would get from the stored portal address); a channel's cmd is "ffmpeg <base>/play/<id>.ts" (stream.ts).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PortalServer implements HttpHandler {

    /** token → the MAC it was given to. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** Starts the portal on 127.0.0.1:port (0 = a free port); returns its base URL "http://127.0.0.1:<port>". */
    public static String start(int port) throws IOException {
        return Http.start(new PortalServer(), port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/stalker_portal/misc/logos/")) {
            Http.send(exchange, 200, "image/png", XtreamServer.PNG);
        } else if (path.startsWith("/play/") && path.endsWith(".ts")) {
            Http.send(exchange, 200, "video/mp2t", XtreamServer.TS);
        } else if (path.endsWith("/portal.php") || path.endsWith("/load.php")) {
            portal(exchange, Http.params(exchange));
        } else {
            Http.send(exchange, 404, "text/plain", new byte[0]);
        }
        exchange.close();
    }

    private void portal(HttpExchange exchange, Map<String, String> params) throws IOException {
        String mac = cookie(exchange.getRequestHeaders().getFirst("Cookie"), "mac");
        String type = params.getOrDefault("type", "");
        String action = params.getOrDefault("action", "");
        if (type.equals("stb") && action.equals("handshake")) {
            String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            tokens.put(token, mac == null ? "" : mac);
            JsonObject js = new JsonObject();
            js.addProperty("token", token);
            Http.json(exchange, wrap(js));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (!tokens.containsKey(token)) {
            Http.send(exchange, 401, "text/plain", "Authorization failed.".getBytes());
            return;
        }
        boolean known = known(tokens.get(token));
        JsonElement js;
        if (type.equals("stb") && action.equals("get_profile")) {
            js = profile(tokens.get(token), known);
        } else if (!known) {
            // Nothing but the profile answers an account the portal does not know.
            js = new JsonArray();
        } else if (type.equals("itv") && action.equals("get_genres")) {
            js = genres();
        } else if (type.equals("itv") && action.equals("get_all_channels")) {
            js = channels(Http.base(exchange));
        } else {
            js = new JsonArray();
        }
        Http.json(exchange, wrap(js));
    }

    static boolean known(String mac) {
        for (JsonElement e : XtreamServer.CATALOGUE.getAsJsonArray("portal_macs")) {
            if (e.getAsString().equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject profile(String mac, boolean known) {
        JsonObject profile = new JsonObject();
        if (known) {
            profile.addProperty("id", "1");
            profile.addProperty("name", "MAG250");
            profile.addProperty("mac", mac.toUpperCase());
            profile.addProperty("status", 0);
        } else {
            // An unregistered MAC gets no account id.
            profile.add("id", JsonNull.INSTANCE);
            profile.addProperty("status", 1);
            profile.addProperty("msg", "MAC address not registered");
        }
        return profile;
    }

    private static JsonArray genres() {
        JsonArray genres = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("id", "*");
        all.addProperty("title", "All");
        genres.add(all);
        for (JsonElement e : XtreamServer.CATALOGUE.getAsJsonArray("live_categories")) {
            JsonObject genre = new JsonObject();
            genre.add("id", e.getAsJsonObject().get("category_id"));
            genre.add("title", e.getAsJsonObject().get("category_name"));
            genres.add(genre);
        }
        return genres;
    }

    private static JsonObject channels(String base) {
        JsonArray data = new JsonArray();
        int number = 0;
        for (JsonElement e : XtreamServer.CATALOGUE.getAsJsonArray("live")) {
            JsonObject item = e.getAsJsonObject();
            String id = item.get("stream_id").getAsString();
            JsonObject channel = new JsonObject();
            channel.addProperty("id", id);
            channel.add("name", item.get("name"));
            channel.addProperty("number", ++number);
            channel.addProperty("logo", base + "/stalker_portal/misc/logos/120/" + id + ".png");
            channel.addProperty("cmd", "ffmpeg " + base + "/play/" + id + ".ts");
            channel.add("tv_genre_id", item.get("category_id"));
            data.add(channel);
        }
        JsonObject js = new JsonObject();
        js.addProperty("total_items", data.size());
        js.addProperty("max_page_items", data.size());
        js.add("data", data);
        return js;
    }

    private static JsonObject wrap(JsonElement js) {
        JsonObject answer = new JsonObject();
        answer.add("js", js);
        return answer;
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].trim().equals(name)) {
                return java.net.URLDecoder.decode(pair[1].trim(), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
