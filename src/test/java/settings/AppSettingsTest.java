package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.home.CategoryLoader;

import com.google.gson.reflect.TypeToken;
import com.weldevel.vplayer.parent.apps.PurpleApp;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.xc.model.ResumeModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings the jobs rest on, stored in "PREF" under the keys the screens read and write directly. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * Robolectric gives each test a fresh application, so every test starts from an empty "PREF"
     * file and its defaults.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);

    @Test
    public void playsAnXtreamAccountWithTheStoredCredentialsAndFormat() {
        new AppSettings2(context).setPlaylistType("xc");
        // the adapters read the type straight from the file
        assertEquals("xc", pref.getString("portal_type", ""));
        pref.edit().putString("server_url", "http://127.0.0.1:8080/").putString("username", "u1")
                .putString("password", "p1").apply();
        AppSettings2 s = new AppSettings2(context);
        // With no "live_stream_format" stored, the format defaults to "ts".
        assertEquals("ts", s.getStreamFormat());
        // The server URL keeps its trailing slash and the path follows without a doubled slash:
        // ".../8080/" + "live/u1/p1/42.ts".
        assertEquals("http://127.0.0.1:8080/live/u1/p1/42.ts",
                AppSettings.buildLiveUrl(s.getServerUrl(), s.getUsername(), s.getPassword(), "42", s.getStreamFormat()));
        // the settings screen writes the key itself
        pref.edit().putString("live_stream_format", "m3u8").apply();
        // The same instance sees the new value, so the format is read from the file on each call
        // rather than cached.
        assertEquals("http://127.0.0.1:8080/live/u1/p1/42.m3u8",
                AppSettings.buildLiveUrl(s.getServerUrl(), s.getUsername(), s.getPassword(), "42", s.getStreamFormat()));
        assertEquals("http://127.0.0.1:8080/movie/u1/p1/7.mkv",
                AppSettings.buildMovieUrl(s.getServerUrl(), s.getUsername(), s.getPassword(), "7", "mkv"));
        assertEquals("http://127.0.0.1:8080/series/u1/p1/300.mp4",
                AppSettings.buildStreamUrl(s.getServerUrl(), s.getUsername(), s.getPassword(), "300", "mp4"));
    }

    @Test
    public void storedXtreamPlaylistIsRoutedAsXtream() {
        String url = AppSettings.buildXcUrl("http://127.0.0.1:8080/", "u1", "p1");
        // The playlist URL for an Xtream account asks for m3u_plus with ts streams.
        assertEquals("http://127.0.0.1:8080/get.php?username=u1&password=p1&type=m3u_plus&output=ts", url);
        // MainActivity: "username" first, then isXcUrl, else M3U
        assertTrue(url.contains("username"));
        // An API address counts as Xtream; a plain .m3u address does not.
        assertTrue(AppSettings.isXcUrl("http://127.0.0.1:8080/player_api.php"));
        assertFalse(AppSettings.isXcUrl("http://127.0.0.1:8080/list.m3u"));
    }

    @Test
    public void parentalControlKeepsItsSwitchAndThePasswordTheServerSent() {
        assertFalse(new AppSettings2(context).isParentControlOn());
        // MainActivity stores the password from the server reply under "parent_control"
        pref.edit().putString("parent_control", "1234").apply();
        // Turning the switch on leaves the stored password in place.
        new AppSettings2(context).setParentControl(true);
        AppSettings2 s = new AppSettings2(context);
        assertTrue(s.isParentControlOn());
        assertEquals("1234", s.getPinCode());
    }

    @Test
    public void hiddenCategoriesAreLeftOutOfTheLoadedList() {
        AppSettings2 s = new AppSettings2(context);
        s.saveCategories(Arrays.asList(new CategoryModel("1", "News"), new CategoryModel("2", "Sport")));
        // Hidden ids are a JSON array of id strings, written straight to the file.
        pref.edit().putString("hidden_live_categories", "[\"2\"]").apply();
        CategoryLoader.loadLiveCategories(new AppSettings2(context).getHiddenLiveCategoryIds(), context);
        // The loader fills the static PurpleApp.liveCategories with the saved categories whose id
        // is not hidden.
        assertEquals(1, PurpleApp.liveCategories.size());
        assertEquals("News", PurpleApp.liveCategories.get(0).getName());
    }

    @Test
    public void resumeListSurvivesASecondStore() {
        AppSettings2 s = new AppSettings2(context);
        // Gson maps the JSON keys last_position and pro onto ResumeModel.
        List<ResumeModel> movies = s.gson.fromJson("[{\"name\":\"A\",\"last_position\":5000,\"pro\":40}]",
                new TypeToken<List<ResumeModel>>() {}.getType());
        s.saveResumeMovies(movies);
        List<ResumeModel> back = new AppSettings2(context).getResumeMovies();
        assertEquals("A", back.get(0).getName());
        assertEquals(5000L, back.get(0).getLast_position());
        assertEquals(40, back.get(0).getPro());
    }

    @Test
    public void wordsComeFromTheStoredLanguageElseEnglish() {
        pref.edit().putString("language_model", "[{\"code\":\"en\",\"words\":{\"ok\":\"OK\"}},"
                + "{\"code\":\"de\",\"words\":{\"ok\":\"Gut\"}}]").apply();
        new AppSettings2(context).setLanguage("de");
        assertEquals("Gut", AppSettings.getWordModels(context).getOk());
        // The index is the position of the chosen code in the stored list: "de" is second, so 1.
        assertEquals(1, AppSettings.getLanguageIndex(context));
        // An unknown code falls back to the "en" entry.
        new AppSettings2(context).setLanguage("xx");
        assertEquals("OK", AppSettings.getWordModels(context).getOk());
    }

    @Test
    public void timeFormatFollowsThe12Or24HourChoice() {
        assertEquals("hh:mm a", AppSettings.getTimeFormat(context));
        // 1 selects the 24-hour pattern; with nothing stored, the 12-hour one with AM/PM applies.
        pref.edit().putInt("time_format", 1).apply();
        assertEquals("HH:mm", AppSettings.getTimeFormat(context));
    }
}
