package com.weldevel.vplayer.parent.parentmodel;

/** One actor of a movie's credits (TMDB credits "cast"). */
public class CastModel {
    private String name;
    /**
     * A path relative to TMDB's image base, not a full URL.
     */
    private String profile_path;

    public String getName() {
        return name;
    }

    public String getProfile_path() {
        return profile_path;
    }
}
