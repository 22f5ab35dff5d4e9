package com.weldevel.vplayer.xc.model;

import io.realm.RealmObject;

/** The "info" object of an episode: its image and plot. */
public class EpisodeInfoModel extends RealmObject {
    private String movie_image;
    private String plot;

    /**
     * Realm needs a public no-argument constructor.
     */
    public EpisodeInfoModel() {
    }

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }
}
