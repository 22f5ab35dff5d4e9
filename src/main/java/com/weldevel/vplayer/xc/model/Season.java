package com.weldevel.vplayer.xc.model;

import java.util.List;

/** A season of get_series_info "seasons", with the episodes the app puts in it. */
public class Season {
    private String name;
    private int season_number;
    private String cover;
    /**
     * Null until setEpisodeModels is called, since neither constructor sets it. The app adds the
     * episodes after the seasons are built.
     */
    private List<EpisodeModel> episodeModels;

    /**
     * Used when a season comes from get_series_info; the parser fills the fields.
     */
    public Season() {
    }

    public Season(String name, int season_number, String cover) {
        this.name = name;
        this.season_number = season_number;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public int getSeason_number() {
        return season_number;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }
}
