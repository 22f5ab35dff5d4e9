/*
 * Stand-in for a Stalker (Ministra / MAG) portal: /portal.php and /stalker_portal/server/load.php answer
 * type=stb&action=handshake (→ token), type=stb&action=get_profile, type=itv&action=get_genres and
 * type=itv&action=get_all_channels for the MACs listed in catalogue.json ("portal_macs"; the MAC comes
 * in the "mac" cookie, the token as "Authorization: Bearer"), from the live categories and channels of
 * the same catalogue. Channel commands point at /play/live.php (stream.ts); logos at
 * /stalker_portal/misc/logos/120/ (logo.png).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PortalServer implements HttpHandler {

    /** token → MAC of the handshake that issued it. */
    final Map<String, String> tokens = new HashMap<>();

    /** Starts the portal on 127.0.0.1:port (0 = a free port); returns its base URL "http://127.0.0.1:<port>". */
    public static String start(int port) throws IOException {
        return Http.start(new PortalServer(), port);
    }

    static boolean known(String mac) {
        for (JsonElement e : XtreamServer.CATALOGUE.getAsJsonArray("portal_macs")) {
            if (e.getAsString().equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = Http.params(exchange);
        // Any logo path gives the same PNG here, where a real portal serves each channel's own
        // logo.
        if (path.startsWith("/stalker_portal/misc/logos/")) {
            Http.send(exchange, 200, "image/png", XtreamServer.PNG);
        } else if (path.equals("/play/live.php")) {
            boolean found = known(params.get("mac")) && XtreamServer.find("live", "stream_id", params.get("stream")) != null;
            Http.send(exchange, found ? 200 : 404, "video/mp2t", found ? XtreamServer.TS : new byte[0]);
        } else if (path.equals("/portal.php") || path.equals("/stalker_portal/server/load.php")) {
            load(exchange, params.getOrDefault("type", "") + "/" + params.getOrDefault("action", ""));
        } else {
            Http.send(exchange, 404, "text/plain", new byte[0]);
        }
        exchange.close();
    }

    private void load(HttpExchange exchange, String call) throws IOException {
        String mac = cookie(exchange, "mac");
        JsonObject answer = new JsonObject();
        if (call.equals("stb/handshake")) {
            String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            synchronized (tokens) {
                tokens.put(token, mac);
            }
            JsonObject js = new JsonObject();
            js.addProperty("token", token);
            answer.add("js", js);
            Http.json(exchange, answer);
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String tokenMac;
        synchronized (tokens) {
            tokenMac = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        }
        if (tokenMac == null || !tokenMac.equalsIgnoreCase(mac)) {
            Http.send(exchange, 401, "text/plain", "Authorization failed.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = Http.base(exchange);
        switch (call) {
            case "stb/get_profile": {
                JsonObject js = new JsonObject();
                // Every listed MAC gets the same fixed profile here (id 1, MAG250, parent password
                // 0000, tariff plan 1); a real portal answers the profile it stores for that MAC.
                if (known(mac)) {
                    js.addProperty("id", "1");
                    js.addProperty("name", "MAG250");
                    js.addProperty("mac", mac.toUpperCase());
                    js.addProperty("status", 0);
                    js.addProperty("stb_type", "MAG250");
                    js.addProperty("parent_password", "0000");
                    js.addProperty("tariff_plan_id", "1");
                } else {
                    js.add("id", null);
                    js.addProperty("mac", mac.toUpperCase());
                    js.addProperty("status", 1);
                    js.addProperty("msg", "MAC address is not registered");
                }
                answer.add("js", js);
                break;
            }
            case "itv/get_genres": {
                JsonArray genres = new JsonArray();
                genres.add(genre("*", "All", 0));
                for (JsonElement e : XtreamServer.CATALOGUE.getAsJsonArray("live_categories")) {
                    JsonObject category = e.getAsJsonObject();
                    genres.add(genre(category.get("category_id").getAsString(), category.get("category_name").getAsString(), adult(category.get("category_id").getAsString())));
                }
                answer.add("js", known(mac) ? genres : new JsonArray());
                break;
            }
            case "itv/get_all_channels": {
                JsonArray channels = new JsonArray();
                int number = 0;
                for (JsonElement e : XtreamServer.CATALOGUE.getAsJsonArray("live")) {
                    JsonObject channel = e.getAsJsonObject();
                    String id = channel.get("stream_id").getAsString();
                    number++;
                    if (!known(mac)) {
                        continue;
                    }
                    JsonObject out = new JsonObject();
                    out.addProperty("id", id);
                    out.add("name", channel.get("name"));
                    out.addProperty("number", String.valueOf(number));
                    out.addProperty("censored", adult(channel.get("category_id").getAsString()));
                    out.addProperty("cmd", "ffmpeg " + base + "/play/live.php?mac=" + mac + "&stream=" + id + "&extension=ts");
                    out.addProperty("logo", id + ".png");
                    out.add("tv_genre_id", channel.get("category_id"));
                    out.add("xmltv_id", channel.get("epg_channel_id"));
                    out.add("tv_archive", channel.get("tv_archive"));
                    out.addProperty("tv_archive_duration", channel.get("tv_archive_duration").getAsInt() * 24);
                    channels.add(out);
                }
                JsonObject js = new JsonObject();
                js.addProperty("total_items", channels.size());
                js.addProperty("max_page_items", channels.size());
                js.addProperty("selected_item", 0);
                js.addProperty("cur_page", 0);
                js.add("data", channels);
                answer.add("js", js);
                break;
            }
            default:
                answer.add("js", new JsonArray());
        }
        Http.json(exchange, answer);
    }

    private static JsonObject genre(String id, String title, int censored) {
        JsonObject genre = new JsonObject();
        genre.addProperty("id", id);
        genre.addProperty("title", title);
        genre.addProperty("alias", title.toLowerCase());
        genre.addProperty("censored", censored);
        return genre;
    }

    private static int adult(String categoryId) {
        return XtreamServer.categoryName("live_categories", categoryId).toLowerCase().contains("xxx") ? 1 : 0;
    }

    private static String cookie(HttpExchange exchange, String name) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair[0].equals(name) && pair.length == 2) {
                    return URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
