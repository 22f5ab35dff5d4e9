package com.weldevel.vplayer.parent.parentmodel;

/** The subtitle provider's login reply, kept in settings: its token goes with each download. */
public class SubTitleUserModel {
    /**
     * Null when the login reply has no token.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
