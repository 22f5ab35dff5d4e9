package com.weldevel.vplayer.xc.model;

import java.util.List;

/** The Xtream Codes EPG reply (get_simple_data_table). */
public class CatchUpEpgResponse {
    /**
     * Not initialised here, so this is null unless filled from the reply.
     */
    private List<CatchUpEpg> epg_listings;

    public List<CatchUpEpg> getEpg_listings() {
        return epg_listings;
    }
}
