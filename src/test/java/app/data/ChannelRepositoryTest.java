package app.data;

import static org.junit.Assert.assertEquals;

import app.actions.ActionCallback;
import app.home.ReplaceAllTransaction;
import app.home.SaveResponseTransaction;
import com.google.gson.Gson;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.EPGChannel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.MovieModel;
import com.weldevel.vplayer.xc.model.SeriesModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Response;

/** Rows are stored the way the playlist load stores them: Gson models through the app's transactions. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRepositoryTest {
    private final ChannelRepository repo = ChannelRepository.getInstance();
    private int completed;
    private final ActionCallback done = new ActionCallback() {
        @Override
        public void onComplete() {
            completed++;
        }
    };

    private static <T> List<T> rows(String json, Class<T[]> type) {
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and series has the episodes
        // added to it.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
    }

    @Before
    public void store() {
        repo.realm.executeTransaction(new ReplaceAllTransaction(rows("[{name:'BBC One',category_id:'1',category_name:'News'},"
                + "{name:'CNN',category_id:'1',category_name:'News'},{name:'Cartoon',category_id:'2',category_name:'Kids'}]", EPGChannel[].class), 0));
        repo.realm.executeTransaction(new SaveResponseTransaction(Response.success(rows("[{name:'Cobra',num:2,added:'200',rating:'7',category_id:'5'},"
                + "{name:'Apex',num:3,added:'300',rating:'8',category_id:'5'},{name:'Blaze',num:1,added:'100',rating:'9',category_id:'6'}]", MovieModel[].class)), 0));
        // A raw List, so series and episode rows go through one transaction with 2 as its second
        // argument.
        List series = rows("[{name:'Show',category_name:'Drama'}]", SeriesModel[].class);
        series.addAll(rows("[{title:'E1',series_name:'Show',season_name:'S1'},{title:'E1',series_name:'Show',season_name:'S2'},"
                + "{title:'E2',series_name:'Show',season_name:'S1'}]", EpisodeModel[].class));
        repo.realm.executeTransaction(new ReplaceAllTransaction(series, 2));
    }

    private static List<String> names(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            names.add(row instanceof EPGChannel ? ((EPGChannel) row).getName() : row instanceof MovieModel
                    ? ((MovieModel) row).getName() : ((SeriesModel) row).getName());
        }
        return names;
    }

    @Test
    public void channelsByCategoryIdOrM3uGroupAndByName() {
        assertEquals(Arrays.asList("BBC One", "CNN"), names(repo.getChannels(new CategoryModel("1", "News"), "", false)));
        // With true the category is matched by name, so id "x" still finds the "Kids" channel.
        assertEquals(Arrays.asList("Cartoon"), names(repo.getChannels(new CategoryModel("x", "Kids"), "", true)));
        // "all_id" takes every channel, and the key matches names regardless of case.
        assertEquals(Arrays.asList("BBC One"), names(repo.getChannels(new CategoryModel("all_id", "All"), "bbc", false)));
        assertEquals(Arrays.asList("CNN"), names(repo.getChannelsByKey("cnn", false)));
        assertEquals(Arrays.asList("Show"), names(repo.getSeries(new CategoryModel("y", "Drama"), "", true, 0)));
    }

    @Test
    public void favouriteSetByNameShowsInFavouritesUntilRemoved() {
        repo.setFavorite("CNN", true, done);
        repo.setFavorite("Apex", true, done);
        repo.setFavorite("Show", true, done);
        CategoryModel fav = new CategoryModel("fav_id", "Favorite");
        assertEquals(Arrays.asList("CNN"), names(repo.getChannels(fav, "", false)));
        assertEquals(Arrays.asList("Apex"), names(repo.getMovies(fav, "", false, 0)));
        assertEquals(Arrays.asList("Show"), repo.getFavoriteSeries());
        repo.setFavorite("CNN", false, done);
        assertEquals(0, repo.getChannels(fav, "", false).size());
        assertEquals(Arrays.asList("Apex"), repo.getFavoriteMovies());
        // One completion per setFavorite call.
        assertEquals(4, completed);
    }

    @Test
    public void recentChannelsAndResumePositions() {
        CategoryModel recent = new CategoryModel("resume_id", "Recent");
        repo.setRecent("Cartoon", true, done);
        assertEquals(Arrays.asList("Cartoon"), names(repo.getChannels(recent, "", false)));
        repo.saveMovieProgress("Blaze", "", true, 5000L, 40, done);
        assertEquals(Arrays.asList("Blaze"), names(repo.getMovies(recent, "", false, 0)));
        assertEquals(5000L, repo.getMovieHistory().get(0).getLast_position());
        assertEquals(40, repo.getMovieHistory().get(0).getPro());
        // Saving with false removes the entry instead of storing position 0.
        repo.saveMovieProgress("Blaze", "", false, 0L, 0, done);
        assertEquals(0, repo.getMovieHistory().size());
        repo.saveSeriesProgress("Show", true, 1, 2, done);
        assertEquals(2, repo.getSeriesHistory().get(0).getEpisode_pos());
        // One completion each for setRecent, the two saveMovieProgress calls and
        // saveSeriesProgress.
        assertEquals(4, completed);
    }

    @Test
    public void sortOrdersNumberAddedRatingAndNames() {
        CategoryModel all = new CategoryModel("all_id", "All");
        // Sort 0 is by num (1, 2, 3), 1 by added newest first, 2 by rating highest first, 3 by
        // name A to Z, 4 by name Z to A.
        assertEquals(Arrays.asList("Blaze", "Cobra", "Apex"), names(repo.getMovies(all, "", false, 0)));
        assertEquals(Arrays.asList("Apex", "Cobra", "Blaze"), names(repo.getMovies(all, "", false, 1)));
        assertEquals(Arrays.asList("Blaze", "Apex", "Cobra"), names(repo.getMovies(all, "", false, 2)));
        assertEquals(Arrays.asList("Apex", "Blaze", "Cobra"), names(repo.getMovies(all, "", false, 3)));
        assertEquals(Arrays.asList("Cobra", "Blaze", "Apex"), names(repo.getMovies(all, "", false, 4)));
    }

    @Test
    public void m3uSeriesSeasonsHoldTheirEpisodes() {
        assertEquals(2, repo.getSeasons("Show").size());
        // Episodes group by season_name: S1 comes first and holds E1 and E2, S2 holds one E1.
        assertEquals("S1", repo.getSeasons("Show").get(0).getName());
        assertEquals(2, repo.getSeasons("Show").get(0).getEpisodeModels().size());
        assertEquals(1, repo.getEpisodes("Show", "S2").size());
    }
}
