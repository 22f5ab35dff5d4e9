package com.weldevel.vplayer.xc.model;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The Xtream Codes get_series_info reply: "seasons", "info" (kept as JSON, the backdrop is read
 * from it) and "episodes", an object keyed by season number.
 */
public class InfoSerie {
    private List<Season> seasons;
    private JsonElement info;
    /**
     * Keyed by season number as text, so the keys must be numeric for getSeasonsWithEpisodes.
     */
    private Episodes episodes;

    public List<Season> getSeasons() {
        return seasons;
    }

    public JsonElement getInfo() {
        return info;
    }

    public Episodes getEpisodes() {
        return episodes;
    }

    /** "episodes": season number (as text) to that season's episodes, in the reply's order. */
    public static class Episodes extends LinkedHashMap<String, List<EpisodeModel>> {

        /**
         * The seasons that have episodes, in the order of "episodes": the matching entry of
         * seasons, or a new "Season N" where the list has none.
         */
        public List<Season> getSeasonsWithEpisodes(List<Season> seasons) {
            List<Season> list = new ArrayList<>();
            for (String key : keySet()) {
                // A key that is not a whole number throws NumberFormatException.
                int number = Integer.parseInt(key);
                Season found = null;
                // When seasons is null, every entry gets a generated season.
                if (seasons != null) {
                    for (Season season : seasons) {
                        // The first season with a matching number wins.
                        if (season.getSeason_number() == number) {
                            found = season;
                            break;
                        }
                    }
                }
                // For example, key "3" with no matching season gives a new Season named "Season 3"
                // with number 3.
                list.add(found != null ? found : new Season("Season " + key, number, ""));
            }
            return list;
        }

        public List<EpisodeModel> getEpisodesBySeason(int seasonNumber) {
            // Returns null for a season number missing from "episodes".
            return get(String.valueOf(seasonNumber));
        }
    }
}
