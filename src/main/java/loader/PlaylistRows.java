package loader;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.parent.parentmodel.WordModels;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import playlist.PlaylistItem;

/**
 * Database rows for the entries of an M3U playlist. M3U rows have no server ids: a category is
 * its group title (id = name), a series its title without the "S01 E02" part.
 */
public final class PlaylistRows {

    /**
     * Lazy title, optional separators, then S<digits> and E<digits> in either case. Example:
     * "Show.Name.S01E02.720p" gives the title "Show.Name" (dots kept), season 1, episode 2.
     */
    private static final Pattern EPISODE = Pattern.compile("^(.*?)[\\s._-]*[Ss](\\d+)[\\s._-]*[Ee](\\d+).*$");

    private PlaylistRows() {
    }

    public static List<EPGChannel> channels(List<PlaylistItem> items) {
        List<EPGChannel> rows = new ArrayList<>();
        for (PlaylistItem item : items) {
            EPGChannel channel = new EPGChannel();
            // num is 1-based playlist order.
            channel.setNum(rows.size() + 1);
            channel.setName(item.name);
            // The id comes from the URL's file name, so entries with the same file name get the
            // same stream_id.
            channel.setStream_id(streamId(item.url));
            channel.setStream_icon(item.logo);
            // Id and name are both the group title. An entry without group-title goes into the ""
            // category.
            channel.setCategory_id(group(item));
            channel.setCategory_name(group(item));
            channel.setUrl(item.url);
            rows.add(channel);
        }
        return rows;
    }

    public static List<MovieModel> movies(List<PlaylistItem> items) {
        List<MovieModel> rows = new ArrayList<>();
        for (PlaylistItem item : items) {
            MovieModel movie = new MovieModel();
            movie.setNum(rows.size() + 1);
            movie.setName(item.name);
            movie.setStream_id(streamId(item.url));
            movie.setStream_icon(item.logo);
            movie.setCategory_id(group(item));
            movie.setCategory_name(group(item));
            movie.setContainer_extension(extension(item.url));
            movie.setUrl(item.url);
            rows.add(movie);
        }
        return rows;
    }

    /** One SeriesModel per series title, followed by the EpisodeModels of all series. */
    public static List<Object> series(List<PlaylistItem> items) {
        Map<String, SeriesModel> series = new LinkedHashMap<>();
        List<EpisodeModel> episodes = new ArrayList<>();
        for (PlaylistItem item : items) {
            String title = item.name;
            String seasonName = "Season 1";
            String episodeNum = "";
            Matcher m = EPISODE.matcher(item.name);
            // A name that is only "S01E02" has an empty title, so it is not split. It keeps its
            // full name as the title, in Season 1 with no episode number.
            if (m.matches() && !m.group(1).trim().isEmpty()) {
                title = m.group(1).trim();
                // parseInt drops leading zeros: S01 gives "Season 1" and E02 gives "2". A digit
                // run too long for an int throws NumberFormatException.
                seasonName = "Season " + Integer.parseInt(m.group(2));
                episodeNum = String.valueOf(Integer.parseInt(m.group(3)));
            }
            // The first entry of a title supplies the series' cover and category. series_id is the
            // title itself.
            if (!series.containsKey(title)) {
                SeriesModel model = new SeriesModel();
                model.setNum(series.size() + 1);
                model.setName(title);
                model.setSeries_id(title);
                model.setCover(item.logo);
                model.setCategory_id(group(item));
                model.setCategory_name(group(item));
                series.put(title, model);
            }
            EpisodeModel episode = new EpisodeModel();
            episode.setId(streamId(item.url));
            episode.setEpisode_num(episodeNum);
            episode.setTitle(item.name);
            episode.setContainer_extension(extension(item.url));
            episode.setStream_icon(item.logo);
            episode.setUrl(item.url);
            episode.setSeries_name(title);
            episode.setSeason_name(seasonName);
            episodes.add(episode);
        }
        // All SeriesModels come first in first-seen order, then every episode in playlist order.
        List<Object> rows = new ArrayList<Object>(series.values());
        rows.addAll(episodes);
        return rows;
    }

    /**
     * The categories of the entries in playlist order, after the fixed recent / all / favourite
     * ones (as the Xtream categories get them in CategoryCallback).
     */
    public static List<CategoryModel> categories(List<PlaylistItem> items, WordModels words) {
        List<CategoryModel> categories = new ArrayList<>();
        categories.add(new CategoryModel("resume_id", words.getRecently_viewed()));
        categories.add(new CategoryModel("all_id", words.getAll()));
        categories.add(new CategoryModel("fav_id", words.getFavorite()));
        // Keeps groups in first-seen order, so the categories follow the playlist.
        List<String> seen = new ArrayList<>();
        for (PlaylistItem item : items) {
            String group = group(item);
            if (!seen.contains(group)) {
                seen.add(group);
                categories.add(new CategoryModel(group, group));
            }
        }
        return categories;
    }

    private static String group(PlaylistItem item) {
        return item.group == null ? "" : item.group;
    }

    /** The last path segment of the URL without its extension. */
    static String streamId(String url) {
        // Everything after the last '/', with the query cut and the extension dropped. Example:
        // ".../live/123.ts?token=x" gives "123".
        String file = url.substring(url.lastIndexOf('/') + 1);
        int query = file.indexOf('?');
        if (query >= 0) {
            file = file.substring(0, query);
        }
        int dot = file.lastIndexOf('.');
        return dot < 0 ? file : file.substring(0, dot);
    }

    /**
     * Same file-name rules as streamId. "123.ts" gives "ts", and a name with no dot gives "".
     */
    static String extension(String url) {
        String file = url.substring(url.lastIndexOf('/') + 1);
        int query = file.indexOf('?');
        if (query >= 0) {
            file = file.substring(0, query);
        }
        int dot = file.lastIndexOf('.');
        return dot < 0 ? "" : file.substring(dot + 1);
    }
}
