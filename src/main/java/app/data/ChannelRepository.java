package app.data;

import app.actions.ActionCallback;
import app.home.FavoriteChannelTransaction;
import app.home.FavoriteTransaction;
import app.home.ResumeMovieTransaction;
import app.home.ResumeSeriesTransaction;

import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.ResumeModel;
import com.weldevel.vplayer.xc.model.ResumeSeriesModel;
import com.weldevel.vplayer.xc.model.Season;
import com.weldevel.vplayer.xc.model.SeriesModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import settings.AppSettings2;

/**
 * The stored live channels, movies and series (Realm). Category ids "all_id", "fav_id" and
 * "resume_id" select all, favourite and recent rows; other categories match category_id for
 * Xtream playlists and category_name for M3U ones. The filter is part of the name, any case
 * ("" = none). Sort: 0 number, 1 added, 2 rating, 3 A-Z, 4 Z-A. Writes run in a transaction,
 * then the callback is told.
 */
public final class ChannelRepository {
    /**
     * Created lazily by the first getInstance() call.
     */
    public static ChannelRepository instance;
    public Realm realm;

    public ChannelRepository() {
        // A Realm instance belongs to the thread that opens it. This repository must be used on
        // the thread that first called getInstance().
        this.realm = Realm.getDefaultInstance();
    }

    public static ChannelRepository getInstance() {
        if (instance == null) {
            instance = new ChannelRepository();
        }
        return instance;
    }

    public RealmResults<EPGChannel> getChannels(CategoryModel category, String filter, boolean isM3u) {
        // Returns live Realm results that follow later writes.
        return inCategory(realm.where(EPGChannel.class), category, filter, isM3u).findAll();
    }

    // Channels of every category whose name holds the key.
    public RealmResults<EPGChannel> getChannelsByKey(String key, boolean isM3u) {
        // "all_id" adds no category condition, so only the case-insensitive name filter applies.
        return getChannels(new CategoryModel("all_id", ""), key, isM3u);
    }

    public RealmResults<MovieModel> getMovies(CategoryModel category, String filter, boolean isM3u, int sort) {
        // Sort 1 orders movies by "added"; series pass "last_modified" instead.
        return sorted(inCategory(realm.where(MovieModel.class), category, filter, isM3u), sort, "added").findAll();
    }

    public RealmResults<SeriesModel> getSeries(CategoryModel category, String filter, boolean isM3u, int sort) {
        return sorted(inCategory(realm.where(SeriesModel.class), category, filter, isM3u), sort, "last_modified").findAll();
    }

    public MovieModel getMovieByName(String name) {
        return realm.where(MovieModel.class).equalTo("name", name).findFirst();
    }

    public MovieModel getMovieById(String streamId) {
        return realm.where(MovieModel.class).equalTo("stream_id", streamId).findFirst();
    }

    public SeriesModel getSeriesByName(String name) {
        return realm.where(SeriesModel.class).equalTo("name", name).findFirst();
    }

    // Seasons of an M3U series, in the order their first episode was stored, each with its episodes.
    public List<Season> getSeasons(String series) {
        ArrayList<Season> seasons = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Each season is listed once, at the position where its first episode appears in the query
        // results. Episodes in seasons S2, S1, S2 give [S2, S1].
        for (EpisodeModel episode : realm.where(EpisodeModel.class).equalTo("series_name", series).findAll()) {
            if (!names.contains(episode.getSeason_name())) {
                names.add(episode.getSeason_name());
            }
        }
        for (int i = 0; i < names.size(); i++) {
            // Season numbers are 1-based positions in this list, not read from the names. In that
            // example S2 is 1 and S1 is 2.
            Season season = new Season(names.get(i), i + 1, "");
            // The episode results are copied into an ArrayList before being handed to the season.
            season.setEpisodeModels(new ArrayList<>(getEpisodes(series, names.get(i))));
            seasons.add(season);
        }
        return seasons;
    }

    public List<EpisodeModel> getEpisodes(String series, String seasonName) {
        return realm.where(EpisodeModel.class).equalTo("series_name", series).equalTo("season_name", seasonName).findAll();
    }

    // Marks the channel, movie and series of that name.
    public void setFavorite(final String name, final boolean favorite, ActionCallback callback) {
        // Marking runs three separate transactions. A failure in a later one leaves the earlier
        // ones committed.
        if (favorite) {
            realm.executeTransaction(new FavoriteChannelTransaction(name, 0));
            realm.executeTransaction(new FavoriteChannelTransaction(name, 1));
            realm.executeTransaction(new FavoriteTransaction(name, 0));
        } else {
            // Unmarking touches only the first row of each type with that name.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    EPGChannel channel = realm.where(EPGChannel.class).equalTo("name", name).findFirst();
                    if (channel != null) {
                        channel.setIs_favorite(false);
                    }
                    MovieModel movie = realm.where(MovieModel.class).equalTo("name", name).findFirst();
                    if (movie != null) {
                        movie.setIs_favorite(false);
                    }
                    SeriesModel series = realm.where(SeriesModel.class).equalTo("name", name).findFirst();
                    if (series != null) {
                        series.setIs_favorite(false);
                    }
                }
            });
        }
        // executeTransaction runs synchronously, so the callback fires after the writes, on this
        // thread. callback must not be null.
        callback.onComplete();
    }

    public void setRecent(final String name, final boolean recent, ActionCallback callback) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                EPGChannel channel = realm.where(EPGChannel.class).equalTo("name", name).findFirst();
                if (channel != null) {
                    channel.setIs_recent(recent);
                }
            }
        });
        // Only live channels have a recent flag set here. Movies and series use the progress
        // methods.
        callback.onComplete();
    }

    public void saveMovieProgress(final String name, String tmdbId, boolean recent, long lastPosition, int pro, ActionCallback callback) {
        if (recent) {
            // Clearing resets is_recent, pro and time on the first movie with that name, so a
            // later play starts from 0.
            realm.executeTransaction(new ResumeMovieTransaction(new ResumeModel(name, tmdbId, lastPosition, pro), 0));
        } else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    MovieModel movie = realm.where(MovieModel.class).equalTo("name", name).findFirst();
                    if (movie != null) {
                        movie.setIs_recent(false);
                        movie.setPro(0);
                        movie.setTime(0);
                    }
                }
            });
        }
        callback.onComplete();
    }

    public void saveSeriesProgress(final String name, boolean recent, int seasonPos, int episodePos, ActionCallback callback) {
        if (recent) {
            // Clearing resets is_recent and both positions on the first series with that name.
            realm.executeTransaction(new ResumeSeriesTransaction(new ResumeSeriesModel(name, seasonPos, episodePos), 0));
        } else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    SeriesModel series = realm.where(SeriesModel.class).equalTo("name", name).findFirst();
                    if (series != null) {
                        series.setIs_recent(false);
                        series.setSeason_pos(0);
                        series.setEpisode_pos(0);
                    }
                }
            });
        }
        callback.onComplete();
    }

    // The lists below are what the settings keep, so favourites and resumes survive a reload.
    public List<String> getFavoriteChannels() {
        // Each of these returns a new list, not live results, so callers can change flags while
        // iterating.
        ArrayList<String> names = new ArrayList<>();
        for (EPGChannel channel : realm.where(EPGChannel.class).equalTo("is_favorite", true).findAll()) {
            names.add(channel.getName());
        }
        return names;
    }

    public List<String> getRecentChannels() {
        ArrayList<String> names = new ArrayList<>();
        for (EPGChannel channel : realm.where(EPGChannel.class).equalTo("is_recent", true).findAll()) {
            names.add(channel.getName());
        }
        return names;
    }

    public List<String> getFavoriteMovies() {
        ArrayList<String> names = new ArrayList<>();
        for (MovieModel movie : realm.where(MovieModel.class).equalTo("is_favorite", true).findAll()) {
            names.add(movie.getName());
        }
        return names;
    }

    public List<String> getFavoriteSeries() {
        ArrayList<String> names = new ArrayList<>();
        for (SeriesModel series : realm.where(SeriesModel.class).equalTo("is_favorite", true).findAll()) {
            names.add(series.getName());
        }
        return names;
    }

    /**
     * The movies' resume points, then the entries of the settings' resume list that name no movie: the
     * episode players keep their points there (series + season + episode title), and the movie players
     * rewrite the list from this one.
     */
    public List<ResumeModel> getMovieHistory() {
        ArrayList<ResumeModel> history = new ArrayList<>();
        for (MovieModel movie : realm.where(MovieModel.class).equalTo("is_recent", true).findAll()) {
            // Entries built from movie rows carry "" as their TMDB id.
            history.add(new ResumeModel(movie.getName(), "", movie.getTime(), movie.getPro()));
        }
        // Without the application instance, only the Realm rows are returned.
        if (PurpleApp.instance != null) {
            for (ResumeModel resume : new AppSettings2(PurpleApp.instance).getResumeMovies()) {
                // Settings entries naming any stored movie are skipped, whether that movie is
                // recent or not.
                if (realm.where(MovieModel.class).equalTo("name", resume.getName()).findFirst() == null) {
                    history.add(resume);
                }
            }
        }
        return history;
    }

    public List<ResumeSeriesModel> getSeriesHistory() {
        ArrayList<ResumeSeriesModel> history = new ArrayList<>();
        for (SeriesModel series : realm.where(SeriesModel.class).equalTo("is_recent", true).findAll()) {
            history.add(new ResumeSeriesModel(series.getName(), series.getSeason_pos(), series.getEpisode_pos()));
        }
        return history;
    }

    public static <E extends RealmModel> RealmQuery<E> inCategory(RealmQuery<E> query, CategoryModel category, String filter, boolean isM3u) {
        String id = category.getId();
        // The special ids are checked first. A real category using one of these ids would be read
        // as the special one. getId() must not be null.
        if (id.equals("fav_id")) {
            query = query.equalTo("is_favorite", true);
        } else if (id.equals("resume_id")) {
            query = query.equalTo("is_recent", true);
        } else if (!id.equals("all_id")) {
            // M3U categories match by name, Xtream ones by id.
            query = isM3u ? query.equalTo("category_name", category.getName()) : query.equalTo("category_id", id);
        }
        // The name condition is added in every branch, after any category condition.
        return query.contains("name", filter, Case.INSENSITIVE);
    }

    public static <E extends RealmModel> RealmQuery<E> sorted(RealmQuery<E> query, int sort, String addedField) {
        switch (sort) {
            case 1:
                return query.sort(addedField, Sort.DESCENDING);
            case 2:
                return query.sort("rating", Sort.DESCENDING);
            case 3:
                return query.sort("name", Sort.ASCENDING);
            case 4:
                return query.sort("name", Sort.DESCENDING);
            default:
                // Any other value, including 0 and out-of-range values, sorts by number ascending.
                return query.sort("num", Sort.ASCENDING);
        }
    }
}
