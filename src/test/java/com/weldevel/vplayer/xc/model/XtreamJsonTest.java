package com.weldevel.vplayer.xc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** player_api.php replies as Xtream Codes panels send them, read with Gson as Retrofit does. */
public class XtreamJsonTest {
    /**
     * Plain Gson with no adapters, so each model must itself accept both the number and the string
     * forms panels send.
     */
    private final Gson gson = new Gson();

    @Test
    public void streamListsLandInTheFieldsTheScreensRead() {
        // parent_id has no field and is dropped; category_id lands in getId.
        CategoryModel category = gson.fromJson("[{\"category_id\":\"7\",\"category_name\":\"News\",\"parent_id\":0}]",
                CategoryModel[].class)[0];
        assertEquals("7", category.getId());
        assertEquals("News", category.getName());

        // stream_id arrives as a number here but as a string in the movie below; both read back as
        // a String.
        EPGChannel channel = gson.fromJson("[{\"num\":3,\"name\":\"BBC One\",\"stream_type\":\"live\",\"stream_id\":1021,"
                + "\"stream_icon\":\"http://127.0.0.1/bbc.png\",\"epg_channel_id\":\"bbc1.uk\",\"added\":\"1600000000\","
                + "\"category_id\":\"7\",\"custom_sid\":\"\",\"tv_archive\":1,\"direct_source\":\"\",\"tv_archive_duration\":3}]",
                EPGChannel[].class)[0];
        assertEquals(3, channel.getNum());
        assertEquals("BBC One", channel.getName());
        assertEquals("1021", channel.getStream_id());
        assertEquals("http://127.0.0.1/bbc.png", channel.getStream_icon());
        assertEquals("7", channel.getCategory_id());
        assertEquals(1, channel.getTv_archive());

        MovieModel movie = gson.fromJson("[{\"num\":1,\"name\":\"Heat\",\"stream_type\":\"movie\",\"stream_id\":\"55\","
                + "\"stream_icon\":\"http://127.0.0.1/heat.jpg\",\"rating\":\"8.3\",\"rating_5based\":4.2,\"added\":\"1600000100\","
                + "\"category_id\":\"12\",\"container_extension\":\"mkv\",\"custom_sid\":null,\"direct_source\":\"\"}]",
                MovieModel[].class)[0];
        assertEquals("55", movie.getStream_id());
        assertEquals("8.3", movie.getRating());
        assertEquals("1600000100", movie.getAdded());
        assertEquals("mkv", movie.getExtension());

        // series_id 9 reads as "9", cover as the stream icon, youtube_trailer as getYoutube, and
        // the quoted rating as the float 8.7.
        SeriesModel series = gson.fromJson("[{\"num\":1,\"name\":\"Dark\",\"series_id\":9,\"cover\":\"http://127.0.0.1/dark.jpg\","
                + "\"plot\":\"A town.\",\"cast\":\"Louis\",\"director\":\"Baran\",\"genre\":\"Drama\",\"releaseDate\":\"2017-12-01\","
                + "\"last_modified\":\"1600000200\",\"rating\":\"8.7\",\"rating_5based\":4.4,\"backdrop_path\":[\"http://127.0.0.1/b.jpg\"],"
                + "\"youtube_trailer\":\"rrwycJ08PSA\",\"episode_run_time\":\"60\",\"category_id\":\"20\"}]",
                SeriesModel[].class)[0];
        assertEquals("9", series.getSeries_id());
        assertEquals("http://127.0.0.1/dark.jpg", series.getStream_icon());
        assertEquals("rrwycJ08PSA", series.getYoutube());
        assertEquals(8.7f, series.getRating(), 0.001f);
        assertEquals("1600000200", series.getLast_modified());
    }

    @Test
    public void seriesInfoGivesTheSeasonsThatHaveEpisodes() {
        // Season 0 is listed but has no episodes, and season 2 has episodes but no entry;
        // episode_num is a number in one and a string in the other.
        InfoSerie body = gson.fromJson("{\"seasons\":[{\"air_date\":\"2017-12-01\",\"episode_count\":1,\"id\":1,\"name\":\"Specials\","
                + "\"season_number\":0,\"cover\":\"\"},{\"id\":2,\"name\":\"Season One\",\"season_number\":1,\"cover\":\"\"}],"
                + "\"info\":{\"name\":\"Dark\",\"backdrop_path\":[\"http://127.0.0.1/b.jpg\"]},"
                + "\"episodes\":{\"1\":[{\"id\":\"301\",\"episode_num\":1,\"title\":\"Dark - S01E01\",\"container_extension\":\"mp4\","
                + "\"info\":{\"movie_image\":\"http://127.0.0.1/e1.jpg\",\"plot\":\"Secrets.\",\"duration_secs\":3000},\"season\":1}],"
                + "\"2\":[{\"id\":\"302\",\"episode_num\":\"1\",\"title\":\"Dark - S02E01\",\"container_extension\":\"mkv\",\"info\":{}}]}}",
                InfoSerie.class);
        // The info object survives a round trip back to JSON with its backdrop_path.
        assertTrue(gson.toJson(body.getInfo()).contains("backdrop_path"));
        // Only seasons with episodes remain: "Season One" keeps its listed name, the unlisted
        // season 2 gets the generated "Season 2".
        List<Season> seasons = body.getEpisodes().getSeasonsWithEpisodes(body.getSeasons());
        assertEquals(2, seasons.size());
        assertEquals("Season One", seasons.get(0).getName());
        assertEquals("Season 2", seasons.get(1).getName());
        EpisodeModel episode = body.getEpisodes().getEpisodesBySeason(seasons.get(0).getSeason_number()).get(0);
        assertEquals("301", episode.getId());
        assertEquals("1", episode.getEpisode_num());
        assertEquals("Dark - S01E01", episode.getTitle());
        assertEquals("mp4", episode.getContainer_extension());
        assertEquals("http://127.0.0.1/e1.jpg", episode.getInfo().getMovie_image());
        assertEquals("Secrets.", episode.getInfo().getPlot());
        assertEquals("mkv", body.getEpisodes().getEpisodesBySeason(2).get(0).getContainer_extension());
    }

    @Test
    public void vodInfoAndEpgLandInTheFieldsTheScreensRead() {
        MovieInfoResponse.MovieInfo info = gson.fromJson("{\"info\":{\"tmdb_id\":\"949\",\"name\":\"Heat\","
                + "\"cover_big\":\"http://127.0.0.1/heat_big.jpg\",\"movie_image\":\"http://127.0.0.1/heat.jpg\",\"releasedate\":\"1995-12-15\","
                + "\"youtube_trailer\":\"2GfZl4kuVNI\",\"director\":\"Michael Mann\",\"cast\":\"Al Pacino\",\"description\":\"A heist.\","
                + "\"plot\":\"A heist.\",\"genre\":\"Crime\",\"duration_secs\":10200,\"duration\":\"02:50:00\",\"rating\":\"8.3\"},"
                + "\"movie_data\":{\"stream_id\":55,\"name\":\"Heat\",\"container_extension\":\"mkv\"}}", MovieInfoResponse.class).getInfo();
        assertEquals("949", info.getTmdb_id());
        assertEquals("http://127.0.0.1/heat_big.jpg", info.getCover_big());
        assertEquals("1995-12-15", info.getReleasedate());
        assertEquals("2GfZl4kuVNI", info.getYoutube_trailer());
        assertEquals("02:50:00", info.getDuration());
        // The numeric duration_secs 10200 reads as the string "10200".
        assertEquals("10200", info.getDuration_secs());
        assertEquals(8.3f, info.getRating(), 0.001f);

        // epg_id and start_timestamp arrive quoted yet read as int and long; title and description
        // are kept exactly as sent.
        CatchUpEpg epg = gson.fromJson("{\"epg_listings\":[{\"id\":\"88\",\"epg_id\":\"4\",\"title\":\"TmV3cw==\",\"lang\":\"en\","
                + "\"start\":\"2026-12-13 20:00:00\",\"end\":\"2026-12-13 20:30:00\",\"description\":\"RXZlbmluZw==\",\"channel_id\":\"bbc1.uk\","
                + "\"start_timestamp\":\"1765656000\",\"stop_timestamp\":\"1765657800\",\"now_playing\":0,\"has_archive\":1}]}",
                CatchUpEpgResponse.class).getEpg_listings().get(0);
        assertEquals(4, epg.getEpg_id());
        assertEquals("TmV3cw==", epg.getTitle());
        assertEquals(1765656000L, epg.getStart_timestamp());
        assertEquals(1, epg.getHas_archive());
        // The 30 equals (1765657800 - 1765656000) / 60 minutes; the start is written as
        // date:HH-MM, followed by stream id and extension.
        assertEquals("http://127.0.0.1:8080/timeshift/u/p/30/2026-12-13:20-00/1021.ts",
                epg.getUrl("http://127.0.0.1:8080", "u", "p", "1021", "ts"));
    }

    @Test
    public void englishFillsEveryWord() throws Exception {
        // Path relative to the working directory, so the test must run from the module root.
        String json = new String(Files.readAllBytes(Paths.get("src/main/assets/languages.json")), StandardCharsets.UTF_8);
        List<LanguageModel> languages = gson.fromJson(json, new TypeToken<List<LanguageModel>>() {}.getType());
        // The first language must be English.
        LanguageModel english = languages.get(0);
        assertEquals("en", english.getCode());
        // Checks every language, not only the first.
        for (LanguageModel language : languages) {
            // Every declared method is invoked with no arguments and cast to String, so WordModels
            // must hold only String getters.
            for (Method getter : WordModels.class.getDeclaredMethods()) {
                String word = (String) getter.invoke(language.getWords());
                assertFalse(language.getCode() + " " + getter.getName(), word == null || word.isEmpty());
            }
        }
    }
}
