package com.weldevel.vplayer.xc.model;

/** Where a movie was left (kept in settings): its progress (pro) and last position. */
public class ResumeModel {
    private String name;
    private String tmdb_id;
    /**
     * last_position matches MovieModel.time and pro matches MovieModel.pro.
     */
    private long last_position;
    private int pro;

    /**
     * Every field is set only here. Record a newer position with a new instance.
     */
    public ResumeModel(String name, String tmdb_id, long last_position, int pro) {
        this.name = name;
        this.tmdb_id = tmdb_id;
        this.last_position = last_position;
        this.pro = pro;
    }

    public String getName() {
        return name;
    }

    public String getTmdb_id() {
        return tmdb_id;
    }

    public long getLast_position() {
        return last_position;
    }

    public int getPro() {
        return pro;
    }
}
