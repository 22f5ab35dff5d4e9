package com.weldevel.vplayer.xc.model;

import io.realm.RealmObject;

/**
 * An episode: an entry of get_series_info "episodes" (id, episode_num, title,
 * container_extension, info), or an M3U entry (url, stream_icon). Stored in Realm with M3U series.
 */
public class EpisodeModel extends RealmObject {
    /**
     * Xtream Codes episodes use id and container_extension, while M3U episodes use url instead.
     */
    private String id;
    /**
     * Kept as text, as the reply sends it.
     */
    private String episode_num;
    private String title;
    private String container_extension;
    /**
     * A linked Realm object that can be null when the entry has no "info".
     */
    private EpisodeInfoModel info;
    private String stream_icon;
    private String url;
    // M3U episodes: the series and season they belong to
    private String series_name;
    private String season_name;

    /**
     * Realm needs a public no-argument constructor.
     */
    public EpisodeModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEpisode_num() {
        return episode_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public EpisodeInfoModel getInfo() {
        return info;
    }

    public void setInfo(EpisodeInfoModel info) {
        this.info = info;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getUrl() {
        return url;
    }

    public String getSeason_name() {
        return season_name;
    }

    // ---- setters for the rows the M3U loader builds (app.home.CatalogController) ----

    public void setEpisode_num(String episode_num) {
        this.episode_num = episode_num;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }
}
