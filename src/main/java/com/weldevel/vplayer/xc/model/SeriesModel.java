package com.weldevel.vplayer.xc.model;

import io.realm.RealmObject;

/**
 * A series, stored in Realm: an Xtream Codes get_series entry, or an M3U entry (category_name).
 * The field names are the JSON keys and the Realm query fields; is_favorite, is_recent and the
 * resume position (season_pos, episode_pos) are the app's own.
 */
public class SeriesModel extends RealmObject {
    private int num;
    private String name;
    private String series_id;
    /**
     * The JSON key is cover. getStream_icon returns it under the same name MovieModel uses, while
     * the Realm query field stays cover.
     */
    private String cover;
    private String plot;
    private String cast;
    private String director;
    // An M3U entry has no genre, date or trailer: empty, as the info screens read them.
    private String genre = "";
    /**
     * releaseDate is camel case, unlike the other keys. Gson fills a field only from a key of the
     * same name, so the JSON must use this spelling.
     */
    private String releaseDate = "";
    private String last_modified;
    /**
     * A float here, but a string in MovieModel. It is 0 when the key is absent.
     */
    private float rating;
    private String youtube_trailer = "";
    private String category_id;
    private String category_name;
    private boolean is_favorite;
    private boolean is_recent;
    /**
     * The resume place, app state like is_favorite. A fresh get_series parse gives 0 and 0.
     */
    private int season_pos;
    private int episode_pos;

    public String getName() {
        return name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getStream_icon() {
        return cover;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public float getRating() {
        return rating;
    }

    /**
     * getYoutube returns youtube_trailer. It defaults to "", not null, when the key is absent.
     */
    public String getYoutube() {
        return youtube_trailer;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public int getSeason_pos() {
        return season_pos;
    }

    public void setSeason_pos(int season_pos) {
        this.season_pos = season_pos;
    }

    public int getEpisode_pos() {
        return episode_pos;
    }

    public void setEpisode_pos(int episode_pos) {
        this.episode_pos = episode_pos;
    }

    // ---- setters for the rows the M3U loader builds (app.home.CatalogController) ----

    public void setNum(int num) {
        // The M3U loader has no setter for plot, cast, director, rating or last_modified. On its
        // rows these stay null or 0.
        this.num = num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
