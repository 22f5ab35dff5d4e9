/*
 * Stand-in for the online-subtitle service (OpenSubtitles-like REST): POST /login (→ token; it stands
 * in for a sign-in service, so it signs in the account as the app sends it, whose hidden values are
 * empty), GET /subtitles?query=|tmdb_id=[&languages=en,fr] (search the movies and episodes of
 * catalogue.json: data[].attributes.files[].file_id), POST /download?file_id= with
 * "Authorization: Bearer <token>" (→ link; refused without a token of a login), GET
 * /files/<file_id>.srt (a small SubRip file made from the title).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SubtitleServer implements HttpHandler {

    static final List<String> LANGUAGES = Arrays.asList("en", "fr");
    static final List<String> LINES = Arrays.asList("Subtitles", "Sous-titres");

    final Set<String> tokens = new HashSet<>();
    int downloads;

    /** Starts the service on 127.0.0.1:port (0 = a free port); returns its base URL "http://127.0.0.1:<port>". */
    public static String start(int port) throws IOException {
        return Http.start(new SubtitleServer(), port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // No Api-Key header is checked here, though the OpenSubtitles REST API requires one on
        // each call.
        Map<String, String> params = Http.params(exchange);
        JsonObject answer = new JsonObject();
        // Any login gets a token here, whatever user and password come; OpenSubtitles refuses
        // wrong credentials with 401.
        if (path.equals("/login")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (tokens) {
                tokens.add(token);
            }
            JsonObject info = new JsonObject();
            info.addProperty("allowed_downloads", 100);
            info.addProperty("level", "Sub leecher");
            info.addProperty("user_id", 1);
            info.addProperty("vip", false);
            answer.add("user", info);
            answer.addProperty("base_url", exchange.getRequestHeaders().getFirst("Host"));
            answer.addProperty("token", token);
            answer.addProperty("status", 200);
        } else if (path.equals("/subtitles")) {
            answer = search(params);
        } else if (path.equals("/download")) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            boolean known;
            synchronized (tokens) {
                known = authorization != null && tokens.contains(authorization.replaceFirst("^Bearer ", ""));
            }
            String[] file = known ? file(params.getOrDefault("file_id", "")) : null;
            if (!known) {
                error(exchange, 401, "You must be logged in");
                return;
            }
            if (file == null) {
                error(exchange, 404, "Invalid file_id");
                return;
            }
            // One download count is shared by all tokens here, and nothing is refused past 100;
            // OpenSubtitles keeps the quota per user and refuses downloads once it is used up.
            int count;
            synchronized (tokens) {
                count = ++downloads;
            }
            answer.addProperty("link", Http.base(exchange) + "/files/" + params.get("file_id") + ".srt");
            answer.addProperty("file_name", file[0] + "." + file[1] + ".srt");
            answer.addProperty("requests", count);
            answer.addProperty("remaining", 100 - count);
            answer.addProperty("message", "Your quota will be renewed in 23 hours");
        } else if (path.startsWith("/files/") && path.endsWith(".srt")) {
            String[] file = file(path.substring(7, path.length() - 4));
            if (file == null) {
                error(exchange, 404, "File not found");
                return;
            }
            String text = LINES.get(LANGUAGES.indexOf(file[1]));
            String srt = "1\n00:00:00,000 --> 00:00:00,500\n" + file[0] + "\n\n2\n00:00:00,500 --> 00:00:01,000\n" + text + "\n";
            Http.send(exchange, 200, "application/x-subrip; charset=utf-8", srt.getBytes(StandardCharsets.UTF_8));
            exchange.close();
            return;
        } else {
            error(exchange, 404, "Not found");
            return;
        }
        Http.json(exchange, answer);
        exchange.close();
    }

    /** Each movie and episode has one subtitle file per language: file_id = stream or episode id * 10 + language index. */
    private static List<String[]> files() {
        List<String[]> files = new ArrayList<>();
        for (JsonElement e : XtreamServer.CATALOGUE.getAsJsonArray("movies")) {
            JsonObject movie = e.getAsJsonObject();
            files.add(new String[]{movie.get("stream_id").getAsString(), movie.get("name").getAsString(), "Movie", movie.get("tmdb_id").getAsString(), "", ""});
        }
        for (JsonElement e : XtreamServer.CATALOGUE.getAsJsonArray("series")) {
            JsonObject series = e.getAsJsonObject();
            for (JsonElement s : series.getAsJsonArray("seasons")) {
                int episode = 0;
                for (JsonElement ep : s.getAsJsonObject().getAsJsonArray("episodes")) {
                    files.add(new String[]{ep.getAsJsonObject().get("id").getAsString(), series.get("name").getAsString(), "Episode", "",
                            s.getAsJsonObject().get("season_number").getAsString(), String.valueOf(++episode)});
                }
            }
        }
        return files;
    }

    /** {title, language} of a file id, or null. */
    private static String[] file(String fileId) {
        for (String[] item : files()) {
            for (int i = 0; i < LANGUAGES.size(); i++) {
                if ((item[0] + i).equals(fileId)) {
                    return new String[]{item[4].isEmpty() ? item[1] : item[1] + " S" + item[4] + "E" + item[5], LANGUAGES.get(i)};
                }
            }
        }
        return null;
    }

    private static JsonObject search(Map<String, String> params) {
        String query = params.getOrDefault("query", "").toLowerCase();
        String tmdbId = params.getOrDefault("tmdb_id", "");
        List<String> languages = params.containsKey("languages") ? Arrays.asList(params.get("languages").split(",")) : LANGUAGES;
        JsonArray data = new JsonArray();
        for (String[] item : files()) {
            boolean match = !tmdbId.isEmpty() ? tmdbId.equals(item[3]) : !query.isEmpty() && item[1].toLowerCase().contains(query);
            if (!match || (params.containsKey("season_number") && !params.get("season_number").equals(item[4]))
                    || (params.containsKey("episode_number") && !params.get("episode_number").equals(item[5]))) {
                continue;
            }
            for (int i = 0; i < LANGUAGES.size(); i++) {
                if (!languages.contains(LANGUAGES.get(i))) {
                    continue;
                }
                String fileId = item[0] + i;
                JsonObject file = new JsonObject();
                file.addProperty("file_id", Integer.parseInt(fileId));
                file.addProperty("cd_number", 1);
                file.addProperty("file_name", item[1] + "." + LANGUAGES.get(i) + ".srt");
                JsonArray files = new JsonArray();
                files.add(file);
                JsonObject feature = new JsonObject();
                feature.addProperty("feature_type", item[2]);
                feature.addProperty("title", item[1]);
                if (!item[3].isEmpty()) {
                    feature.addProperty("tmdb_id", Integer.parseInt(item[3]));
                }
                if (!item[4].isEmpty()) {
                    feature.addProperty("season_number", Integer.parseInt(item[4]));
                    feature.addProperty("episode_number", Integer.parseInt(item[5]));
                }
                JsonObject attributes = new JsonObject();
                attributes.addProperty("subtitle_id", fileId);
                attributes.addProperty("language", LANGUAGES.get(i));
                attributes.addProperty("download_count", 0);
                attributes.addProperty("hearing_impaired", false);
                attributes.addProperty("release", item[1]);
                attributes.add("feature_details", feature);
                attributes.add("files", files);
                JsonObject subtitle = new JsonObject();
                subtitle.addProperty("id", fileId);
                subtitle.addProperty("type", "subtitle");
                subtitle.add("attributes", attributes);
                data.add(subtitle);
            }
        }
        JsonObject answer = new JsonObject();
        // All matches come on one page here, total_pages always 1, though per_page says 60;
        // OpenSubtitles splits results into pages of 60.
        answer.addProperty("total_pages", 1);
        answer.addProperty("total_count", data.size());
        answer.addProperty("per_page", 60);
        answer.addProperty("page", 1);
        answer.add("data", data);
        return answer;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        answer.addProperty("status", status);
        Http.send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        exchange.close();
    }
}
