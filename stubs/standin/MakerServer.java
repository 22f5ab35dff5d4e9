/*
 * Stand-in for the app maker's registration / licence server. Registration is always refused: the
 * answer carries no "data", as from a licence server that does not know the device, so no app info
 * (licence, playlists) ever comes from here. The other calls the app sends to the same server are
 * answered for real, per device (its mac_address), in memory: playlist add / edit (/playlist),
 * playlist delete (/playlist/delete), parental password change (/parent/password) and parent-control
 * sync (/sync). Bodies are the app's own payload format (app.util.SubtitleUrls, notes/DECISIONS.md "core").
 */
package standin;

import app.util.SubtitleUrls;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MakerServer implements HttpHandler {

    /** What the server keeps for one device. */
    static final class Device {
        final List<JsonObject> playlists = new ArrayList<>();
        String parentControl;
        boolean synced;
    }

    final Map<String, Device> devices = new HashMap<>();
    int lastPlaylistId;

    /** Starts the server on 127.0.0.1:port (0 = a free port); returns its base URL "http://127.0.0.1:<port>". */
    public static String start(int port) throws IOException {
        return Http.start(new MakerServer(), port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        if (path.equals("/register")) {
            answer.addProperty("status", false);
            answer.addProperty("message", "Device not registered");
            Http.json(exchange, answer);
            exchange.close();
            return;
        }
        JsonObject request;
        try {
            request = payload(body);
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null || !request.has("mac_address")) {
            answer.addProperty("status", false);
            answer.addProperty("message", "Bad request");
            Http.send(exchange, 400, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            exchange.close();
            return;
        }
        synchronized (this) {
            Device device = devices.computeIfAbsent(request.get("mac_address").getAsString().toLowerCase(), mac -> new Device());
            switch (path) {
                case "/playlist":
                    savePlaylist(device, request, answer);
                    break;
                case "/playlist/delete":
                    String id = string(request, "playlist_id");
                    answer.addProperty("status", device.playlists.removeIf(p -> p.get("id").getAsString().equals(id)));
                    break;
                case "/parent/password":
                    device.parentControl = string(request, "parent_control");
                    answer.addProperty("status", true);
                    break;
                case "/sync":
                    device.synced = true;
                    answer.addProperty("status", true);
                    break;
                default:
                    answer.addProperty("status", false);
                    answer.addProperty("message", "Unknown call");
            }
        }
        Http.json(exchange, answer);
        exchange.close();
    }

    /** Add (empty playlist_id: a new id) or edit (an id of this device's); the answer carries the id. */
    private void savePlaylist(Device device, JsonObject request, JsonObject answer) {
        String id = string(request, "playlist_id");
        JsonObject playlist = null;
        if (id.isEmpty()) {
            id = String.valueOf(++lastPlaylistId);
            playlist = new JsonObject();
            device.playlists.add(playlist);
        } else {
            for (JsonObject p : device.playlists) {
                if (p.get("id").getAsString().equals(id)) {
                    playlist = p;
                }
            }
        }
        if (playlist == null) {
            answer.addProperty("status", false);
            answer.addProperty("message", "Playlist not found");
            return;
        }
        playlist.addProperty("id", id);
        playlist.addProperty("name", string(request, "name"));
        playlist.addProperty("url", string(request, "url"));
        playlist.addProperty("type", string(request, "type"));
        answer.addProperty("status", true);
        answer.addProperty("id", id);
    }

    private static String string(JsonObject request, String key) {
        return request.has(key) ? request.get(key).getAsString() : "";
    }

    /**
     * The request's JSON: body {"data": encrypt(P)}; P = Base64 of the JSON with noise put in at
     * position k, then k and the noise length as two digits each.
     */
    static JsonObject payload(String body) {
        String spliced = SubtitleUrls.decrypt(JsonParser.parseString(body).getAsJsonObject().get("data").getAsString()).trim();
        int end = spliced.length() - 4;
        int at = Integer.parseInt(spliced.substring(end, end + 2));
        int noise = Integer.parseInt(spliced.substring(end + 2));
        String encoded = spliced.substring(0, at) + spliced.substring(at + noise, end);
        return JsonParser.parseString(SubtitleUrls.decrypt(encoded)).getAsJsonObject();
    }
}
