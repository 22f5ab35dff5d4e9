package com.weldevel.vplayer.parent.parentmodel;

import io.realm.RealmObject;

/**
 * A live channel, stored in Realm: an Xtream Codes get_live_streams entry, or an M3U entry (url,
 * category_name). The field names are the JSON keys and the Realm query fields.
 */
public class EPGChannel extends RealmObject {
    /**
     * Renaming a field changes its JSON key, its Realm query name and the Realm schema at once.
     */
    private int num;
    private String name;
    /**
     * stream_id is text, not a number, in both the JSON and the queries.
     */
    private String stream_id;
    private String stream_icon;
    private String added;
    private String category_id;
    private String category_name;
    private int tv_archive;
    private String url;
    /**
     * Flags kept with the stored row, not read from the provider reply.
     */
    private boolean is_favorite;
    private boolean is_recent;

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getTv_archive() {
        return tv_archive;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    /**
     * On a Realm-managed object, this must run inside a write transaction.
     */
    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Like setIs_favorite, a managed object needs a write transaction.
     */
    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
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

    public void setUrl(String url) {
        this.url = url;
    }
}
