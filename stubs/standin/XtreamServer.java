/*
 * Stand-in for the IPTV provider that the app's playlists point at: an Xtream Codes panel.
 * It answers player_api.php (login and the actions the app sends), get.php (the M3U of the same
 * catalogue) and the stream files under /live, /movie, /series and /timeshift, checking username and
 * password, from the catalogue in catalogue.json. The EPG is laid out from each channel's programme
 * list around the current time. The stream files are stream.ts (MPEG-TS) and movie.mp4; icons are
 * logo.png.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class XtreamServer implements HttpHandler {

    static final JsonObject CATALOGUE = JsonParser.parseString(new String(Http.file("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    static final byte[] TS = Http.file("stream.ts");
    static final byte[] MP4 = Http.file("movie.mp4");
    static final byte[] PNG = Http.file("logo.png");

    /** Starts the panel on 127.0.0.1:port (0 = a free port); returns its base URL "http://127.0.0.1:<port>". */
    public static String start(int port) throws IOException {
        return Http.start(new XtreamServer(), port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = Http.params(exchange);
        if (path.equals("/player_api.php")) {
            playerApi(exchange, params);
        } else if (path.equals("/get.php")) {
            playlist(exchange, params);
        } else if (path.startsWith("/images/")) {
            Http.send(exchange, 200, "image/png", PNG);
        } else {
            stream(exchange, path.substring(1).split("/"));
        }
        exchange.close();
    }

    static JsonObject user(String username, String password) {
        for (JsonElement e : CATALOGUE.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equals(username) && user.get("password").getAsString().equals(password)) {
                return user;
            }
        }
        return null;
    }

    private void playerApi(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject user = user(params.get("username"), params.get("password"));
        if (user == null) {
            JsonObject failed = new JsonObject();
            failed.addProperty("auth", 0);
            JsonObject answer = new JsonObject();
            answer.add("user_info", failed);
            Http.json(exchange, answer);
            return;
        }
        String base = Http.base(exchange);
        String action = params.getOrDefault("action", "");
        String category = params.get("category_id");
        long now = System.currentTimeMillis();
        JsonElement answer;
        switch (action) {
            case "":
                answer = login(exchange, user, now);
                break;
            case "get_live_categories":
                answer = categories("live_categories");
                break;
            case "get_vod_categories":
                answer = categories("vod_categories");
                break;
            case "get_series_categories":
                answer = categories("series_categories");
                break;
            case "get_live_streams":
                answer = list("live", category, base);
                break;
            case "get_vod_streams":
                answer = list("movies", category, base);
                break;
            case "get_series":
                answer = list("series", category, base);
                break;
            case "get_vod_info":
                answer = vodInfo(find("movies", "stream_id", params.get("vod_id")), base);
                break;
            case "get_series_info":
                answer = seriesInfo(find("series", "series_id", params.get("series_id")), base);
                break;
            case "get_short_epg":
                answer = epg(find("live", "stream_id", params.get("stream_id")), now, Integer.parseInt(params.getOrDefault("limit", "4")));
                break;
            case "get_simple_data_table":
                answer = epg(find("live", "stream_id", params.get("stream_id")), now, Integer.MAX_VALUE);
                break;
            default:
                answer = new JsonArray();
        }
        Http.json(exchange, answer);
    }

    private static JsonObject login(HttpExchange exchange, JsonObject user, long now) {
        JsonObject info = new JsonObject();
        info.addProperty("username", user.get("username").getAsString());
        info.addProperty("password", user.get("password").getAsString());
        info.addProperty("message", "Welcome");
        info.addProperty("auth", 1);
        info.addProperty("status", user.get("status").getAsString());
        info.addProperty("exp_date", String.valueOf(now / 1000 + user.get("exp_days").getAsLong() * 86400));
        info.addProperty("is_trial", user.get("is_trial").getAsString());
        // active_cons is always "0" here, and max_connections is sent but never enforced when
        // streams are served. A real panel reports and limits the user's open connections.
        info.addProperty("active_cons", "0");
        info.addProperty("created_at", user.get("created_at").getAsString());
        info.addProperty("max_connections", user.get("max_connections").getAsString());
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        info.add("allowed_output_formats", formats);
        JsonObject server = new JsonObject();
        server.addProperty("url", exchange.getLocalAddress().getAddress().getHostAddress());
        server.addProperty("port", String.valueOf(exchange.getLocalAddress().getPort()));
        server.addProperty("https_port", "");
        server.addProperty("server_protocol", "http");
        server.addProperty("rtmp_port", "");
        server.addProperty("timezone", TimeZone.getDefault().getID());
        server.addProperty("timestamp_now", now / 1000);
        server.addProperty("time_now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        server.addProperty("process", true);
        JsonObject answer = new JsonObject();
        answer.add("user_info", info);
        answer.add("server_info", server);
        return answer;
    }

    private static JsonArray categories(String key) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : CATALOGUE.getAsJsonArray(key)) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            category.addProperty("parent_id", 0);
            answer.add(category);
        }
        return answer;
    }

    static JsonObject find(String key, String idKey, String id) {
        for (JsonElement e : CATALOGUE.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String categoryName(String key, String id) {
        for (JsonElement e : CATALOGUE.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("category_id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("category_name").getAsString();
            }
        }
        return "";
    }

    /** get_live_streams / get_vod_streams / get_series, in catalogue order, optionally one category. */
    private static JsonArray list(String key, String category, String base) {
        JsonArray answer = new JsonArray();
        int num = 0;
        for (JsonElement e : CATALOGUE.getAsJsonArray(key)) {
            JsonObject item = e.getAsJsonObject();
            num++;
            if (category != null && !category.isEmpty() && !item.get("category_id").getAsString().equals(category)) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("num", num);
            out.add("name", item.get("name"));
            if (key.equals("live")) {
                out.addProperty("stream_type", "live");
                out.add("stream_id", item.get("stream_id"));
                out.addProperty("stream_icon", base + "/images/live/" + item.get("stream_id").getAsString() + ".png");
                out.add("epg_channel_id", item.get("epg_channel_id"));
                out.add("added", item.get("added"));
                out.add("category_id", item.get("category_id"));
                out.addProperty("custom_sid", "");
                out.add("tv_archive", item.get("tv_archive"));
                out.addProperty("direct_source", "");
                out.add("tv_archive_duration", item.get("tv_archive_duration"));
            } else if (key.equals("movies")) {
                out.addProperty("stream_type", "movie");
                out.add("stream_id", item.get("stream_id"));
                out.addProperty("stream_icon", base + "/images/movie/" + item.get("stream_id").getAsString() + ".png");
                out.add("rating", item.get("rating"));
                out.addProperty("rating_5based", item.get("rating").getAsDouble() / 2);
                out.add("added", item.get("added"));
                out.add("category_id", item.get("category_id"));
                out.add("container_extension", item.get("container_extension"));
                out.addProperty("custom_sid", "");
                out.addProperty("direct_source", "");
            } else {
                seriesFields(item, out, base);
            }
            answer.add(out);
        }
        return answer;
    }

    private static void seriesFields(JsonObject item, JsonObject out, String base) {
        String id = item.get("series_id").getAsString();
        out.add("series_id", item.get("series_id"));
        out.addProperty("cover", base + "/images/series/" + id + ".png");
        for (String key : new String[]{"plot", "cast", "director", "genre", "releaseDate", "last_modified", "rating"}) {
            out.add(key, item.get(key));
        }
        out.addProperty("rating_5based", item.get("rating").getAsDouble() / 2);
        JsonArray backdrops = new JsonArray();
        backdrops.add(base + "/images/backdrop/" + id + ".png");
        out.add("backdrop_path", backdrops);
        out.add("youtube_trailer", item.get("youtube_trailer"));
        out.add("episode_run_time", item.get("episode_run_time"));
        out.add("category_id", item.get("category_id"));
    }

    /** get_vod_info: "info" (the film's details) and "movie_data" (its stream); [] for an unknown vod_id. */
    private static JsonElement vodInfo(JsonObject movie, String base) {
        if (movie == null) {
            return new JsonArray();
        }
        String id = movie.get("stream_id").getAsString();
        String image = base + "/images/movie/" + id + ".png";
        int secs = movie.get("duration_secs").getAsInt();
        JsonObject info = new JsonObject();
        info.add("tmdb_id", movie.get("tmdb_id"));
        info.add("name", movie.get("name"));
        info.add("o_name", movie.get("name"));
        info.addProperty("cover_big", image);
        info.addProperty("movie_image", image);
        info.add("releasedate", movie.get("releasedate"));
        info.add("youtube_trailer", movie.get("youtube_trailer"));
        info.add("director", movie.get("director"));
        info.add("actors", movie.get("cast"));
        info.add("cast", movie.get("cast"));
        info.add("description", movie.get("plot"));
        info.add("plot", movie.get("plot"));
        info.add("genre", movie.get("genre"));
        JsonArray backdrops = new JsonArray();
        backdrops.add(base + "/images/backdrop/" + id + ".png");
        info.add("backdrop_path", backdrops);
        info.addProperty("duration_secs", secs);
        info.addProperty("duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
        info.add("rating", movie.get("rating"));
        JsonObject data = new JsonObject();
        data.add("stream_id", movie.get("stream_id"));
        data.add("name", movie.get("name"));
        data.add("added", movie.get("added"));
        data.add("category_id", movie.get("category_id"));
        data.add("container_extension", movie.get("container_extension"));
        data.addProperty("custom_sid", "");
        data.addProperty("direct_source", "");
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        answer.add("movie_data", data);
        return answer;
    }

    /** get_series_info: "seasons", "info" and "episodes" keyed by season number; [] for an unknown series_id. */
    private static JsonElement seriesInfo(JsonObject series, String base) {
        if (series == null) {
            return new JsonArray();
        }
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement s : series.getAsJsonArray("seasons")) {
            JsonObject season = s.getAsJsonObject();
            int number = season.get("season_number").getAsInt();
            JsonArray list = season.getAsJsonArray("episodes");
            JsonObject out = new JsonObject();
            out.add("air_date", season.get("air_date"));
            out.addProperty("episode_count", list.size());
            out.addProperty("id", series.get("series_id").getAsInt() * 100 + number);
            out.addProperty("name", "Season " + number);
            out.addProperty("overview", "");
            out.addProperty("season_number", number);
            out.addProperty("cover", base + "/images/series/" + series.get("series_id").getAsString() + ".png");
            out.addProperty("cover_big", base + "/images/series/" + series.get("series_id").getAsString() + ".png");
            seasons.add(out);
            JsonArray outEpisodes = new JsonArray();
            int num = 0;
            for (JsonElement e : list) {
                JsonObject episode = e.getAsJsonObject();
                int secs = episode.get("duration_secs").getAsInt();
                JsonObject info = new JsonObject();
                info.addProperty("movie_image", base + "/images/episode/" + episode.get("id").getAsString() + ".png");
                info.add("plot", episode.get("plot"));
                info.add("releasedate", season.get("air_date"));
                info.add("rating", series.get("rating"));
                info.add("name", episode.get("title"));
                info.addProperty("duration_secs", secs);
                info.addProperty("duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
                JsonObject outEpisode = new JsonObject();
                outEpisode.add("id", episode.get("id"));
                outEpisode.addProperty("episode_num", ++num);
                outEpisode.addProperty("title", series.get("name").getAsString() + " - S" + two(number) + "E" + two(num) + " - " + episode.get("title").getAsString());
                outEpisode.addProperty("container_extension", "mp4");
                outEpisode.add("info", info);
                outEpisode.addProperty("custom_sid", "");
                outEpisode.add("added", episode.get("added"));
                outEpisode.addProperty("season", number);
                outEpisode.addProperty("direct_source", "");
                outEpisodes.add(outEpisode);
            }
            episodes.add(String.valueOf(number), outEpisodes);
        }
        JsonObject info = new JsonObject();
        info.add("name", series.get("name"));
        seriesFields(series, info, base);
        JsonObject answer = new JsonObject();
        answer.add("seasons", seasons);
        answer.add("info", info);
        answer.add("episodes", episodes);
        return answer;
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** The channel's programmes from midnight, as many days back as its archive keeps (at least one), to tomorrow's end. */
    static List<long[]> schedule(JsonObject channel, long now) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long end = day.getTimeInMillis() + 2 * 86400000L;
        day.add(Calendar.DAY_OF_MONTH, -Math.max(1, channel.get("tv_archive_duration").getAsInt()));
        JsonArray programmes = channel.getAsJsonArray("programmes");
        List<long[]> slots = new ArrayList<>();
        long start = day.getTimeInMillis();
        for (int i = 0; start < end; i++) {
            long stop = start + programmes.get(i % programmes.size()).getAsJsonArray().get(2).getAsLong() * 60000L;
            slots.add(new long[]{i, start, stop});
            start = stop;
        }
        return slots;
    }

    static boolean archived(JsonObject channel, long start, long stop, long now) {
        return channel.get("tv_archive").getAsInt() == 1 && stop <= now
                && start >= now - channel.get("tv_archive_duration").getAsLong() * 86400000L;
    }

    /** get_short_epg (from the programme on now, at most limit) and get_simple_data_table (all). */
    private static JsonObject epg(JsonObject channel, long now, int limit) {
        JsonArray listings = new JsonArray();
        if (channel != null) {
            boolean all = limit == Integer.MAX_VALUE;
            JsonArray programmes = channel.getAsJsonArray("programmes");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Base64.Encoder base64 = Base64.getEncoder();
            for (long[] slot : schedule(channel, now)) {
                long start = slot[1];
                long stop = slot[2];
                if (!all && stop <= now) {
                    continue;
                }
                if (listings.size() >= limit) {
                    break;
                }
                JsonArray programme = programmes.get((int) (slot[0] % programmes.size())).getAsJsonArray();
                JsonObject out = new JsonObject();
                out.addProperty("id", String.valueOf(channel.get("stream_id").getAsLong() * 10000 + slot[0]));
                out.addProperty("epg_id", "1");
                out.addProperty("title", base64.encodeToString(programme.get(0).getAsString().getBytes(StandardCharsets.UTF_8)));
                out.addProperty("lang", "en");
                out.addProperty("start", format.format(start));
                out.addProperty("end", format.format(stop));
                out.addProperty("description", base64.encodeToString(programme.get(1).getAsString().getBytes(StandardCharsets.UTF_8)));
                out.add("channel_id", channel.get("epg_channel_id"));
                out.addProperty("start_timestamp", String.valueOf(start / 1000));
                out.addProperty("stop_timestamp", String.valueOf(stop / 1000));
                out.addProperty("now_playing", start <= now && now < stop ? 1 : 0);
                out.addProperty("has_archive", archived(channel, start, stop, now) ? 1 : 0);
                listings.add(out);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("epg_listings", listings);
        return answer;
    }

    /** get.php: type m3u_plus (tvg attributes) or m3u, output ts (default) or m3u8/hls for the live URLs. */
    private void playlist(HttpExchange exchange, Map<String, String> params) throws IOException {
        String username = params.get("username");
        String password = params.get("password");
        if (user(username, password) == null) {
            Http.send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        boolean plus = "m3u_plus".equals(params.get("type"));
        String output = params.getOrDefault("output", "ts");
        String liveExt = output.equals("m3u8") || output.equals("hls") ? "m3u8" : "ts";
        String base = Http.base(exchange);
        String credentials = "/" + username + "/" + password + "/";
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (JsonElement e : CATALOGUE.getAsJsonArray("live")) {
            JsonObject channel = e.getAsJsonObject();
            String id = channel.get("stream_id").getAsString();
            entry(m3u, plus, channel.get("epg_channel_id").getAsString(), channel.get("name").getAsString(), base + "/images/live/" + id + ".png",
                    categoryName("live_categories", channel.get("category_id").getAsString()), base + "/live" + credentials + id + "." + liveExt);
        }
        for (JsonElement e : CATALOGUE.getAsJsonArray("movies")) {
            JsonObject movie = e.getAsJsonObject();
            String id = movie.get("stream_id").getAsString();
            entry(m3u, plus, "", movie.get("name").getAsString(), base + "/images/movie/" + id + ".png",
                    categoryName("vod_categories", movie.get("category_id").getAsString()), base + "/movie" + credentials + id + "." + movie.get("container_extension").getAsString());
        }
        for (JsonElement e : CATALOGUE.getAsJsonArray("series")) {
            JsonObject series = e.getAsJsonObject();
            String group = categoryName("series_categories", series.get("category_id").getAsString());
            for (JsonElement s : series.getAsJsonArray("seasons")) {
                int season = s.getAsJsonObject().get("season_number").getAsInt();
                int num = 0;
                for (JsonElement ep : s.getAsJsonObject().getAsJsonArray("episodes")) {
                    String id = ep.getAsJsonObject().get("id").getAsString();
                    entry(m3u, plus, "", series.get("name").getAsString() + " S" + two(season) + " E" + two(++num), base + "/images/episode/" + id + ".png",
                            group, base + "/series" + credentials + id + ".mp4");
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"tv_channels_" + username + "_plus.m3u\"");
        Http.send(exchange, 200, "audio/x-mpegurl", m3u.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void entry(StringBuilder m3u, boolean plus, String tvgId, String name, String logo, String group, String url) {
        m3u.append("#EXTINF:-1");
        if (plus) {
            m3u.append(" tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                    .append("\" group-title=\"").append(group).append('"');
        }
        m3u.append(',').append(name).append('\n').append(url).append('\n');
    }

    /**
     * /live/u/p/id.ts|.m3u8, /movie/u/p/id.ext, /series/u/p/id.ext, /timeshift/u/p/minutes/yyyy-MM-dd:HH-mm/id.ts:
     * 401 for wrong credentials, 404 for an unknown id or a time outside the channel's archive.
     */
    private void stream(HttpExchange exchange, String[] parts) throws IOException {
        String kind = parts[0];
        int length = kind.equals("timeshift") ? 6 : 4;
        if (parts.length != length || !Arrays.asList("live", "movie", "series", "timeshift").contains(kind)) {
            Http.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        if (user(parts[1], parts[2]) == null) {
            Http.send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        String file = parts[length - 1];
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "" : file.substring(dot + 1);
        // Every live and timeshift request gets the same TS bytes, and every film or episode the
        // same MP4, whatever the id. A real panel serves each stream's own media.
        byte[] media = null;
        if (kind.equals("live") && find("live", "stream_id", id) != null) {
            if (ext.equals("m3u8")) {
                // This HLS playlist is fixed: one one-second segment that is the whole TS file. It
                // has no end tag, so players treat it as live and keep reloading it. A real
                // panel's live playlist moves on through new segments.
                String hls = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:1.0,\n"
                        + "/live/" + parts[1] + "/" + parts[2] + "/" + id + ".ts\n";
                Http.send(exchange, 200, "application/vnd.apple.mpegurl", hls.getBytes(StandardCharsets.UTF_8));
                return;
            }
            media = TS;
        } else if (kind.equals("movie") && find("movies", "stream_id", id) != null) {
            media = MP4;
        } else if (kind.equals("series") && episodeExists(id)) {
            media = MP4;
        } else if (kind.equals("timeshift")) {
            JsonObject channel = find("live", "stream_id", id);
            long now = System.currentTimeMillis();
            try {
                long start = new SimpleDateFormat("yyyy-MM-dd:HH-mm").parse(parts[4]).getTime();
                long stop = start + Long.parseLong(parts[3]) * 60000L;
                if (channel != null && start < now && archived(channel, start, Math.min(stop, now), now)) {
                    media = TS;
                }
            } catch (ParseException | NumberFormatException ignored) {
            }
        }
        if (media == null) {
            Http.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = media == TS ? "video/mp2t" : "video/mp4";
        // A byte range "bytes=from-[to]" is answered with 206, as a file server does for players.
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? media.length - 1 : Math.min(Integer.parseInt(bounds[1]), media.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + media.length);
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            Http.send(exchange, 206, type, Arrays.copyOfRange(media, from, to + 1));
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        Http.send(exchange, 200, type, media);
    }

    private static boolean episodeExists(String id) {
        for (JsonElement s : CATALOGUE.getAsJsonArray("series")) {
            for (JsonElement season : s.getAsJsonObject().getAsJsonArray("seasons")) {
                for (JsonElement e : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
