package com.weldevel.vplayer.xc.model;

/** The Xtream Codes account ("user_info" of player_api.php); exp_date is unix seconds. */
public class LoginModel {
    private String username;
    /**
     * exp_date, active_cons and max_connections stay the strings the JSON carries. Gson leaves any
     * absent key null, so parse them with care.
     */
    private String exp_date;
    private String active_cons;
    private String max_connections;
    /** 1 for valid credentials; player_api.php answers {"user_info":{"auth":0}} otherwise. */
    private int auth;

    public String getUsername() {
        return username;
    }

    public String getExp_date() {
        return exp_date;
    }

    public String getActive_cons() {
        return active_cons;
    }

    public String getMax_connections() {
        return max_connections;
    }

    public int getAuth() {
        return auth;
    }
}
