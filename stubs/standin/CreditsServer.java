/*
 * Stand-in for the movie-credits service (TMDB-like): GET /3/movie/<tmdbId>/credits?api_key=... answers
 * {"id", "cast", "crew"} for the movies of catalogue.json (their tmdb_id, cast and director);
 * profile pictures are served under /t/p/w185/ (logo.png).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CreditsServer implements HttpHandler {

    /**
     * Starts the service on 127.0.0.1:port (0 = a free port); returns its base URL "http://127.0.0.1:<port>".
     * Credits base for Retrofit: base + "/3/movie/"; image base: base + "/t/p/w185".
     */
    public static String start(int port) throws IOException {
        return Http.start(new CreditsServer(), port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Every picture path gives the same PNG here, unlike TMDB's image server, which serves the
        // picture named.
        if (path.startsWith("/t/p/w185/")) {
            Http.send(exchange, 200, "image/png", XtreamServer.PNG);
            exchange.close();
            return;
        }
        String[] parts = path.split("/");
        JsonObject movie = parts.length == 5 && parts[1].equals("3") && parts[2].equals("movie") && parts[4].equals("credits")
                ? XtreamServer.find("movies", "tmdb_id", parts[3]) : null;
        // Any non-empty api_key is accepted here; TMDB itself answers a key it has not issued with
        // this 401, status_code 7.
        if (Http.params(exchange).getOrDefault("api_key", "").isEmpty()) {
            error(exchange, 401, 7, "Invalid API key: You must be granted a valid key.");
        } else if (movie == null) {
            error(exchange, 404, 34, "The resource you requested could not be found.");
        } else {
            int tmdbId = movie.get("tmdb_id").getAsInt();
            JsonArray cast = new JsonArray();
            String[] names = movie.get("cast").getAsString().split(", ");
            for (int i = 0; i < names.length; i++) {
                JsonObject person = person(names[i], tmdbId * 10 + i, "Acting");
                person.addProperty("cast_id", i + 1);
                person.addProperty("character", "");
                person.addProperty("credit_id", tmdbId + "-" + i);
                person.addProperty("order", i);
                cast.add(person);
            }
            JsonObject director = person(movie.get("director").getAsString(), tmdbId * 10 + 9, "Directing");
            director.addProperty("credit_id", tmdbId + "-d");
            director.addProperty("department", "Directing");
            director.addProperty("job", "Director");
            JsonArray crew = new JsonArray();
            crew.add(director);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", tmdbId);
            answer.add("cast", cast);
            answer.add("crew", crew);
            Http.json(exchange, answer);
        }
        exchange.close();
    }

    private static JsonObject person(String name, int id, String department) {
        JsonObject person = new JsonObject();
        person.addProperty("adult", false);
        person.addProperty("gender", 0);
        person.addProperty("id", id);
        person.addProperty("known_for_department", department);
        person.addProperty("name", name);
        person.addProperty("original_name", name);
        person.addProperty("popularity", 1.0);
        person.addProperty("profile_path", "/" + name.toLowerCase().replace(' ', '_') + ".png");
        return person;
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("status_code", code);
        answer.addProperty("status_message", message);
        Http.send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
