package com.weldevel.vplayer.xc.model;

import io.realm.RealmObject;

/**
 * A movie, stored in Realm: an Xtream Codes get_vod_streams entry, or an M3U entry (url,
 * category_name). The field names are the JSON keys and the Realm query fields; is_favorite,
 * is_recent, pro (progress) and time (last position) are the app's own.
 */
public class MovieModel extends RealmObject {
    /**
     * Rows from get_vod_streams get num from the JSON; only the M3U loader calls setNum.
     */
    private int num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String rating;
    private String added;
    private String category_id;
    private String category_name;
    private String container_extension;
    /**
     * Filled only by the M3U loader through setUrl. A row parsed from get_vod_streams holds
     * whatever the JSON gives.
     */
    private String url;
    /**
     * App state that get_vod_streams does not send. A freshly parsed row has false, false, 0 and 0
     * in these four.
     */
    private boolean is_favorite;
    private boolean is_recent;
    /**
     * pro is the progress and time the last position; ResumeModel keeps the same pair in settings.
     */
    private int pro;
    private long time;

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getRating() {
        return rating;
    }

    public String getAdded() {
        return added;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    /**
     * The getter is named getExtension, but the Realm query field is still container_extension.
     */
    public String getExtension() {
        return container_extension;
    }

    public String getUrl() {
        return url;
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

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    // ---- setters for the rows the M3U loader builds (app.home.CatalogController) ----

    public void setNum(int num) {
        this.num = num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
