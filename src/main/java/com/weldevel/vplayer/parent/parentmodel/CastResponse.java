package com.weldevel.vplayer.parent.parentmodel;

import java.util.List;

/** A movie's credits (TMDB "<id>/credits"). */
public class CastResponse {
    /**
     * Null when the reply has no "cast" key.
     */
    private List<CastModel> cast;

    public List<CastModel> getCast() {
        return cast;
    }
}
