package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldevel.vplayer.parent.parentmodel.AppInfoModel;
import com.weldevel.vplayer.parent.parentmodel.CategoryModel;
import com.weldevel.vplayer.parent.parentmodel.LanguageModel;
import com.weldevel.vplayer.parent.parentmodel.SubTitleUserModel;
import com.weldevel.vplayer.xc.model.EpisodeModel;
import com.weldevel.vplayer.xc.model.LoginModel;
import com.weldevel.vplayer.xc.model.ResumeModel;
import com.weldevel.vplayer.xc.model.ResumeSeriesModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in the SharedPreferences file "PREF". Lists and objects are stored as
 * Gson JSON strings. Some screens read and write these keys directly through {@link #prefs}.
 */
public class AppSettings2 {

    /**
     * Readers and writers through this field must use the same key types: getFloat on a key
     * written with putInt throws ClassCastException.
     */
    public SharedPreferences prefs;
    /** The same store, as some screens name it. */
    public SharedPreferences preferences;
    public Gson gson = new Gson();

    public AppSettings2(Context context) {
        // Every instance on the same app shares this one file, so an apply() made here is seen at
        // once by other instances.
        prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        // Both fields point to the same object. Reassigning one later does not change the other.
        preferences = prefs;
    }

    // ---- current playlist: type and Xtream credentials ----

    public String getServerUrl() {
        return prefs.getString("server_url", "");
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    /**
     * The portal address of a portal / stalker playlist; it is the current server. Kept without the
     * trailing "/" (as an Xtream server): HomeChannelAdapter appends "/stalker_portal/misc/logos/120/".
     */
    public void setPortalUrl(String url) {
        // This writes server_url, the same key setCredentials writes, so opening a portal replaces
        // the stored Xtream server.
        prefs.edit().putString("server_url", url.endsWith("/") ? url.substring(0, url.length() - 1) : url).apply();
    }

    /** "xc", "m3u", "portal" or "stalker"; "" before any playlist was opened. */
    public String getPlaylistType() {
        // Every playlist kind is kept under the key "portal_type".
        return prefs.getString("portal_type", "");
    }

    public void setPlaylistType(String type) {
        prefs.edit().putString("portal_type", type).apply();
    }

    /** The index of the saved playlist in use. */
    public void setSelectedPosition(int position) {
        prefs.edit().putInt("playlist_position", position).apply();
    }

    public void setLastLoginTime(long seconds) {
        prefs.edit().putLong("last_login", seconds).apply();
    }

    /** Time (seconds) of the last EPG refresh. */
    public long getLastUpdateTime() {
        return prefs.getLong("last_update", 0L);
    }

    public void setLastUpdate(long seconds) {
        prefs.edit().putLong("last_update", seconds).apply();
    }

    public LoginModel getLoginModel() {
        // Gson reads the "" default as null, so this is null until a login model is saved.
        return gson.fromJson(prefs.getString("login_model", ""), LoginModel.class);
    }

    // ---- registration with the maker's server ----

    /** What the maker's server answered last, or null. */
    public AppInfoModel getAppInfo() {
        // Null until saveAppInfo has run.
        return gson.fromJson(prefs.getString("app_info", ""), AppInfoModel.class);
    }

    public void saveAppInfo(AppInfoModel appInfo) {
        prefs.edit().putString("app_info", gson.toJson(appInfo)).apply();
    }

    public String getMacAddress() {
        return prefs.getString("device_id", "");
    }

    public String getDeviceKey() {
        return prefs.getString("device_key", "");
    }

    /** "tv" or "mobile", or null before the first start decided it. */
    public String getDeviceType() {
        // The default here is null, unlike the "" defaults of the other string getters.
        return prefs.getString("device_type", null);
    }

    // ---- parental control ----

    public boolean isParentControlOn() {
        return prefs.getBoolean("parent_control_on", false);
    }

    public void setParentControl(boolean on) {
        prefs.edit().putBoolean("parent_control_on", on).apply();
    }

    /** The parental password, as the maker's server or the password dialog stored it. */
    public String getPinCode() {
        // The PIN is kept under "parent_control"; the on/off flag is the separate key
        // "parent_control_on".
        return prefs.getString("parent_control", "");
    }

    // ---- categories ----

    public List<CategoryModel> getLiveCategories() {
        return getList("live_categories", new TypeToken<List<CategoryModel>>() {}.getType());
    }

    public List<CategoryModel> getMovieCategories() {
        return getList("movie_categories", new TypeToken<List<CategoryModel>>() {}.getType());
    }

    public List<CategoryModel> getSeriesCategories() {
        return getList("series_categories", new TypeToken<List<CategoryModel>>() {}.getType());
    }

    /** Stores the live categories the provider sent. */
    public void saveCategories(List<CategoryModel> categories) {
        // Only the live categories are written here; movie and series categories have their own
        // setters.
        putJson("live_categories", categories);
    }

    // ---- written by the playlist loader (app.home.CatalogController) ----

    public void saveMovieCategories(List<CategoryModel> categories) {
        putJson("movie_categories", categories);
    }

    public void saveSeriesCategories(List<CategoryModel> categories) {
        putJson("series_categories", categories);
    }

    /** The Xtream Codes account the loaded playlist belongs to. */
    public void setCredentials(String serverUrl, String username, String password) {
        // All three keys are committed in one edit, so they are never stored half-changed.
        prefs.edit().putString("server_url", serverUrl).putString("username", username).putString("password", password).apply();
    }

    public void saveLoginModel(LoginModel loginModel) {
        putJson("login_model", loginModel);
    }

    public List<String> getHiddenLiveCategoryIds() {
        return getList("hidden_live_categories", new TypeToken<List<String>>() {}.getType());
    }

    public List<String> getHiddenMovieCategoryIds() {
        return getList("hidden_movie_categories", new TypeToken<List<String>>() {}.getType());
    }

    public List<String> getHiddenSeriesCategoryIds() {
        return getList("hidden_series_categories", new TypeToken<List<String>>() {}.getType());
    }

    /** The settings screens' hide-category choice: the ids the category lists leave out. */
    public void setHiddenLiveCategoryIds(List<String> ids) {
        putJson("hidden_live_categories", ids);
    }

    public void setHiddenMovieCategoryIds(List<String> ids) {
        putJson("hidden_movie_categories", ids);
    }

    public void setHiddenSeriesCategoryIds(List<String> ids) {
        putJson("hidden_series_categories", ids);
    }

    /** Where the live screen was before a search opened. */
    public int getCategoryPosition() {
        // Both positions default to 0 when no search has stored them.
        return prefs.getInt("category_pos", 0);
    }

    public int getChannelPosition() {
        return prefs.getInt("channel_pos", 0);
    }

    // ---- favourites, resume points, episodes ----

    /** Names of the favourite movies, kept to mark them again after a reload. */
    public void setFavoriteMovies(List<String> names) {
        putJson("favorite_movies", names);
    }

    public void setFavoriteSeries(List<String> names) {
        putJson("favorite_series", names);
    }

    public void setFavoriteChannels(List<String> names) {
        putJson("favorite_channels", names);
    }

    public List<ResumeModel> getResumeMovies() {
        return getList("resume_movies", new TypeToken<List<ResumeModel>>() {}.getType());
    }

    public void saveResumeMovies(List<ResumeModel> movies) {
        putJson("resume_movies", movies);
    }

    public List<ResumeSeriesModel> getResumeSeries() {
        return getList("resume_series", new TypeToken<List<ResumeSeriesModel>>() {}.getType());
    }

    public void saveResumeSeries(List<ResumeSeriesModel> series) {
        putJson("resume_series", series);
    }

    /** The episodes of the season an Xtream series screen hands to the episode screen. */
    public List<EpisodeModel> getEpisodes() {
        return getList("episodes", new TypeToken<List<EpisodeModel>>() {}.getType());
    }

    public void setEpisodes(List<EpisodeModel> episodes) {
        putJson("episodes", episodes);
    }

    // ---- player, subtitles ----

    /** 0 the built-in player, 1 VLC, 2 MX Player. */
    public int getPlayerType() {
        return prefs.getInt("external_player", 0);
    }

    /** "ts" or "m3u8". */
    public String getStreamFormat() {
        return prefs.getString("live_stream_format", "ts");
    }

    public boolean isSubtitleEnabled() {
        return prefs.getBoolean("subtitle_enabled", true);
    }

    public String getSubtitleColor() {
        return prefs.getString("subtitle_color", "#FFFFFF");
    }

    public String getSubtitleBackground() {
        // Eight hex digits with alpha 00, which is fully transparent.
        return prefs.getString("subtitle_bg_color", "#00000000");
    }

    /** Text size in sp. */
    public float getSubtitleSize() {
        // Stored as a float. Writing this key with putInt makes this read throw.
        return prefs.getFloat("subtitle_size", 18f);
    }

    /** The subtitle service login, or null. */
    public SubTitleUserModel getSubtitleLogin() {
        // Null until a subtitle user is saved.
        return gson.fromJson(prefs.getString("subtitle_user", ""), SubTitleUserModel.class);
    }

    public void setSubtitleUser(SubTitleUserModel user) {
        prefs.edit().putString("subtitle_user", gson.toJson(user)).apply();
    }

    // ---- look, language, other options ----

    /** "horizontal" or "portrait". */
    public void setLayoutType(String layout) {
        prefs.edit().putString("layout_type", layout).apply();
    }

    public int getExitTime() {
        return prefs.getInt("exit_time", 0);
    }

    public void setExitTime(int exitTime) {
        prefs.edit().putInt("exit_time", exitTime).apply();
    }

    /** The chosen language code, or null before the first start stored one. */
    public String getLanguage() {
        // Unlike other string getters, the default is null; AppSettings.indexOf treats null as
        // "not found".
        return prefs.getString("language", null);
    }

    public void setLanguage(String code) {
        prefs.edit().putString("language", code).apply();
    }

    /** The languages of assets/languages.json, as MainActivity stored them. */
    public List<LanguageModel> getLanguages() {
        return getList("language_model", new TypeToken<List<LanguageModel>>() {}.getType());
    }

    /** 0 every start, 1 every day, 2 every two days. */
    public int getAutoUpdateIndex() {
        return prefs.getInt("update_period", 0);
    }

    /** 0 12-hour, 1 24-hour. */
    public int getTimeFormatIndex() {
        return prefs.getInt("time_format", 0);
    }

    /** Sort index of the movie lists (see AppSettings.getSortOptions). */
    public int getSortOrder() {
        return prefs.getInt("vod_order", 0);
    }

    public int getSeriesOrder() {
        return prefs.getInt("series_order", 0);
    }

    private <T> List<T> getList(String key, Type type) {
        // A missing key or "" parses to null and becomes a new empty list. Changes to the returned
        // list persist only when saved again.
        List<T> list = gson.fromJson(prefs.getString(key, ""), type);
        return list == null ? new ArrayList<>() : list;
    }

    private void putJson(String key, Object value) {
        // apply() writes to disk in the background. A null value is stored as "null", which reads
        // back as null, or as an empty list through getList.
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    // The same calls under the other names the callers use.
    public String getAccountKey() {
        // This returns the device key, the same value as getUserId.
        return getDeviceKey();
    }
    public void setAppInfo(AppInfoModel appInfo) {
        saveAppInfo(appInfo);
    }

    // The same call under the other name a caller uses.
    public String getUserId() {
        return getDeviceKey();
    }
}
