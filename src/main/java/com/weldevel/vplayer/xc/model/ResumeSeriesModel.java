package com.weldevel.vplayer.xc.model;

/** Where a series was left (kept in settings): season and episode positions. */
public class ResumeSeriesModel {
    private String name;
    /**
     * These are the same pair as SeriesModel.season_pos and episode_pos. The constructor sets them
     * once, with no setters.
     */
    private int season_pos;
    private int episode_pos;

    public ResumeSeriesModel(String name, int season_pos, int episode_pos) {
        this.name = name;
        this.season_pos = season_pos;
        this.episode_pos = episode_pos;
    }

    public String getName() {
        return name;
    }

    public int getSeason_pos() {
        return season_pos;
    }

    public int getEpisode_pos() {
        return episode_pos;
    }
}
